// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}
