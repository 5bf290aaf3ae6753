/*
 * Sends a list of quest summaries to the client and opens NpcQuestBoardScreen with them. The wire
 * format is exactly the quest summary list from OpenNpcPlayerMenuPacket, so encode and decode
 * delegate to its helpers, and any layout change there applies here too. handle queues the work
 * for the client and skips opening when f_91073_ is null.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcQuestBoardScreen;
import com.valvivan.mod.data.quest.QuestSummary;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenQuestBoardPacket(List<QuestSummary> summaries) {

    public static void encode(OpenQuestBoardPacket packet, FriendlyByteBuf buf) {
        OpenNpcPlayerMenuPacket.writeQuestSummaries(buf, packet.summaries());
    }

    public static OpenQuestBoardPacket decode(FriendlyByteBuf buf) {
        return new OpenQuestBoardPacket(OpenNpcPlayerMenuPacket.readQuestSummaries(buf));
    }

    public static void handle(OpenQuestBoardPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (Minecraft.m_91087_().f_91073_ != null) {
                NpcQuestBoardScreen.open(packet.summaries());
            }
        }));
        ctx.setPacketHandled(true);
    }
}
