// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// Nothing draws pixels here: a renderer names its texture by location, so a registered texture is not kept.
public class TextureManager {
    public void m_118495_(ResourceLocation location, AbstractTexture texture) { // register
    }
}
