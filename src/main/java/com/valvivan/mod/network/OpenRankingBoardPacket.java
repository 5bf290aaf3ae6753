/*
 * Carries a ranking board's stat key, top count and ranked rows to the client, which opens a
 * RankingBoardScreen from them. forBoard builds the packet on the server from RankingManager, and
 * encode and decode mirror one field order. handle queues the screen on the main thread and runs
 * it only on the client distribution.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.block.entity.RankingBoardBlockEntity;
import com.valvivan.mod.client.RankingBoardScreen;
import com.valvivan.mod.ranking.RankingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C — sent to the player that opened a ranking board's GUI.
 *
 * <p>Carries the entries already limited to the board's top count.</p>
 */
public record OpenRankingBoardPacket(String statKey, int topCount, List<Entry> entries) {

    /**
     * One ranked row: the display name taken from the ranking's cached name, and its stat value.
     */
    public record Entry(String name, double value) {}

    /**
     * With an empty stat key no ranking is queried and the packet goes out with no rows. Otherwise
     * getTop gets the board's top count, e.g. 5, as its limit, and its rows are copied in the
     * order it returns them.
     */
    public static OpenRankingBoardPacket forBoard(MinecraftServer server, RankingBoardBlockEntity board) {
        List<Entry> entries = new ArrayList<>();
        if (!board.getStatKey().isEmpty()) {
            for (RankingManager.RankingEntry entry : RankingManager.getTop(server, board.getStatKey(), board.getTopCount())) {
                entries.add(new Entry(entry.cachedName(), entry.value()));
            }
        }
        return new OpenRankingBoardPacket(board.getStatKey(), board.getTopCount(), entries);
    }

    /**
     * The field order (stat key, top count, row count, then name and value per row) and the 64 and
     * 32 limits must match decode exactly.
     */
    public static void encode(OpenRankingBoardPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.statKey(), 64);
        buf.m_130130_(packet.topCount());
        buf.m_130130_(packet.entries().size());
        for (Entry entry : packet.entries()) {
            buf.m_130072_(entry.name(), 32);
            buf.writeDouble(entry.value());
        }
    }

    /**
     * The row count read from the buffer drives the loop, so a count of zero gives an empty list.
     */
    public static OpenRankingBoardPacket decode(FriendlyByteBuf buf) {
        String statKey = buf.m_130136_(64);
        int topCount = buf.m_130242_();
        int count = buf.m_130242_();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(buf.m_130136_(32), buf.readDouble()));
        }
        return new OpenRankingBoardPacket(statKey, topCount, entries);
    }

    public static void handle(OpenRankingBoardPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                Minecraft.m_91087_().m_91152_(new RankingBoardScreen(packet))
            )
        );
        ctx.setPacketHandled(true);
    }
}
