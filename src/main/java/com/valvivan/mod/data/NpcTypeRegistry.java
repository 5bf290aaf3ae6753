/*
 * Holds the current NPC type definitions in one static map that setAll replaces whole with an
 * immutable copy; get returns an empty Optional for an id it does not hold.
 */
package com.valvivan.mod.data;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class NpcTypeRegistry {

    private static Map<ResourceLocation, NpcTypeDefinition> types = Map.of();

    private NpcTypeRegistry() {}

    public static void setAll(Map<ResourceLocation, NpcTypeDefinition> newTypes) {
        types = Map.copyOf(newTypes);
    }

    public static Optional<NpcTypeDefinition> get(ResourceLocation id) {
        return Optional.ofNullable(types.get(id));
    }
}
