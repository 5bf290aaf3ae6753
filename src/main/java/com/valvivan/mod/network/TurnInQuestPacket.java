/*
 * Carries a client's request to turn in one quest at an NPC, named by entity id and quest id.
 * Encode and decode must handle the int then the string in the same order with the same 64 limit.
 * On the server, handle rechecks sender, entity type, distance and quest state before delivering.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.quest.QuestLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: request to turn in a quest at an NPC.
 * The server verifies the turn-in is currently valid before completing it.
 */
public record TurnInQuestPacket(int entityId, String questId) {

    /**
     * Any value above 400 from npc.m_20280_(sender) rejects the request; exactly 400 passes.
     */
    private static final double MAX_DISTANCE_SQ = 400.0;

    public static void encode(TurnInQuestPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        buf.m_130072_(packet.questId(), 64);
    }

    public static TurnInQuestPacket decode(FriendlyByteBuf buf) {
        return new TurnInQuestPacket(
                buf.readInt(),
                buf.m_130136_(64)
        );
    }

    public static void handle(TurnInQuestPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            // A null sender means no server player sent the packet, so nothing is done.
            if (sender == null) return;

            Entity entity = sender.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) return;

            for (NpcQuestDefinition quest : npc.getQuests()) {
                // If ids repeat, a match that isn't ready is skipped and the next is checked; the
                // return stops after one delivery.
                if (!quest.id().equals(packet.questId())) continue;
                if (QuestLogic.effectiveState(npc, sender, quest) != QuestState.READY_TO_TURN_IN) continue;
                QuestLogic.deliverQuest(npc, sender, quest);
                return;
            }
        });
        // Marked handled at once, though the queued work runs later and may still reject the
        // request.
        ctx.setPacketHandled(true);
    }
}
