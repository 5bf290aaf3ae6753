// Stand-in for Mojang authlib: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

// No sign-in service here: the profile comes back as it was given.
public class MinecraftSessionService {
    public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) { return profile; }
}
