/*
 * Admin request that awards a Hall of Legends category to a chosen player by UUID. On the server
 * thread, the handler requires permission level 2 and an online target, and reports an offline
 * target back to the admin in chat. Registration through HallOfLegends completes asynchronously.
 * Its continuation runs on the server executor, warns when the category is already claimed and
 * always re-sends the admin screen data.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.hall.HallOfLegends;
import com.valvivan.mod.hall.HallOfLegendsAchievementData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> Server. An admin assigns Hall of Legends to a specific player.
 * If the player is offline the assignment is aborted and a message is sent.
 */
public record AssignHallOfLegendsWinnerPacket(String category, UUID targetPlayerId) {

    public static void encode(AssignHallOfLegendsWinnerPacket pkt, FriendlyByteBuf buf) {
        buf.m_130072_(pkt.category, 64);
        // The UUID follows the category string; decode reads them in this same order.
        buf.m_130077_(pkt.targetPlayerId);
    }

    public static AssignHallOfLegendsWinnerPacket decode(FriendlyByteBuf buf) {
        return new AssignHallOfLegendsWinnerPacket(buf.m_130136_(64), buf.m_130259_());
    }

    public static void handle(AssignHallOfLegendsWinnerPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;
            // Senders below permission level 2 are ignored without a message.
            if (!sender.m_20310_(2)) return;

            MinecraftServer server = sender.m_20194_();
            // Only currently connected players are searched, so the UUID of an offline player
            // yields null.
            ServerPlayer target = server.m_6846_().m_11259_(pkt.targetPlayerId);
            if (target == null) {
                sender.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "Player is no longer online."));
                return;
            }

            // Unlike the ranking variant, the live player object is passed, which is why an online
            // target is required.
            HallOfLegends.register(server, pkt.category, target)
                    .thenAcceptAsync(success -> {
                        if (!success) {
                            sender.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                                    "Category '" + pkt.category + "' is already claimed."));
                        }
                        // Sent on success and failure, so after a lost race for the category the
                        // admin list still shows the real holders.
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
