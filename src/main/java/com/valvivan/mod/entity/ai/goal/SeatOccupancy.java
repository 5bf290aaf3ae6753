package com.valvivan.mod.entity.ai.goal;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * In-memory reservation map for SIT seats. Keyed by {@link ServerLevel},
 * since positions are dimension-local. Not persisted, so it resets on
 * server restart.
 */
final class SeatOccupancy {

    /**
     * WeakHashMap drops a level's seat set once that ServerLevel is no longer strongly referenced
     * elsewhere.
     */
    private static final Map<ServerLevel, Set<BlockPos>> OCCUPIED = new WeakHashMap<>();

    private SeatOccupancy() {
    }

    static boolean isFree(ServerLevel level, BlockPos pos) {
        Set<BlockPos> seats = OCCUPIED.get(level);
        return seats == null || !seats.contains(pos);
    }

    static void claim(ServerLevel level, BlockPos pos) {
        // Claiming a seat already in the set has no effect. Lookups use BlockPos equality, so
        // callers need not pass the same instance.
        OCCUPIED.computeIfAbsent(level, k -> new HashSet<>()).add(pos.m_7949_());
    }

    /**
     * Releasing a seat that is not claimed, or one in a level with no entry, does nothing.
     */
    static void release(ServerLevel level, BlockPos pos) {
        Set<BlockPos> seats = OCCUPIED.get(level);
        if (seats != null) {
            seats.remove(pos);
        }
    }
}
