/*
 * The handler checks the sender, m_20310_(2) and the level's m_46749_ for the position on the
 * server work queue, then requires a RankingBoardBlockEntity there. A failed check ends the task
 * silently, and no reply packet is sent in any case. The wire format is the position, the key
 * under a 64 cap, then the count.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.block.entity.RankingBoardBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-sent when an admin edits a ranking board's stat key and top count.
 * Server updates the block entity.
 */
public record SetRankingBoardConfigPacket(BlockPos pos, String statKey, int topCount) {

    public static void encode(SetRankingBoardConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        buf.m_130072_(packet.statKey(), 64);
        buf.m_130130_(packet.topCount());
    }

    public static SetRankingBoardConfigPacket decode(FriendlyByteBuf buf) {
        // Arguments are read in encode's order: the position, the key, then the count.
        return new SetRankingBoardConfigPacket(buf.m_130135_(), buf.m_130136_(64), buf.m_130242_());
    }

    public static void handle(SetRankingBoardConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null || !player.m_20310_(2)) {
                return;
            }
            Level level = player.m_9236_();
            if (!level.m_46749_(packet.pos())) {
                return;
            }
            BlockEntity entity = level.m_7702_(packet.pos());
            if (entity instanceof RankingBoardBlockEntity board) {
                // The key is trimmed and the count is raised to at least 1, so a topCount of 0 or
                // -5 becomes 1. Large counts pass through unchanged.
                board.setConfig(packet.statKey().trim(), Math.max(1, packet.topCount()));
            }
        });
        ctx.setPacketHandled(true);
    }
}
