package com.valvivan.mod.hall;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Permanent category claims. A claimed category is never overwritten; it must be removed first.
 */
public final class HallOfLegendsData extends SavedData {

    private static final String DATA_NAME = "valvivan_hall_of_legends";

    private final Map<String, HallOfLegendsRecord> records = new HashMap<>();

    public HallOfLegendsData() {
    }

    /** Fetches (or creates) the data instance stored on the given level. */
    public static HallOfLegendsData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                HallOfLegendsData::load,
                HallOfLegendsData::new,
                DATA_NAME
        );
    }

    public boolean hasRecord(String category) {
        return records.containsKey(category);
    }

    public HallOfLegendsRecord get(String category) {
        return records.get(category);
    }

    public Map<String, HallOfLegendsRecord> all() {
        // Returns an immutable copy, so entries added or removed later are not reflected.
        return Map.copyOf(records);
    }

    /**
     * Stores a new permanent record. Returns {@code false} (and does nothing)
     * if the category is already claimed, so records can never be overwritten.
     */
    public boolean register(HallOfLegendsRecord record) {
        if (records.containsKey(record.category())) {
            return false;
        }
        records.put(record.category(), record);
        // Marks the data dirty so the new record is written with the next save.
        m_77762_();
        return true;
    }

    /**
     * Removes a permanent record. No-op if the category is unrecorded.
     */
    public void remove(String category) {
        // Only marks the data dirty when something was actually removed.
        if (records.remove(category) != null) {
            m_77762_();
        }
    }

    private static HallOfLegendsData load(CompoundTag tag) {
        HallOfLegendsData data = new HallOfLegendsData();
        ListTag list = tag.m_128437_("Records", 10);
        for (int i = 0; i < list.size(); i++) {
            HallOfLegendsRecord record = HallOfLegendsRecord.fromNbt(list.m_128728_(i));
            // Keyed by the stored category. If two entries share one, the later entry replaces the
            // earlier.
            data.records.put(record.category(), record);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (HallOfLegendsRecord record : records.values()) {
            list.add(record.toNbt());
        }
        tag.m_128365_("Records", list);
        return tag;
    }
}
