/*
 * Answers a client's dialogue request for a chosen category with the line text and the current
 * relationship. After the sender, entity and distance checks, the server selects an entry and
 * records its use for the player. It may then raise friendship and invite the NPC home, and it
 * replies with a DialogueTextPacket.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;
import com.valvivan.mod.data.npc.NpcFriendshipTier;
import com.valvivan.mod.data.npc.NpcPlayerRelationship;
import com.valvivan.mod.dialogue.DialogueLogic;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record RequestDialoguePacket(int entityId, DialogueCategory category) {

    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;
    /**
     * Sent when no entry is selected or the selected entry's text is blank.
     */
    private static final String FALLBACK_TEXT = "...";

    public static void encode(RequestDialoguePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        // encode and decode must name the same DialogueCategory enum, since decode reads the
        // category back by class.
        buf.m_130068_(packet.category());
    }

    public static RequestDialoguePacket decode(FriendlyByteBuf buf) {
        return new RequestDialoguePacket(buf.readInt(), buf.m_130066_(DialogueCategory.class));
    }

    public static void handle(RequestDialoguePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;
            Entity entity = sender.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) return;

            // Seleção calculada no servidor — o cliente recebe só o resultado.
            Optional<NpcDialogueEntry> entry = DialogueLogic.selectDialogue(npc, sender, packet.category());
            // An entry whose text is blank, e.g. two spaces, is replaced by the fallback here but
            // still counts as used on the next line.
            String text = entry.map(NpcDialogueEntry::text).filter(t -> !t.isBlank()).orElse(FALLBACK_TEXT);
            // Memória mínima por jogador: registra qual entrada foi usada.
            entry.ifPresent(e -> npc.recordDialogueUsage(sender.m_20148_(), e.id()));
            // Afinidade por ação de conversa.
            int index = packet.category().ordinal();
            if (index < NpcFriendshipTier.DIALOGUE_ACTION_DELTAS.length
                    && npc.getRelationshipConfig().gainFromDialogue()) {
                npc.addFriendshipAffinity(sender.m_20148_(), NpcFriendshipTier.dialogueActionDelta(index));
            }
            // O player convidou o NPC pra casa — ele aceita se pode.
            if (packet.category() == DialogueCategory.CONVIDAR && npc.canInviteHome(sender.m_20148_())) {
                npc.inviteHome(sender);
            }
            // Reenvia a relação atual pra a UI.
            NpcPlayerRelationship rel = npc.getRelationship(sender.m_20148_());
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sender),
                    new DialogueTextPacket(text, rel.friendshipScore(), rel.romanceStatus(), rel.romanceScore())
            );
        });
        ctx.setPacketHandled(true);
    }
}
