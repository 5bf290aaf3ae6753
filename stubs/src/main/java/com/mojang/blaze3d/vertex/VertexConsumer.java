// Stand-in for Minecraft 1.20.1 (Blaze3D): a plain replacement written from the mod's calls, not that program's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

// Rendering is not rebuilt: every vertex is dropped.
public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() {};

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { // vertex
        return this;
    }

    default VertexConsumer m_85950_(float r, float g, float b, float a) { // color
        return this;
    }

    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { // normal
        return this;
    }

    default void m_5752_() {} // endVertex
}
