/*
 * Draws the client's cached route graph in the world while the local player holds the path editor
 * in either hand. It draws a small outlined box at each waypoint and a line for each edge whose
 * two waypoints are known. It runs at the after-particles stage, reads ClientRouteGraphCache, and
 * writes every vertex into one line buffer in camera-relative coordinates.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.registry.ModItems;
import com.valvivan.mod.route.RouteGraph;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "valvivan", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientRouteRenderer {

    private static final double POINT_HALF_SIZE = 0.15D;

    private ClientRouteRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Every other stage returns early, so the graph is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        boolean holding = player.m_21205_().m_150930_(ModItems.PATH_EDITOR.get())
                || player.m_21206_().m_150930_(ModItems.PATH_EDITOR.get());
        if (!holding) {
            return;
        }
        Map<Integer, BlockPos> waypoints = ClientRouteGraphCache.waypoints();
        // With no waypoints there are no boxes and no edge could resolve, so nothing is drawn.
        if (waypoints.isEmpty()) {
            return;
        }
        Vec3 camPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // Vertices are given in world coordinates, so the pose is shifted by minus the camera
        // position; this push is matched by the pop at the end.
        poseStack.m_85836_();
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer lineBuffer = buffers.m_6299_(RenderType.m_110504_());

        for (BlockPos pos : waypoints.values()) {
            Vec3 center = Vec3.m_82512_(pos);
            // A cube 0.3 blocks wide, reaching 0.15 on each side of the point from Vec3.m_82512_.
            AABB box = new AABB(
                    center.f_82479_ - POINT_HALF_SIZE, center.f_82480_ - POINT_HALF_SIZE, center.f_82481_ - POINT_HALF_SIZE,
                    center.f_82479_ + POINT_HALF_SIZE, center.f_82480_ + POINT_HALF_SIZE, center.f_82481_ + POINT_HALF_SIZE
            );
            LevelRenderer.m_109646_(poseStack, lineBuffer, box, 0.25F, 0.55F, 1.0F, 1.0F);
        }
        for (RouteGraph.Edge edge : ClientRouteGraphCache.edges()) {
            BlockPos posA = waypoints.get(edge.a());
            BlockPos posB = waypoints.get(edge.b());
            // Edges that name an id absent from the waypoint map are skipped.
            if (posA == null || posB == null) {
                continue;
            }
            drawLine(poseStack, lineBuffer, Vec3.m_82512_(posA), Vec3.m_82512_(posB));
        }
        // The line batch is ended before the pose is popped.
        buffers.m_109912_(RenderType.m_110504_());
        poseStack.m_85849_();
    }

    private static void drawLine(PoseStack poseStack, VertexConsumer buffer, Vec3 from, Vec3 to) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Both vertices carry this unit direction as their normal; the line color is reddish,
        // while the waypoint boxes are bluish.
        Vec3 direction = to.m_82546_(from).m_82541_();
        float nx = (float) direction.f_82479_;
        float ny = (float) direction.f_82480_;
        float nz = (float) direction.f_82481_;
        buffer.m_252986_(pose, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_)
                .m_85950_(1.0F, 0.25F, 0.25F, 1.0F)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
        buffer.m_252986_(pose, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_)
                .m_85950_(1.0F, 0.25F, 0.25F, 1.0F)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }
}
