// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102813_; // rightLeg
    public final ModelPart f_102814_; // leftLeg

    public HumanoidModel(ModelPart root) {
        this.f_102813_ = root.child("right_leg");
        this.f_102814_ = root.child("left_leg");
    }

    // Standing pose: legs straight down.
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (ModelPart leg : new ModelPart[]{f_102813_, f_102814_}) {
            leg.f_104203_ = 0f;
            leg.f_104205_ = 0f;
        }
    }
}
