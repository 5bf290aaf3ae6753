/*
 * Sends the current map of ranking keys to visibility flags to the client and opens a
 * RankingVisibilityScreen with it. encode writes a size followed by key and flag pairs, decode
 * rebuilds the map in that order, and handle queues the screen on the client's main thread.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.RankingVisibilityScreen;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S2C. Opens the ranking visibility editor with the current configuration. */
public record OpenRankingVisibilityPacket(Map<String, Boolean> visibility) {

    public static void encode(OpenRankingVisibilityPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.visibility().size());
        for (Map.Entry<String, Boolean> entry : packet.visibility().entrySet()) {
            buf.m_130072_(entry.getKey(), 64);
            buf.writeBoolean(entry.getValue());
        }
    }

    public static OpenRankingVisibilityPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // A LinkedHashMap keeps the pairs in the order they were written, so the screen sees the
        // sender's iteration order. A key repeated on the wire keeps only its last flag.
        Map<String, Boolean> visibility = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = buf.m_130136_(64);
            boolean visible = buf.readBoolean();
            visibility.put(key, visible);
        }
        return new OpenRankingVisibilityPacket(visibility);
    }

    public static void handle(OpenRankingVisibilityPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                Minecraft.m_91087_().m_91152_(new RankingVisibilityScreen(packet.visibility()))
            )
        );
        ctx.setPacketHandled(true);
    }
}
