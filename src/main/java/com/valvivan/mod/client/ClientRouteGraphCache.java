/*
 * Holds the latest route waypoints and edges received on the client, and replaces both together on
 * each update.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.route.RouteGraph;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class ClientRouteGraphCache {

    /**
     * Both start as empty immutable collections, so readers get empty results before the first
     * update.
     */
    private static Map<Integer, BlockPos> waypoints = Map.of();
    private static List<RouteGraph.Edge> edges = List.of();

    private ClientRouteGraphCache() {
    }

    public static void onRouteGraphReceived(Map<Integer, BlockPos> newWaypoints, List<RouteGraph.Edge> newEdges) {
        waypoints = newWaypoints;
        edges = newEdges;
    }

    public static Map<Integer, BlockPos> waypoints() {
        return waypoints;
    }

    public static List<RouteGraph.Edge> edges() {
        return edges;
    }
}
