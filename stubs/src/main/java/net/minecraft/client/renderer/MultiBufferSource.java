// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.resources.ResourceLocation;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    // Rendering is not rebuilt: its buffers drop what they are given, keeping only the textures asked for.
    class BufferSource implements MultiBufferSource {
        public final List<ResourceLocation> textures = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            if (type.texture != null) textures.add(type.texture);
            return VertexConsumer.NONE;
        }

        public void m_109912_(RenderType type) {} // endBatch
    }
}
