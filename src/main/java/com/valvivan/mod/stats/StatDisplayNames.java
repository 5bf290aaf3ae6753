package com.valvivan.mod.stats;

import net.minecraft.network.chat.Component;

/**
 * Risolve la chiave di statistica in un {@link Component} leggibile usando i lang
 * {@code valvivan.stat.<key>} (fallback: la chiave grezza).
 */
public final class StatDisplayNames {

    private StatDisplayNames() {}

    public static Component of(String statKey) {
        // Null or blank keys skip the lookup. Null gives an empty literal, and a blank key is
        // returned as it is.
        if (statKey == null || statKey.isBlank()) {
            return Component.m_237113_(statKey == null ? "" : statKey);
        }
        String langKey = "valvivan.stat." + statKey;
        Component translated = Component.m_237115_(langKey);
        String resolved = translated.getString();
        // A translation with no lang entry resolves to its own key, which is how a missing entry
        // is detected.
        if (resolved.equals(langKey)) {
            return Component.m_237113_(statKey);
        }
        return translated;
    }
}
