/*
 * Carries a block position, a stat key and a top count to the client and opens
 * RankingBoardConfigScreen with them. encode and decode use the same field order, and both sides
 * bound the stat key by 64. Unlike the other packets here, handle opens the screen without first
 * checking f_91073_.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.RankingBoardConfigScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenRankingBoardConfigPacket(BlockPos pos, String statKey, int topCount) {

    public static void encode(OpenRankingBoardConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        buf.m_130072_(packet.statKey(), 64);
        buf.m_130130_(packet.topCount());
    }

    public static OpenRankingBoardConfigPacket decode(FriendlyByteBuf buf) {
        // The reads are inline constructor arguments, and Java's left-to-right evaluation keeps
        // them in encode order: position, stat key, top count.
        return new OpenRankingBoardConfigPacket(buf.m_130135_(), buf.m_130136_(64), buf.m_130242_());
    }

    public static void handle(OpenRankingBoardConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Minecraft.m_91087_().m_91152_(new RankingBoardConfigScreen(packet.pos(), packet.statKey(), packet.topCount()))));
        ctx.setPacketHandled(true);
    }
}
