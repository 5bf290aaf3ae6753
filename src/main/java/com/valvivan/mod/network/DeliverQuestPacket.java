/*
 * Turns in a quest owned by one ValviVan NPC, possibly at another NPC. The server resolves both
 * entity ids and requires the player to be within 20 blocks of the delivery NPC only. It then
 * passes the first owner quest with the matching id to QuestLogic.deliverQuest, provided that
 * quest is READY_TO_TURN_IN for the player and QuestLogic.deliverableAt accepts that delivery NPC.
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

/** Cliente -> Servidor. Entrega a missao para o NPC correto. */
public record DeliverQuestPacket(int ownerEntityId, String questId, int deliveryEntityId) {

    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(DeliverQuestPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.ownerEntityId);
        buf.m_130072_(pkt.questId, 64);
        // The delivery id comes after the quest id; decode must read int, string, int in that
        // order.
        buf.writeInt(pkt.deliveryEntityId);
    }

    public static DeliverQuestPacket decode(FriendlyByteBuf buf) {
        return new DeliverQuestPacket(buf.readInt(), buf.m_130136_(64), buf.readInt());
    }

    public static void handle(DeliverQuestPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null) return;
            Entity ownerEntity = player.m_9236_().m_6815_(pkt.ownerEntityId);
            Entity deliveryEntity = player.m_9236_().m_6815_(pkt.deliveryEntityId);
            // Both ids must resolve to ValviVan NPCs in the player's level; they may be the same
            // NPC.
            if (!(ownerEntity instanceof ValviVanNpc owner) || !(deliveryEntity instanceof ValviVanNpc deliveryNpc)) return;
            // The owner can be far away: an owner 100 blocks off with a delivery NPC 10 blocks off
            // (100 <= 400) passes.
            if (deliveryNpc.m_20280_(player) > MAX_DISTANCE_SQ) return;

            // Returns after the first delivery, so one packet completes at most one quest.
            for (NpcQuestDefinition quest : owner.getQuests()) {
                if (quest.id().equals(pkt.questId)
                        && QuestLogic.effectiveState(owner, player, quest) == QuestState.READY_TO_TURN_IN
                        && QuestLogic.deliverableAt(quest, owner, deliveryNpc)) {
                    QuestLogic.deliverQuest(owner, player, quest);
                    return;
                }
            }
        });
        ctx.setPacketHandled(true);
    }

}
