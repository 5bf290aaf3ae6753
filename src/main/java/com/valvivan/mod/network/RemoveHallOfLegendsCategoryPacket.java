/*
 * Lets an admin remove a Hall of Legends category. The server drops the request unless the sender
 * passes sender.m_20310_(2), then removes the category. It sends back an
 * OpenHallOfLegendsAdminPacket with the holder snapshot and the achievements.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.hall.HallOfLegends;
import com.valvivan.mod.hall.HallOfLegendsAchievementData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C2S — an admin removes a Hall of Legends category from the admin screen.
 * Server re-checks the permission.
 */
public record RemoveHallOfLegendsCategoryPacket(String category) {

    public static void encode(RemoveHallOfLegendsCategoryPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.category(), 64);
    }

    public static RemoveHallOfLegendsCategoryPacket decode(FriendlyByteBuf buf) {
        return new RemoveHallOfLegendsCategoryPacket(buf.m_130136_(64));
    }

    public static void handle(RemoveHallOfLegendsCategoryPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            // Senders failing this check get no reply at all, so the client screen keeps its old
            // state.
            if (sender == null || !sender.m_20310_(2)) return;
            MinecraftServer server = sender.m_20194_();
            // The snapshot sent below is taken after this removal, so the returned data already
            // lacks the category.
            HallOfLegends.remove(server, packet.category());
            // Refresh so the change shows immediately.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sender),
                    new OpenHallOfLegendsAdminPacket(HallOfLegends.snapshotHolders(server),
                            HallOfLegendsAchievementData.get(server.m_129783_()).achievements())
            );
        });
        ctx.setPacketHandled(true);
    }
}
