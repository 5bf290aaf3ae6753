// Stand-in for Minecraft 1.20.1 (Blaze3D): a plain replacement written from the mod's calls, not that program's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() { // pushPose
        Pose top = poses.peek();
        poses.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() { // popPose
        // Popping the last remaining pose does nothing here, whereas Minecraft's popPose removes
        // it anyway.
        if (poses.size() > 1) poses.pop();
    }

    public void m_252880_(float x, float y, float z) { // translate
        poses.peek().pose.translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_85841_(float x, float y, float z) { // scale
        Pose top = poses.peek();
        top.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) top.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public Pose m_85850_() { // last
        return poses.peek();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
