/*
 * Sends a whole route graph to the client: waypoint ids mapped to block positions, and edges as
 * pairs of waypoint ids. Encoding writes a count and then that many entries for each part. Decode
 * rebuilds a HashMap and a list from those counts. ClientRouteGraphCache.onRouteGraphReceived then
 * receives both on the client work queue.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.ClientRouteGraphCache;
import com.valvivan.mod.route.RouteGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncRouteGraphPacket(Map<Integer, BlockPos> waypoints, List<RouteGraph.Edge> edges) {

    /**
     * Layout: the waypoint count, then an id and a position per waypoint; then the edge count,
     * then the a and b ids per edge. Two waypoints and one edge give 2, id, pos, id, pos, 1, a, b.
     */
    public static void encode(SyncRouteGraphPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.waypoints().size());
        for (var entry : packet.waypoints().entrySet()) {
            buf.m_130130_(entry.getKey());
            buf.m_130064_(entry.getValue());
        }
        buf.m_130130_(packet.edges().size());
        for (RouteGraph.Edge edge : packet.edges()) {
            buf.m_130130_(edge.a());
            buf.m_130130_(edge.b());
        }
    }

    public static SyncRouteGraphPacket decode(FriendlyByteBuf buf) {
        int waypointCount = buf.m_130242_();
        // The sender's map order does not matter because entries are keyed by id; if an id
        // repeated, put would keep the last position.
        Map<Integer, BlockPos> waypoints = new HashMap<>();
        for (int i = 0; i < waypointCount; i++) {
            int id = buf.m_130242_();
            BlockPos pos = buf.m_130135_();
            waypoints.put(id, pos);
        }
        int edgeCount = buf.m_130242_();
        // Edges keep the sender's list order, and their ids are not checked against the waypoint
        // map here.
        List<RouteGraph.Edge> edges = new ArrayList<>();
        for (int i = 0; i < edgeCount; i++) {
            int a = buf.m_130242_();
            int b = buf.m_130242_();
            edges.add(new RouteGraph.Edge(a, b));
        }
        return new SyncRouteGraphPacket(waypoints, edges);
    }

    public static void handle(SyncRouteGraphPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientRouteGraphCache.onRouteGraphReceived(packet.waypoints(), packet.edges())
        ));
        ctx.setPacketHandled(true);
    }
}
