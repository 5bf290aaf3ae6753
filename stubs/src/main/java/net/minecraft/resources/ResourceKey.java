// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.resources;

import net.minecraft.core.Registry;

// A typed id: the registry it belongs to plus its location.
public class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return new ResourceKey<>(registry.location, location);
    }

    public static <T> ResourceKey<Registry<T>> registryKey(ResourceLocation location) { return new ResourceKey<>(ROOT, location); }

    public ResourceLocation m_135782_() { return location; } // location

    public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }

    public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }

    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
