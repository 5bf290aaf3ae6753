/*
 * The wire format is the key under a 64 cap followed by one boolean. The handler is queued on the
 * server thread and checks the sender and m_20310_(2). It writes the flag into the
 * RankingVisibilityConfig taken from the server's m_129783_ level. It then sends back a snapshot
 * of every key, so the client's list matches the stored state.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.ranking.RankingVisibilityConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client-sent when an admin changes a ranking key's visibility. Server applies the
 * change to {@link RankingVisibilityConfig} and responds with an updated
 * {@link OpenRankingVisibilityPacket}.
 */
public record SetRankingVisibilityPacket(String key, boolean visible) {

    public static void encode(SetRankingVisibilityPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.key(), 64);
        buf.writeBoolean(packet.visible());
    }

    public static SetRankingVisibilityPacket decode(FriendlyByteBuf buf) {
        return new SetRankingVisibilityPacket(buf.m_130136_(64), buf.readBoolean());
    }

    public static void handle(SetRankingVisibilityPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            // A missing sender or a failed check returns before any change is made or any reply is
            // sent.
            if (player == null || !player.m_20310_(2)) return;
            RankingVisibilityConfig config =
                RankingVisibilityConfig.get(player.m_20194_().m_129783_());
            config.setVisible(packet.key(), packet.visible());
            // The reply is built after setVisible, so the snapshot already includes this change.
            NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenRankingVisibilityPacket(
                    RankingVisibilityConfig.snapshotAllKeys(player.m_20194_())));
        });
        ctx.setPacketHandled(true);
    }
}
