// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    // The outside mods the stand-in provides, plus this mod.
    private static final ModList INSTANCE = new ModList(Set.of("valvivan", "jei", "sereneseasons", "lumeriaterritories"));
    private final Set<String> loaded;

    private ModList(Set<String> loaded) { this.loaded = loaded; }

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
