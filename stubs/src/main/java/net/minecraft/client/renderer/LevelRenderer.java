// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    // renderLineBox: rendering is not rebuilt, nothing is drawn.
    public static void m_109646_(PoseStack poseStack, VertexConsumer buffer, AABB box, float r, float g, float b, float a) {}
}
