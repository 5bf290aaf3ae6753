/*
 * Stores, as saved world data, a per-level set of waypoints (integer id to block position) and
 * undirected links between them, and answers nearest-waypoint and shortest-route queries over
 * them. Mutators change the two collections and then call m_77762_, while the readers hand out
 * copies instead of the live collections. Each route search rebuilds an adjacency list from the
 * edge set and runs Dijkstra, weighting each link by the straight-line distance between its ends.
 * load and m_7176_ convert the same Waypoints/Edges tag layout in opposite directions, and load
 * rebuilds nextId from the stored ids.
 */
package com.valvivan.mod.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class RouteGraph extends SavedData {
    private static final String DATA_NAME = "valvivan_route_graph";

    /**
     * Undirected link: the compact constructor orders the two ends, so new Edge(5, 2) and new
     * Edge(2, 5) both become (2, 5), compare equal, and collapse to one entry in the edge set.
     */
    public record Edge(int a, int b) {
        public Edge {
            if (a > b) {
                int tmp = a;
                a = b;
                b = tmp;
            }
        }
    }

    private final Map<Integer, BlockPos> waypoints = new HashMap<>();
    private final Set<Edge> edges = new HashSet<>();
    /**
     * Next id to hand out; it starts at 1 and only grows, and load raises it past every stored id.
     */
    private int nextId = 1;

    /**
     * Returns the graph kept under DATA_NAME for this level, passing load to read stored data and
     * the constructor to make an empty graph.
     */
    public static RouteGraph get(ServerLevel level) {
        return level.m_8895_().m_164861_(RouteGraph::load, RouteGraph::new, DATA_NAME);
    }

    /**
     * Immutable copy, so the sync packet and other callers cannot change the graph, and later
     * edits do not show through a copy already taken.
     */
    public Map<Integer, BlockPos> waypoints() {
        return Map.copyOf(waypoints);
    }

    public Set<Edge> edges() {
        return Set.copyOf(edges);
    }

    /**
     * Post-increment: the first waypoint gets id 1 and leaves nextId at 2.
     */
    public int addWaypoint(BlockPos pos) {
        int id = nextId++;
        waypoints.put(id, pos.m_7949_());
        m_77762_();
        return id;
    }

    public void removeWaypoint(int id) {
        // An unknown id returns here, so the edges are untouched and m_77762_ is not called.
        if (waypoints.remove(id) == null) {
            return;
        }
        // Drops every edge touching the removed id, so no edge is left pointing at a missing
        // waypoint.
        edges.removeIf(edge -> edge.a() == id || edge.b() == id);
        m_77762_();
    }

    public void connect(int a, int b) {
        // A self-link is ignored, and linking an already linked pair adds nothing because Edge
        // normalises its ends.
        if (a == b) {
            return;
        }
        edges.add(new Edge(a, b));
        m_77762_();
    }

    public Optional<Map.Entry<Integer, BlockPos>> findNearest(BlockPos pos, double maxDistance) {
        // Works in squared distances, so no square root is taken per waypoint. A maxDistance of 4
        // gives a limit of 16, and a waypoint exactly 4 away still counts because the test is <=.
        double maxDistSq = maxDistance * maxDistance;
        Map.Entry<Integer, BlockPos> best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (Map.Entry<Integer, BlockPos> entry : waypoints.entrySet()) {
            double distSq = entry.getValue().m_123331_(pos);
            // Strict < keeps the first of several equally near waypoints, and which one comes
            // first depends on HashMap iteration order.
            if (distSq <= maxDistSq && distSq < bestDistSq) {
                bestDistSq = distSq;
                best = entry;
            }
        }
        return Optional.ofNullable(best);
    }

    public List<Integer> shortestPath(int fromId, int toId) {
        // When start and end are the same id, the result is a one-element path if that waypoint
        // exists, and empty otherwise.
        if (fromId == toId) {
            return waypoints.containsKey(fromId) ? List.of(fromId) : List.of();
        }
        if (!waypoints.containsKey(fromId) || !waypoints.containsKey(toId)) {
            return List.of();
        }

        Map<Integer, List<Integer>> adjacency = buildAdjacency();
        Map<Integer, Double> dist = new HashMap<>();
        Map<Integer, Integer> prev = new HashMap<>();
        Set<Integer> visited = new HashSet<>();

        // The comparator reads dist at the time of comparison. A node is added again each time its
        // distance improves, so it can sit in the queue more than once.
        Comparator<Integer> comparator = Comparator.comparingDouble(id -> dist.getOrDefault(id, Double.MAX_VALUE));
        PriorityQueue<Integer> open = new PriorityQueue<>(comparator);

        dist.put(fromId, 0.0);
        open.add(fromId);

        while (!open.isEmpty()) {
            int current = open.poll();
            // visited.add returns false for later copies of a node that is already settled, and
            // those copies are skipped.
            if (!visited.add(current)) {
                continue;
            }
            // Stopping as soon as the target is settled is valid because, with non-negative
            // weights, its distance can no longer shrink.
            if (current == toId) {
                break;
            }
            for (int neighbor : adjacency.getOrDefault(current, List.of())) {
                if (visited.contains(neighbor)) {
                    continue;
                }
                // The link weight is the straight-line distance between the two positions, which
                // is the square root of the squared value that findNearest compares.
                double weight = Math.sqrt(waypoints.get(current).m_123331_(waypoints.get(neighbor)));
                double newDist = dist.get(current) + weight;
                if (newDist < dist.getOrDefault(neighbor, Double.MAX_VALUE)) {
                    dist.put(neighbor, newDist);
                    prev.put(neighbor, current);
                    open.add(neighbor);
                }
            }
        }

        // A target the search never reached has no distance, so the result is empty rather than a
        // partial path.
        if (!dist.containsKey(toId) || !visited.contains(toId)) {
            return List.of();
        }

        List<Integer> path = new ArrayList<>();
        // Follows prev back from the target to the start, which has no prev entry. With links 1-2
        // and 2-3, a search from 1 to 3 collects [3, 2, 1], which is then reversed to [1, 2, 3].
        for (Integer cur = toId; cur != null; cur = prev.get(cur)) {
            path.add(cur);
        }
        Collections.reverse(path);
        return path;
    }

    /**
     * Each edge is listed under both of its ends so the search can travel it in either direction.
     */
    private Map<Integer, List<Integer>> buildAdjacency() {
        Map<Integer, List<Integer>> adjacency = new HashMap<>();
        for (Edge edge : edges) {
            adjacency.computeIfAbsent(edge.a(), k -> new ArrayList<>()).add(edge.b());
            adjacency.computeIfAbsent(edge.b(), k -> new ArrayList<>()).add(edge.a());
        }
        return adjacency;
    }

    private static RouteGraph load(CompoundTag tag) {
        RouteGraph graph = new RouteGraph();
        ListTag pointsTag = tag.m_128437_("Waypoints", 10);
        for (int i = 0; i < pointsTag.size(); i++) {
            CompoundTag pointTag = pointsTag.m_128728_(i);
            int id = pointTag.m_128451_("Id");
            BlockPos pos = new BlockPos(
                    pointTag.m_128451_("X"),
                    pointTag.m_128451_("Y"),
                    pointTag.m_128451_("Z"));
            graph.waypoints.put(id, pos);
            // Keeps nextId above every stored id: stored ids 3 and 7 leave nextId at 8, so new
            // waypoints cannot take either id.
            graph.nextId = Math.max(graph.nextId, id + 1);
        }

        ListTag edgesTag = tag.m_128437_("Edges", 10);
        for (int i = 0; i < edgesTag.size(); i++) {
            CompoundTag edgeTag = edgesTag.m_128728_(i);
            // Stored ends pass through the Edge constructor again and are re-normalised.
            graph.edges.add(new Edge(edgeTag.m_128451_("A"), edgeTag.m_128451_("B")));
        }
        return graph;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag pointsTag = new ListTag();
        for (Map.Entry<Integer, BlockPos> entry : waypoints.entrySet()) {
            CompoundTag pointTag = new CompoundTag();
            pointTag.m_128405_("Id", entry.getKey());
            BlockPos pos = entry.getValue();
            pointTag.m_128405_("X", pos.m_123341_());
            pointTag.m_128405_("Y", pos.m_123342_());
            pointTag.m_128405_("Z", pos.m_123343_());
            pointsTag.add(pointTag);
        }
        tag.m_128365_("Waypoints", pointsTag);

        ListTag edgesTag = new ListTag();
        for (Edge edge : edges) {
            CompoundTag edgeTag = new CompoundTag();
            edgeTag.m_128405_("A", edge.a());
            edgeTag.m_128405_("B", edge.b());
            edgesTag.add(edgeTag);
        }
        tag.m_128365_("Edges", edgesTag);
        return tag;
    }
}
