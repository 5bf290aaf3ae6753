// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.MapRegistry;

// A named tag of a registry. Its members come from data/<ns>/tags/<kind>/<path>.json on the
// classpath (all files merged, "#ns:tag" entries nested) plus built-in entries added in code.
public final class TagKey<T> {
    private static final Map<TagKey<?>, Set<ResourceLocation>> BUILT_IN = new HashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new HashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return new TagKey<>(registry, location);
    }

    public static synchronized void addBuiltIn(TagKey<?> tag, ResourceLocation... ids) {
        BUILT_IN.computeIfAbsent(tag, k -> new LinkedHashSet<>()).addAll(List.of(ids));
        RESOLVED.clear();
    }

    // Is the value (looked up by its id in this tag's registry) in the tag?
    @SuppressWarnings("unchecked")
    public boolean contains(T value) {
        MapRegistry<T> reg = (MapRegistry<T>) MapRegistry.byKey(registry);
        ResourceLocation id = reg == null ? null : reg.getKey(value);
        return id != null && containsId(id);
    }

    public synchronized boolean containsId(ResourceLocation id) { return members(new HashSet<>()).contains(id); }

    /**
     * Members are read from the classpath on first use and cached until addBuiltIn clears the
     * cache, unlike Minecraft, which loads tags from data packs on each reload and binds them to
     * registry holders.
     */
    private Set<ResourceLocation> members(Set<TagKey<?>> visiting) {
        Set<ResourceLocation> done = RESOLVED.get(this);
        if (done != null) return done;
        Set<ResourceLocation> out = new LinkedHashSet<>(BUILT_IN.getOrDefault(this, Set.of()));
        if (!visiting.add(this)) return out;
        String path = registry.m_135782_().getPath();
        String kind = Set.of("block", "item", "entity_type", "fluid", "game_event").contains(path) ? path + "s" : path;
        String file = "data/" + location.getNamespace() + "/tags/" + kind + "/" + location.getPath() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagKey.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources(file))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                    if (o.has("replace") && o.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : o.getAsJsonArray("values")) {
                        // Object entries count by id alone and no entry is checked against the
                        // registry; Minecraft drops a missing optional entry and fails a tag with
                        // a missing required one.
                        String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (entry.startsWith("#"))
                            out.addAll(new TagKey<>(registry, new ResourceLocation(entry.substring(1))).members(visiting));
                        else out.add(new ResourceLocation(entry));
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Bad tag file " + file + ": " + e);
        }
        RESOLVED.put(this, out);
        return out;
    }

    public boolean equals(Object o) { return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location); }

    public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }

    public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
