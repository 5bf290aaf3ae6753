package com.valvivan.mod.stats;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Helper statico per registrare progressioni di un singolo player.
 *
 * <p>Tutte le chiamate passano dal server: i metodi esposti prendono un
 * {@link ServerPlayer} (sempre disponibile negli event handler server-side).
 */
public final class PlayerStats {

    private PlayerStats() {}

    /**
     * Always resolves through m_129783_, so every dimension reads and writes the same store, as
     * described on PlayerStatsData.
     */
    private static PlayerStatsData data(MinecraftServer server) {
        return PlayerStatsData.get(server.m_129783_());
    }

    /**
     * Creates the record if it is absent, so only write paths call this. Each call also refreshes
     * the stored name, which therefore reflects the player's last write.
     */
    private static PlayerStatRecord recordFor(ServerPlayer player) {
        PlayerStatRecord record = data(player.m_20194_()).recordFor(player.m_20148_());
        // Manteniamo sempre aggiornato l'ultimo nome noto.
        record.setLastKnownName(player.m_36316_().getName());
        return record;
    }

    /** Incrementa un contatore intero. */
    public static void add(ServerPlayer player, String key, int delta) {
        // Every mutator ends by calling m_77762_ on the data. A new mutator should do the same so
        // its change is saved with the rest.
        recordFor(player).addInt(key, delta);
        data(player.m_20194_()).m_77762_();
    }

    /** Incrementa un contatore double (es. monete). */
    public static void add(ServerPlayer player, String key, double delta) {
        recordFor(player).addDouble(key, delta);
        data(player.m_20194_()).m_77762_();
    }

    /** Shortcut: incrementa di 1 un contatore intero. */
    public static void increment(ServerPlayer player, String key) {
        // The literal 1 selects the int overload, so increment always targets the int map.
        add(player, key, 1);
    }

    /** Imposta esplicitamente un contatore intero (sovrascrive). */
    public static void set(ServerPlayer player, String key, int value) {
        recordFor(player).setInt(key, value);
        data(player.m_20194_()).m_77762_();
    }

    /** Setter per contatori double. */
    public static void setDouble(ServerPlayer player, String key, double value) {
        recordFor(player).setDouble(key, value);
        data(player.m_20194_()).m_77762_();
    }

    /**
     * Marca una dimensione come visitata. Se è la prima volta, incrementa
     * {@link StatKeys#DIMENSIONS_VISITED}.
     */
    public static void markDimensionVisited(ServerPlayer player) {
        // The id is the dimension's "namespace:path" string, matching the format kept in the
        // visited set.
        ResourceKey<Level> level = player.m_9236_().m_46472_();
        String id = level.m_135782_().toString();
        boolean firstTime = recordFor(player).markDimensionVisited(id);
        if (firstTime) {
            // This calls recordFor again, which returns the same record and refreshes the name
            // once more.
            recordFor(player).addInt(StatKeys.DIMENSIONS_VISITED, 1);
        }
        // The data is flagged even when the dimension was already known.
        data(player.m_20194_()).m_77762_();
    }

    /** Recupera il valore intero corrente di un contatore (0 se non esiste). */
    public static int get(ServerPlayer player, String key) {
        return get(player.m_20194_(), player.m_20148_(), key);
    }

    /** Overload low-level per query da server senza il giocatore in mano. */
    public static int get(MinecraftServer server, UUID playerId, String key) {
        // Reads through the allRecords copy, so a query for an unknown player returns 0 without
        // creating a record.
        PlayerStatRecord record = data(server).allRecords().get(playerId);
        return record == null ? 0 : record.getInt(key);
    }

    /** Recupera il valore double corrente di un contatore (es. {@link StatKeys#MONEY_EARNED}). */
    public static double getDouble(ServerPlayer player, String key) {
        return getDouble(player.m_20194_(), player.m_20148_(), key);
    }

    /** Overload low-level per query da server senza il giocatore in mano. */
    public static double getDouble(MinecraftServer server, UUID playerId, String key) {
        PlayerStatRecord record = data(server).allRecords().get(playerId);
        return record == null ? 0D : record.getDouble(key);
    }
}
