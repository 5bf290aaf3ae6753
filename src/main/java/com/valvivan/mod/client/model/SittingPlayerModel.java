/*
 * Player-shaped model for ValviVanNpc that, after the normal posing pass, forces the two leg parts
 * into a fixed seated angle whenever the entity reports isSitting.
 */
package com.valvivan.mod.client.model;

import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * {@link PlayerModel} that bends both legs forward at the hip (~90°) while the NPC is sitting.
 */
public class SittingPlayerModel extends PlayerModel<ValviVanNpc> {

    private static final float SEATED_LEG_X_ROT = -1.5708F;

    public SittingPlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
    }

    /**
     * The parent pose runs first so its angles are then overwritten; swapping the order would let
     * the parent undo the seated pose. The x rotation of -1.5708 rad is about -π/2, and z is
     * zeroed on both parts.
     */
    @Override
    public void m_6973_(ValviVanNpc entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (!entity.isSitting()) {
            return;
        }
        float legX = SEATED_LEG_X_ROT;
        f_102813_.f_104203_ = legX;
        f_102813_.f_104205_ = 0f;
        f_102814_.f_104203_ = legX;
        f_102814_.f_104205_ = 0f;
    }
}
