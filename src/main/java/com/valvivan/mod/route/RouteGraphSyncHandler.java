/*
 * Pushes the route graph to server-side players who hold the path editor item. The check runs at
 * the end of each player tick but acts only when the player's counter is a multiple of the
 * interval. Each send carries a full copy of all waypoints and edges to that one player over the
 * mod's network channel.
 */
package com.valvivan.mod.route;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.SyncRouteGraphPacket;
import com.valvivan.mod.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "valvivan")
public final class RouteGraphSyncHandler {
    private static final int SYNC_INTERVAL_TICKS = 10;

    private RouteGraphSyncHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase passes, so each tick is handled once and not twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Throttle: with an interval of 10, counters 0, 10 and 20 pass and all others return here.
        if ((player.f_19797_ % SYNC_INTERVAL_TICKS) != 0) {
            return;
        }

        // The editor counts if it is in either of the two held stacks that are checked.
        boolean holdingPathEditor =
                player.m_21205_().m_150930_(ModItems.PATH_EDITOR.get())
                        || player.m_21206_().m_150930_(ModItems.PATH_EDITOR.get());
        if (!holdingPathEditor) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        RouteGraph graph = RouteGraph.get(level);
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncRouteGraphPacket(graph.waypoints(), List.copyOf(graph.edges())));
    }
}
