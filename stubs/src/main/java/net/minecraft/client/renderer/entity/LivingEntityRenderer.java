// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public M getModel() { return model; }

    public final boolean m_115326_(RenderLayer<T, M> layer) { // addLayer
        return layers.add(layer);
    }

    @Override
    public void render(T entity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // Limb swing, head yaw and pitch are passed as zero and age gets partialTick, while
        // Minecraft computes them from the entity.
        model.m_6973_(entity, 0f, 0f, partialTick, 0f, 0f);
        model.m_7695_(poseStack, buffers.m_6299_(model.m_103119_(m_5478_(entity))), light, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        for (RenderLayer<T, M> layer : layers) layer.render(poseStack, buffers, light, entity);
    }
}
