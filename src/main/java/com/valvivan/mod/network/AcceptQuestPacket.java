/*
 * Lets a client accept a quest offered by a ValviVan NPC. The server resolves the NPC and decides
 * whether the 20-block distance rule applies. It then accepts, through QuestLogic, the first quest
 * with the requested id whose effective state for this player is AVAILABLE. The client may ask to
 * skip the distance check, but that flag only takes effect when the named quest on that NPC comes
 * from the quest board.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.QuestOrigin;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.quest.QuestLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** Cliente -> Servidor. Jogador aceita uma missao disponivel. */
public record AcceptQuestPacket(int entityId, String questId, boolean skipDistanceCheck) {

    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    /**
     * Normal dialogue path: the distance check always applies.
     */
    public AcceptQuestPacket(int entityId, String questId) {
        this(entityId, questId, false);
    }

    public static void encode(AcceptQuestPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.entityId);
        // Quest ids longer than 64 characters are rejected, since encode and decode share the same
        // limit.
        buf.m_130072_(pkt.questId, 64);
        buf.writeBoolean(pkt.skipDistanceCheck);
    }

    public static AcceptQuestPacket decode(FriendlyByteBuf buf) {
        return new AcceptQuestPacket(buf.readInt(), buf.m_130136_(64), buf.readBoolean());
    }

    public static void handle(AcceptQuestPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null) return;
            Entity entity = player.m_9236_().m_6815_(pkt.entityId);
            if (!(entity instanceof ValviVanNpc npc)) return;
            // The board and the quest manager skip the distance check, and only for board quests.
            boolean boardQuest = pkt.skipDistanceCheck && npc.getQuests().stream()
                    .anyMatch(quest -> quest.id().equals(pkt.questId) && quest.origin() == QuestOrigin.QUEST_BOARD);
            // Example: skipDistanceCheck true but a quest origin other than QUEST_BOARD leaves
            // boardQuest false, so a player 25 blocks away (625 > 400) is still refused.
            if (!boardQuest && npc.m_20280_(player) > MAX_DISTANCE_SQ) return;

            // Stops at the first match, so even with duplicate ids at most one quest is accepted
            // per packet; a quest in any other state is ignored without a reply.
            for (NpcQuestDefinition quest : npc.getQuests()) {
                if (quest.id().equals(pkt.questId)
                        && QuestLogic.effectiveState(npc, player, quest) == QuestState.AVAILABLE) {
                    QuestLogic.acceptQuest(npc, player, quest);
                    return;
                }
            }
        });
        ctx.setPacketHandled(true);
    }

}
