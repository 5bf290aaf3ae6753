package com.valvivan.mod.stats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * Container NBT serializable dei contatori di un singolo giocatore. PlayerStatsData li
 * mantiene indicizzati per UUID.
 * <p>Tutti i contatori risiedono in mappe String → numerico: ogni nuovo contatore
 * è una semplice chiave (vedi StatKeys).
 */
public class PlayerStatRecord {

    /**
     * Ints and doubles live in separate maps, so the same key can hold one value in each. Reading
     * a key with the other type's getter gives 0.
     */
    private final Map<String, Integer> ints = new HashMap<>();
    private final Map<String, Double> doubles = new HashMap<>();

    /**
     * Set di dimension ID visitate (formato: {@code "namespace:path"}).
     * Usato per il contatore "dimensions_visited": si incrementa solo la prima volta che una
     * dimensione viene visitata (cfr. {@link PlayerStats#markDimensionVisited}).
     */
    private final Set<String> visitedDimensions = new HashSet<>();

    private String lastKnownName = "";

    /**
     * A missing key reads as 0 without creating an entry, so reads never add keys to the saved
     * data.
     */
    public int getInt(String key) {
        return ints.getOrDefault(key, 0);
    }

    /**
     * An absent key starts at delta. Negative deltas lower the value, and int sums wrap past
     * Integer.MAX_VALUE without error.
     */
    public void addInt(String key, int delta) {
        ints.merge(key, delta, Integer::sum);
    }

    public void setInt(String key, int value) {
        ints.put(key, value);
    }

    public double getDouble(String key) {
        return doubles.getOrDefault(key, 0D);
    }

    public void addDouble(String key, double delta) {
        doubles.merge(key, delta, Double::sum);
    }

    public void setDouble(String key, double value) {
        doubles.put(key, value);
    }

    /**
     * Returns true only the first time an id is added. Repeats leave the set unchanged and return
     * false, which keeps the dimension counter from counting twice.
     */
    public boolean markDimensionVisited(String dimensionId) {
        return visitedDimensions.add(dimensionId);
    }

    public String getLastKnownName() {
        return lastKnownName;
    }

    public void setLastKnownName(String name) {
        this.lastKnownName = name;
    }

    /**
     * Serializza in NBT, incluso l'ultimo nome noto del giocatore.
     */
    public CompoundTag toNbt() {
        // These field names must match the ones read in fromNbt. None may be "PlayerId", which
        // PlayerStatsData writes into this same compound.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", this.lastKnownName);

        ListTag intsList = new ListTag();
        // List order follows HashMap iteration and is not stable between saves.
        for (Map.Entry<String, Integer> e : this.ints.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", e.getKey());
            entry.m_128405_("Value", e.getValue());
            intsList.add(entry);
        }
        tag.m_128365_("Ints", intsList);

        ListTag doublesList = new ListTag();
        for (Map.Entry<String, Double> e : this.doubles.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", e.getKey());
            entry.m_128347_("Value", e.getValue());
            doublesList.add(entry);
        }
        tag.m_128365_("Doubles", doublesList);

        ListTag dims = new ListTag();
        for (String dim : this.visitedDimensions) {
            dims.add(StringTag.m_129297_(dim));
        }
        tag.m_128365_("VisitedDimensions", dims);
        return tag;
    }

    /**
     * A key repeated in a list keeps the last entry read. Repeated dimension ids collapse into one
     * in the set.
     */
    public static PlayerStatRecord fromNbt(CompoundTag tag) {
        PlayerStatRecord record = new PlayerStatRecord();
        record.lastKnownName = tag.m_128461_("Name");

        // 10 = compound tag
        ListTag intsList = tag.m_128437_("Ints", 10);
        for (int i = 0; i < intsList.size(); i++) {
            CompoundTag entry = intsList.m_128728_(i);
            record.ints.put(entry.m_128461_("Key"), entry.m_128451_("Value"));
        }

        ListTag doublesList = tag.m_128437_("Doubles", 10);
        for (int i = 0; i < doublesList.size(); i++) {
            CompoundTag entry = doublesList.m_128728_(i);
            record.doubles.put(entry.m_128461_("Key"), entry.m_128459_("Value"));
        }

        // 8 = string tag
        ListTag dims = tag.m_128437_("VisitedDimensions", 8);
        for (int i = 0; i < dims.size(); i++) {
            record.visitedDimensions.add(dims.m_128778_(i));
        }
        return record;
    }
}
