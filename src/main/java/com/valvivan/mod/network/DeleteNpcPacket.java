package com.valvivan.mod.network;

import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Cliente → Servidor: pede para apagar permanentemente o NPC alvo.
 * O servidor valida a distância antes de chamar {@code discard()} — irreversivel.
 */
public record DeleteNpcPacket(int entityId) {

    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(DeleteNpcPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.entityId);
    }

    public static DeleteNpcPacket decode(FriendlyByteBuf buf) {
        return new DeleteNpcPacket(buf.readInt());
    }

    public static void handle(DeleteNpcPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null) return;
            if (!player.m_21205_().m_150930_(ModItems.EDITOR_WAND.get())) return;
            Entity entity = player.m_9236_().m_6815_(pkt.entityId);
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(player) > MAX_DISTANCE_SQ) return;
            npc.m_146870_();   // remove sem drop de itens (não é morte)
        });
        ctx.setPacketHandled(true);
    }

}
