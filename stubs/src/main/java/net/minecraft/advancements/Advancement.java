// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

// An advancement is done when every one of its named criteria is granted.
public class Advancement {
    private final ResourceLocation id;
    private final Set<String> criteria;

    public Advancement(ResourceLocation id, Set<String> criteria) {
        this.id = id;
        this.criteria = Set.copyOf(criteria);
    }

    public ResourceLocation getId() { return id; }

    public Set<String> getCriteria() { return criteria; }
}
