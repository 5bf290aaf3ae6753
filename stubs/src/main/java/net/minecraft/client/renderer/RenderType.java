// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

// A named draw mode, with the texture it draws with (if any).
public class RenderType {
    private static final RenderType LINES = new RenderType("lines", null);
    public final ResourceLocation texture;

    public RenderType(String name, ResourceLocation texture) {
        this.texture = texture;
    }

    public static RenderType m_110504_() { // lines
        return LINES;
    }
}
