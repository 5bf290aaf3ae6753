// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType f_56736_ = new SoundType("wood"); // WOOD

    private final String name;

    public SoundType(String name) { this.name = name; }

    public String toString() { return name; }
}
