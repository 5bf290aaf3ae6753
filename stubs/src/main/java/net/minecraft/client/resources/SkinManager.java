// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;

// No skin downloads here: every profile wears the default skin.
public class SkinManager {
    public static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public ResourceLocation m_240306_(GameProfile profile) { // getInsecureSkinLocation
        return DEFAULT_SKIN;
    }
}
