/*
 * Lets a client send one achievement as an NBT compound for the server to store in
 * HallOfLegendsAchievementData. The server ignores it unless the sender exists and passes
 * m_20310_(2). It then rebuilds the achievement with HallOfLegendsAchievement.fromNbt and saves it
 * through setAchievement. It replies with an OpenHallOfLegendsAdminPacket holding the current
 * holders and all achievements, so the admin screen shows the change.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.hall.HallOfLegends;
import com.valvivan.mod.hall.HallOfLegendsAchievement;
import com.valvivan.mod.hall.HallOfLegendsAchievementData;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record SetHallOfLegendsAchievementPacket(CompoundTag achievementTag) {
    public static void encode(SetHallOfLegendsAchievementPacket packet, FriendlyByteBuf buf) {
        buf.m_130079_(packet.achievementTag());
    }

    public static SetHallOfLegendsAchievementPacket decode(FriendlyByteBuf buf) {
        return new SetHallOfLegendsAchievementPacket(buf.m_130260_());
    }

    public static void handle(SetHallOfLegendsAchievementPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            // A null tag is dropped here, so fromNbt only ever receives a non-null compound.
            if (player == null || !player.m_20310_(2) || packet.achievementTag() == null) {
                return;
            }

            MinecraftServer server = player.m_20194_();
            HallOfLegendsAchievement achievement = HallOfLegendsAchievement.fromNbt(packet.achievementTag());
            // The store is taken from server.m_129783_() rather than from the sender's own level
            // from m_9236_.
            HallOfLegendsAchievementData data = HallOfLegendsAchievementData.get(server.m_129783_());
            data.setAchievement(achievement);

            // The reply is built after setAchievement, so data.achievements() already contains the
            // new entry.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenHallOfLegendsAdminPacket(
                            HallOfLegends.snapshotHolders(server),
                            data.achievements()));
        });
        ctx.setPacketHandled(true);
    }
}
