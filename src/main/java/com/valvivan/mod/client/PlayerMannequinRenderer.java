package com.valvivan.mod.client;

import com.valvivan.mod.block.entity.PlayerMannequinBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Renders a claimed Player Mannequin with full-body player skin texture. Unclaimed mannequins render nothing.
 *
 * Uses PlayerModel with slim=false (classic Steve arm width) as the default model. This is a simplified approach — if
 * the player's skin is actually slim-model, arms will look slightly wider but the rest renders correctly.
 */
public class PlayerMannequinRenderer implements BlockEntityRenderer<PlayerMannequinBlockEntity> {

    private final PlayerModel<LivingEntity> model;

    public PlayerMannequinRenderer(BlockEntityRendererProvider.Context context) {
        // The model is built once with false, so every skin is drawn with the same arm width.
        this.model = new PlayerModel<>(context.m_173582_(ModelLayers.f_171162_), false);
    }

    @Override
    public void m_6922_(PlayerMannequinBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Only render model when a real player is claimed. No default Steve placeholder.
        if (!blockEntity.isClaimed() || blockEntity.getHolderProfile() == null) {
            return;
        }

        // The skin is looked up on every render call. A null profile has already returned above.
        ResourceLocation skinLocation = Minecraft.m_91087_().m_91109_().m_240306_(blockEntity.getHolderProfile());

        // Push and pop must stay paired, or later rendering inherits this transform.
        poseStack.m_85836_();
        // Translate to block center, flip Y & X, then move up 1.5 so the feet sit on the block.
        poseStack.m_85837_(0.5, 0.0, 0.5);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        // Because the scale flipped Y, this -1.5 moves the model 1.5 blocks up in world space.
        poseStack.m_85837_(0.0, -1.5, 0.0);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(model.m_103119_(skinLocation));
        // Always drawn with the default overlay and full white, ignoring packedOverlay.
        this.model.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);

        poseStack.m_85849_();
    }
}
