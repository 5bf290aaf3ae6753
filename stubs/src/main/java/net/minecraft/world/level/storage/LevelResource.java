// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.storage;

// A path inside the world folder.
public final class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource("."); // ROOT

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }
}
