// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A registry as two maps, id -> value and value -> id, in registration order.
public class MapRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceKey<?>, MapRegistry<?>> ALL = new LinkedHashMap<>();
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private ResourceLocation defaultKey;

    public MapRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
        ALL.put(key, this);
    }

    // The registry with this key (ordered as created: blocks first), or null.
    public static MapRegistry<?> byKey(ResourceKey<?> key) { return ALL.get(key); }

    static Collection<MapRegistry<?>> all() { return ALL.values(); }

    public synchronized V getValue(ResourceLocation id) {
        V v = id == null ? null : byId.get(id);
        return v != null || defaultKey == null ? v : byId.get(defaultKey);
    }

    public V m_7745_(ResourceLocation id) { return getValue(id); }

    public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }

    public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public synchronized Collection<V> getValues() { return List.copyOf(byId.values()); }

    public Iterator<V> iterator() { return getValues().iterator(); }

    public synchronized void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        byId.put(id, Objects.requireNonNull(value));
        byValue.put(value, id);
    }

    public String toString() { return "Registry[" + key.m_135782_() + ", " + byId.size() + " entries]"; }
}
