package com.valvivan.mod.hall;

import com.valvivan.mod.ValviVan;
import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Operations on the permanent Hall of Legends records.
 * Everything is keyed by category and backed by the overworld's {@link HallOfLegendsData}.
 */
public final class HallOfLegends {

    private HallOfLegends() {
    }

    /**
     * Records are always read from this one level, so every caller shares them whatever dimension
     * the player is in.
     */
    private static HallOfLegendsData data(MinecraftServer server) {
        return HallOfLegendsData.get(server.m_129783_());
    }

    /** Looks up the record for a category, or {@code null} if unclaimed. */
    public static HallOfLegendsRecord get(MinecraftServer server, String category) {
        return data(server).get(category);
    }

    /** Every category that currently has an entry. */
    public static Set<String> knownCategories(MinecraftServer server) {
        // The key set comes from a copy, so it does not track later claims or removals.
        return data(server).all().keySet();
    }

    /** Whether a category already has a permanent record. */
    public static boolean isClaimed(MinecraftServer server, String category) {
        return data(server).hasRecord(category);
    }

    /** Removes an entry, e.g. to allow it to be claimed again. */
    public static void remove(MinecraftServer server, String category) {
        // Dropping only the record would leave the definition active. The next line also deletes
        // the definition and every player's progress for it, so the category is not re-earned
        // until it is redefined.
        data(server).remove(category);
        // Also remove any achievement definition that was keyed to this category
        HallOfLegendsAchievementData.get(server.m_129783_()).removeAchievement(category);
    }

    /** A snapshot of which holder currently stands in which category. */
    public static Map<String, String> snapshotHolders(MinecraftServer server) {
        // Filled from a copy of the records, so later changes do not show here.
        Map<String, String> snapshot = new LinkedHashMap<>();
        data(server).all().forEach((category, record) ->
                snapshot.put(category, record.profile().getName()));
        return snapshot;
    }

    /**
     * Registers a permanent entry that the given player has just achieved. The
     * game profile is filled with its skin properties off the main thread and
     * the record is written back on the server thread. Returns a future that
     * completes with {@code true} if the record was stored, {@code false} if the
     * category was already claimed or the profile lookup failed.
     */
    public static CompletableFuture<Boolean> register(MinecraftServer server, String category, ServerPlayer player) {
        return register(server, category, player.m_20148_(), player.m_36316_().getName());
    }

    /**
     * Registers a permanent entry for an arbitrary player. Completes with
     * {@code false} if the category was already claimed.
     */
    public static CompletableFuture<Boolean> register(MinecraftServer server, String category,
                                                      UUID uuid, String name) {
        // This is only an early exit. The claim is checked again on the server thread, so racing
        // calls still store at most one record.
        if (isClaimed(server, category)) {
            return CompletableFuture.completedFuture(false);
        }

        // Both times are taken before the profile lookup, so the record reflects the moment of
        // achievement rather than when the lookup finished.
        long achievedAt = System.currentTimeMillis();
        long worldAge = server.m_129783_().m_46467_();

        // The lookup runs off the server thread. The write is handed back to the server as
        // executor, so the saved data is changed on the server thread.
        return CompletableFuture
                .supplyAsync(() -> server.m_129925_().fillProfileProperties(new GameProfile(uuid, name), true))
                .thenApplyAsync(filled -> data(server).register(
                        new HallOfLegendsRecord(category, filled, achievedAt, worldAge)), server)
                .exceptionally(err -> {
                    // A failure in either the lookup or the write ends here, and the future
                    // completes with false.
                    ValviVan.LOGGER.warn("Failed to fetch skin for Hall of Legends registration ({} -> {})", category, name, err);
                    return false;
                });
    }
}
