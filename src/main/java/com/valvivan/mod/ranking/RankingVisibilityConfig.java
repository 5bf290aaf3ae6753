package com.valvivan.mod.ranking;

import com.valvivan.mod.stats.StatKeys;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-stat visibility config stored as level saved data.
 * <p><b>All columns are hidden by default</b> (opt-in): a stat is displayed only
 * once it has been explicitly enabled.
 */
public final class RankingVisibilityConfig extends SavedData {

    /**
     * Name of the saved data entry. Renaming it leaves existing settings behind and resets every
     * column to hidden.
     */
    private static final String DATA_NAME = "valvivan_ranking_visibility";

    private final Map<String, Boolean> visibility = new HashMap<>();

    public static RankingVisibilityConfig get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                RankingVisibilityConfig::load,
                RankingVisibilityConfig::new,
                DATA_NAME);
    }

    /** Returns a snapshot of the current visibility map for all known stat keys. */
    public static Map<String, Boolean> snapshotAllKeys(MinecraftServer server) {
        // Lists every key from StatKeys, including keys that were never set, which show as false.
        RankingVisibilityConfig config = get(server.m_129783_());
        // LinkedHashMap keeps int keys ahead of double keys. A key present in both lists keeps its
        // first position.
        Map<String, Boolean> snapshot = new LinkedHashMap<>();
        for (String key : StatKeys.ALL_INT_KEYS) {
            snapshot.put(key, config.isVisible(key));
        }
        for (String key : StatKeys.ALL_DOUBLE_KEYS) {
            snapshot.put(key, config.isVisible(key));
        }
        return snapshot;
    }

    /**
     * Immutable copy holding only keys that were explicitly set, unlike snapshotAllKeys.
     */
    public Map<String, Boolean> all() {
        return Map.copyOf(visibility);
    }

    /** Returns true if the stat column should be shown. Defaults to false (opt-in). */
    public boolean isVisible(String key) {
        // A missing key counts as hidden, so new stats stay off until someone enables them.
        return visibility.getOrDefault(key, false);
    }

    public void setVisible(String key, boolean visible) {
        // An explicit false is stored and persisted the same way as true.
        visibility.put(key, visible);
        m_77762_();
    }

    private static RankingVisibilityConfig load(CompoundTag tag) {
        RankingVisibilityConfig config = new RankingVisibilityConfig();
        ListTag entries = tag.m_128437_("Entries", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            // A duplicate key in the saved list overwrites the earlier one, so the last entry
            // wins.
            config.visibility.put(entry.m_128461_("Key"), entry.m_128471_("Visible"));
        }
        return config;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        // Writes every stored entry, false ones included. Order follows the HashMap and is
        // unspecified.
        for (Map.Entry<String, Boolean> entry : visibility.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_("Key", entry.getKey());
            entryTag.m_128379_("Visible", entry.getValue());
            entries.add(entryTag);
        }
        tag.m_128365_("Entries", entries);
        return tag;
    }
}
