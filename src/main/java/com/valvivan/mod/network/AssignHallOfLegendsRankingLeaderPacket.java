/*
 * Admin request that awards a Hall of Legends category to the current top entry of the ranking
 * named by statKey. On the server thread, the handler requires permission level 2 and asks
 * RankingManager for the single best entry. It registers that entry asynchronously through
 * HallOfLegends using the stored id and cached name, so the leader need not be online. When
 * registration completes, the admin gets a refreshed OpenHallOfLegendsAdminPacket with the current
 * holders and achievements.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.hall.HallOfLegends;
import com.valvivan.mod.hall.HallOfLegendsAchievementData;
import com.valvivan.mod.ranking.RankingManager;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> Server. An admin assigns a Hall of Legends category to whoever is
 * currently first on a ranking. The statKey determines which ranking is
 * consulted; the leader is read from RankingManager at assignment time.
 */
public record AssignHallOfLegendsRankingLeaderPacket(String category, String statKey) {

    public static void encode(AssignHallOfLegendsRankingLeaderPacket pkt, FriendlyByteBuf buf) {
        // Both strings are capped at 64 characters and written in the order decode reads them.
        buf.m_130072_(pkt.category, 64);
        buf.m_130072_(pkt.statKey, 64);
    }

    public static AssignHallOfLegendsRankingLeaderPacket decode(FriendlyByteBuf buf) {
        return new AssignHallOfLegendsRankingLeaderPacket(buf.m_130136_(64), buf.m_130136_(64));
    }

    public static void handle(AssignHallOfLegendsRankingLeaderPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;
            // Senders below permission level 2 are ignored without any reply.
            if (!sender.m_20310_(2)) return;

            MinecraftServer server = sender.m_20194_();
            // Limit 1 fetches only the leader; an empty list means no one has data for this stat.
            List<RankingManager.RankingEntry> top = RankingManager.getTop(server, pkt.statKey, 1);
            if (top.isEmpty()) {
                sender.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "No ranking data for '" + pkt.statKey + "'."));
                return;
            }
            RankingManager.RankingEntry leader = top.get(0);

            // The returned future completes with false when the category is already taken.
            HallOfLegends.register(server, pkt.category, leader.playerId(), leader.cachedName())
                    .thenAcceptAsync(success -> {
                        if (!success) {
                            sender.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                                    "Category '" + pkt.category + "' is already claimed."));
                        }
                        // The admin screen is refreshed on both success and failure.
                        NetworkHandler.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> sender),
                                new OpenHallOfLegendsAdminPacket(
                                        HallOfLegends.snapshotHolders(server),
                                        HallOfLegendsAchievementData.get(server.m_129783_()).achievements()));
                    }, server);
        });
        ctx.setPacketHandled(true);
    }
}
