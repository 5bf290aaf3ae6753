// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

// A registry value with its key (the level's biome).
public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    private Holder(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

    public static <T> Holder<T> direct(ResourceKey<T> key, T value) { return new Holder<>(key, value); }

    public T m_203334_() { return value; } // value

    public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); } // unwrapKey
}
