/*
 * Client-to-server request carrying one NPC entity id; on the server thread handle resolves it in
 * the sender's level and drops it if the entity is not a ValviVanNpc, is farther than 20 blocks,
 * or canInviteHome rejects the sender's UUID, otherwise calling inviteHome.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.entity.ValviVanNpc;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Cliente -> Servidor: jogador convida o NPC para morar em sua casa.
 */
public record InviteNpcHomePacket(int entityId) {
    private static final double MAX_DISTANCE_SQ = 20.0D * 20.0D;

    public static void encode(InviteNpcHomePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
    }

    public static InviteNpcHomePacket decode(FriendlyByteBuf buf) {
        return new InviteNpcHomePacket(buf.readInt());
    }

    public static void handle(InviteNpcHomePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;

            Entity entity = sender.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) return;
            // Eligibility is decided from the player's UUID alone, while inviteHome receives the
            // whole player object.
            if (!npc.canInviteHome(sender.m_20148_())) return;

            npc.inviteHome(sender);
        });
        ctx.setPacketHandled(true);
    }
}
