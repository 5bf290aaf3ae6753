/*
 * Starts or stops an NPC following the requesting player. After sender, entity and distance
 * checks, the server requires the follow tab to be enabled and all follow conditions to match, for
 * starting and stopping alike. startFollowing or stopFollowing then changes the state. Each
 * outcome past those checks, success or refusal, is reported through sendUpdate as a
 * FollowUpdatePacket.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.dialogue.DialogueLogic;
import com.valvivan.mod.economy.CopperCurrencyProvider;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C2S — the player presses the start or stop button of the follow tab.
 *
 * <p>The server only starts/stops following when the follow tab is enabled
 * and the NPC's follow conditions all match. On start, the current price is
 * debited from the player's copper.</p>
 */
public record RequestNpcFollowPacket(int npcEntityId, boolean start) {

    /**
     * 20 squared; requests from farther away get no reply.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(RequestNpcFollowPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.npcEntityId());
        buf.writeBoolean(packet.start());
    }

    public static RequestNpcFollowPacket decode(FriendlyByteBuf buf) {
        return new RequestNpcFollowPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(RequestNpcFollowPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;
            Entity entity = sender.m_9236_().m_6815_(packet.npcEntityId());
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) return;

            // This is checked for stop requests too, so a player whose conditions no longer match
            // cannot stop the NPC through this packet.
            boolean authorized = npc.isFollowTabEnabled()
                    && DialogueLogic.matchesAllConditions(npc, sender, npc.getFollowConditions());
            if (!authorized) {
                sendUpdate(npc, sender, Component.m_237110_(
                        "valvivan.action.not_ready_follow", npc.getEffectiveName()));
                return;
            }
            if (packet.start()) {
                startFollowing(npc, sender);
            } else {
                stopFollowing(npc, sender);
            }
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Refuses if the NPC is following anyone, not just the sender. A positive price is checked
     * with canAfford and withdrawn before following begins, and a price of 0 or less skips
     * payment. For example, a price of 50 with 30 copper gives the cant-afford message and leaves
     * the state unchanged.
     */
    private static void startFollowing(ValviVanNpc npc, ServerPlayer sender) {
        if (npc.isFollowing()) {
            sendUpdate(npc, sender, Component.m_237110_(
                    "valvivan.action.already_following", npc.getEffectiveName()));
            return;
        }
        long price = npc.getFollowPriceCopper();
        if (price > 0) {
            if (!CopperCurrencyProvider.INSTANCE.canAfford(sender, price)) {
                sendUpdate(npc, sender, Component.m_237115_("valvivan.action.follow_cant_afford"));
                return;
            }
            CopperCurrencyProvider.INSTANCE.withdraw(sender, price);
        }
        npc.startFollowing(sender);
        sendUpdate(npc, sender, Component.m_237110_(
                "valvivan.action.now_following", npc.getEffectiveName()));
    }

    /**
     * When the NPC follows nobody or someone else, nothing changes and the sender gets the
     * not_following message.
     */
    private static void stopFollowing(ValviVanNpc npc, ServerPlayer sender) {
        // Parar exige ser quem está sendo seguido: o NPC não abandona outro player no meio.
        if (npc.isFollowing() && sender.m_20148_().equals(npc.getFollowingPlayerId())) {
            npc.stopFollowing();
            sendUpdate(npc, sender, Component.m_237110_(
                    "valvivan.action.stopped_following", npc.getEffectiveName()));
        } else {
            sendUpdate(npc, sender, Component.m_237110_(
                    "valvivan.action.not_following", npc.getEffectiveName()));
        }
    }

    /**
     * The following flag is read after any state change, so it reflects the new state. It is true
     * only when the sender is the followed player.
     */
    private static void sendUpdate(ValviVanNpc npc, ServerPlayer sender, Component message) {
        boolean following = sender.m_20148_().equals(npc.getFollowingPlayerId());
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sender),
                new FollowUpdatePacket(npc.m_19879_(), following, message)
        );
    }
}
