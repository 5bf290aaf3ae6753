package com.valvivan.mod.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * SavedData container di tutte le progressioni di una mappa.
 * Vive nell'overworld di ogni server (il dato è globale, non per dimensione).
 */
public class PlayerStatsData extends SavedData {

    private static final String DATA_NAME = "valvivan_player_stats";

    /**
     * Holds one record per player UUID. Records are created on first write and never removed here.
     */
    private final Map<UUID, PlayerStatRecord> records = new HashMap<>();

    /**
     * Recupera (e registra lazy) il SavedData sul livello dato.
     */
    public static PlayerStatsData get(ServerLevel level) {
        // Uses load when data named DATA_NAME already exists on this level, otherwise an empty new
        // instance.
        DimensionDataStorage store = level.m_8895_();
        return store.m_164861_(PlayerStatsData::load, PlayerStatsData::new, DATA_NAME);
    }

    /**
     * Restituisce il record del giocatore, creandolo lazy al primo accesso.
     */
    public PlayerStatRecord recordFor(UUID playerId) {
        return this.records.computeIfAbsent(playerId, id -> new PlayerStatRecord());
    }

    public Map<UUID, PlayerStatRecord> allRecords() {
        // Returns an unmodifiable snapshot. Modifying it throws, and records created afterwards do
        // not appear in it.
        return Map.copyOf(this.records);
    }

    private static PlayerStatsData load(CompoundTag tag) {
        PlayerStatsData data = new PlayerStatsData();
        // 10 = compound tag
        ListTag list = tag.m_128437_("Players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // PlayerId is stored in the same compound as the record's own fields, so a record must
            // never use that name.
            UUID id = entry.m_128342_("PlayerId");
            // A repeated UUID keeps the last entry read.
            data.records.put(id, PlayerStatRecord.fromNbt(entry));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, PlayerStatRecord> e : this.records.entrySet()) {
            CompoundTag entry = e.getValue().toNbt();
            entry.m_128362_("PlayerId", e.getKey());
            list.add(entry);
        }
        tag.m_128365_("Players", list);
        return tag;
    }

}
