// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {

    protected RenderLayer(RenderLayerParent<T, M> parent) {
    }

    // Rendering is not rebuilt: layers draw nothing.
    public void render(PoseStack poseStack, MultiBufferSource buffers, int light, T entity) {}
}
