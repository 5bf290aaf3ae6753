package com.valvivan.mod.ranking;

import com.valvivan.mod.stats.PlayerStatRecord;
import com.valvivan.mod.stats.PlayerStatsData;
import com.valvivan.mod.stats.StatKeys;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Builds sorted top-N ranking lists from all stored player records.
 */
public final class RankingManager {

    private RankingManager() {}

    public record RankingEntry(UUID playerId, String cachedName, double value) {}

    /**
     * Returns the top {@code count} players for the given stat key, sorted descending.
     *
     * @param server the server instance
     * @param key    stat key (one of the values in {@link com.valvivan.mod.stats.StatKeys})
     * @param count  maximum number of entries to return
     * @return sorted list, length &lt;= count
     */
    public static List<RankingEntry> getTop(MinecraftServer server, String key, int count) {
        // Keys not in the double set are read with getInt, so an unknown key is treated as an int
        // stat.
        boolean isDouble = StatKeys.ALL_DOUBLE_KEYS.contains(key);

        Map<UUID, PlayerStatRecord> records =
                PlayerStatsData.get(server.m_129783_()).allRecords();

        List<RankingEntry> entries = new ArrayList<>();
        for (Map.Entry<UUID, PlayerStatRecord> entry : records.entrySet()) {
            PlayerStatRecord record = entry.getValue();
            double value = isDouble ? record.getDouble(key) : record.getInt(key);
            // A value of exactly 0.0 is left out, but negative values are kept and ranked.
            if (value == 0.0) continue; // skip players with no recorded progress
            entries.add(new RankingEntry(entry.getKey(), record.getLastKnownName(), value));
        }

        // Highest first. List.sort is stable, so equal values keep the map's iteration order.
        entries.sort(Comparator.comparingDouble(RankingEntry::value).reversed());
        // Returns a view over the sorted list, not a copy. A count of 0 gives an empty list, and a
        // negative count makes subList throw.
        return entries.size() > count ? entries.subList(0, count) : entries;
    }
}
