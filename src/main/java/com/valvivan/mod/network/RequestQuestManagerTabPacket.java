/*
 * Asks the server for one tab of an NPC's quest manager and answers with an
 * OpenQuestManagerTabPacket holding the quest summaries for that tab. The npc id is written as an
 * int and the tab as an enum, and decode reads them back in that same order. handle, on the server
 * work queue, looks the entity up by id, builds the list through QuestLogic and sends it back to
 * the sender alone.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.quest.QuestManagerTab;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.quest.QuestLogic;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record RequestQuestManagerTabPacket(int npcEntityId, QuestManagerTab tab) {

    public static void encode(RequestQuestManagerTabPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.npcEntityId());
        buf.m_130068_(packet.tab());
    }

    public static RequestQuestManagerTabPacket decode(FriendlyByteBuf buf) {
        return new RequestQuestManagerTabPacket(buf.readInt(), buf.m_130066_(QuestManagerTab.class));
    }

    public static void handle(RequestQuestManagerTabPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            Entity entity = sender.m_9236_().m_6815_(packet.npcEntityId());
            // The only gates are that the id resolves to a ValviVanNpc and that its quest manager
            // tab is enabled; otherwise no reply is sent.
            if (!(entity instanceof ValviVanNpc npc) || !npc.isQuestManagerTabEnabled()) {
                return;
            }
            // AVAILABLE and ACTIVE are built from the NPC's m_9236_() and the sender, while
            // DELIVER is built from this particular NPC. The switch expression has no default, so
            // a new QuestManagerTab constant needs a case here before the code compiles.
            List<QuestSummary> summaries = switch (packet.tab()) {
                case AVAILABLE -> QuestLogic.buildBoardAvailableQuests(npc.m_9236_(), sender);
                case ACTIVE -> QuestLogic.buildActiveQuestsAcrossNpcs(npc.m_9236_(), sender);
                case DELIVER -> QuestLogic.buildDeliverableHere(npc, sender);
            };
            // The reply echoes the requested npc id and tab so the client can match it to the tab
            // it asked for.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new OpenQuestManagerTabPacket(packet.npcEntityId(), packet.tab(), summaries));
        });
        ctx.setPacketHandled(true);
    }
}
