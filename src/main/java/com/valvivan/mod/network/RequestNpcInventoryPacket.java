/*
 * Carries an NPC entity id from client to server and, if the sender passes the checks, opens that
 * NPC's inventory menu for them. encode and decode write and read the id as a single int. handle
 * runs its checks on the server work queue and ends with NetworkHooks.openScreen, whose extra-data
 * writer sends the NPC entity id again for the client-side menu.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.dialogue.DialogueLogic;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.inventory.NpcInventoryMenu;
import com.valvivan.mod.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public record RequestNpcInventoryPacket(int npcEntityId) {

    /**
     * Limit compared against npc.m_20280_(sender): 20.0 * 20.0 gives 400.0, and any larger value
     * drops the request.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(RequestNpcInventoryPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.npcEntityId());
    }

    public static RequestNpcInventoryPacket decode(FriendlyByteBuf buf) {
        return new RequestNpcInventoryPacket(buf.readInt());
    }

    public static void handle(RequestNpcInventoryPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        // The checks and the screen opening run inside enqueueWork, so they happen on the server
        // main thread; setPacketHandled below runs immediately, before that work.
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            Entity entity = sender.m_9236_().m_6815_(packet.npcEntityId());
            if (!(entity instanceof ValviVanNpc npc)) {
                return;
            }
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) {
                return;
            }
            // Either test grants access: the stack from m_21205_ is the EDITOR_WAND item, or the
            // NPC has its inventory tab enabled and DialogueLogic.matchesAllConditions accepts the
            // sender against the NPC's inventory conditions. The && short-circuits, so the
            // conditions are only evaluated when the tab is enabled.
            boolean isAdmin = sender.m_21205_().m_150930_(ModItems.EDITOR_WAND.get());
            boolean isAuthorizedFriend = npc.isInventoryTabEnabled()
                    && DialogueLogic.matchesAllConditions(npc, sender, npc.getInventoryConditions());
            if (!isAdmin && !isAuthorizedFriend) {
                return;
            }
            NetworkHooks.openScreen(sender, new SimpleMenuProvider(
                            (id, playerInv, player) -> new NpcInventoryMenu(id, playerInv, npc),
                            npc.m_5446_()),
                    buf -> buf.writeInt(npc.m_19879_()));
        });
        ctx.setPacketHandled(true);
    }
}
