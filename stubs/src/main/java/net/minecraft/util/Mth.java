// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.util;

public final class Mth {
    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor
}
