/*
 * Renders the mod's NPC entity with SittingPlayerModel built from a ModelLayers layer, plus an
 * armour layer and an item-in-hand layer. Its texture comes from ClientSkinCache, looked up by the
 * entity's effective skin id, with the wide Steve texture passed as the fallback.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.client.model.SittingPlayerModel;
import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class ValviVanNpcRenderer extends MobRenderer<ValviVanNpc, PlayerModel<ValviVanNpc>> {
    private static final ResourceLocation FALLBACK_TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public ValviVanNpcRenderer(EntityRendererProvider.Context context) {
        // The false flag is passed to SittingPlayerModel unchanged, and 0.5F is the shadow radius
        // given to MobRenderer.
        super(context, new SittingPlayerModel(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(ValviVanNpc entity) {
        // The skin is resolved again for every render call from the entity's current effective id,
        // so a change of id is picked up without rebuilding the renderer.
        return ClientSkinCache.resolve(entity.getEffectiveSkinId(), FALLBACK_TEXTURE);
    }
}
