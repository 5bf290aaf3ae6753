// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    // Stand-in: adds a value under id (vanilla content and DeferredRegister both come through here).
    void register(ResourceLocation id, V value);
}
