/*
 * Keeps at most one pending anchor waypoint id per player in a static in-memory map, so one call
 * can record an anchor and a later call can read or clear it; nothing here is saved with the
 * world.
 */
package com.valvivan.mod.route;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class RouteEditSessionManager {
    private static final Map<UUID, Integer> PENDING_ANCHOR = new HashMap<>();

    private RouteEditSessionManager() {
    }

    public static Optional<Integer> getAnchor(UUID playerId) {
        return Optional.ofNullable(PENDING_ANCHOR.get(playerId));
    }

    public static void setAnchor(UUID playerId, int waypointId) {
        PENDING_ANCHOR.put(playerId, waypointId);
    }

    public static void clearAnchor(UUID playerId) {
        PENDING_ANCHOR.remove(playerId);
    }
}
