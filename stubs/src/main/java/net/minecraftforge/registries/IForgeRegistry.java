// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    // The value for id; an unknown id gives the default value (air for items and blocks), or null.
    V getValue(ResourceLocation id);

    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();

    // Stand-in: adds a value under id (vanilla content and DeferredRegister both come through here).
    void register(ResourceLocation id, V value);

    // Stand-in: the id whose value unknown ids resolve to.
    void setDefaultKey(ResourceLocation id);
}
