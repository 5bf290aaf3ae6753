/*
 * Carries a client's request to give up one territory, identified by UUID, while standing near a
 * ValviVan NPC. The server handler runs on the main thread, resolves the NPC by entity id and
 * enforces the 20-block radius. It then hands the abandonment to LumeriaTerritoriesCompat.
 * Whatever the outcome, it answers with a PropertyUpdatePacket holding the player's refreshed
 * property summaries plus a translated message chosen by describeResult.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.compat.LumeriaTerritoriesCompat;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.property.PropertyLogic;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Cliente -> Servidor. Pede para o Lumeria Territories abandonar a propriedade
 * {@code territoryId}, desde que o jogador esteja perto do NPC {@code entityId}.
 */
public record AbandonPropertyPacket(int entityId, UUID territoryId) {

    /**
     * Squared radius, 20 * 20 = 400, compared against a squared distance so no square root is
     * needed; an NPC 21 blocks away gives 441 and is refused.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    /**
     * Field order here must match decode: the int id first, then the UUID.
     */
    public static void encode(AbandonPropertyPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.entityId);
        buf.m_130077_(pkt.territoryId);
    }

    public static AbandonPropertyPacket decode(FriendlyByteBuf buf) {
        return new AbandonPropertyPacket(buf.readInt(), buf.m_130259_());
    }

    public static void handle(AbandonPropertyPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        // The sender is captured on the network thread; the lambda runs later on the server
        // thread, where world access is allowed.
        ctx.enqueueWork(() -> {
            // Null when the packet did not come from a player connection.
            if (player == null) return;
            Entity entity = player.m_9236_().m_6815_(pkt.entityId);
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(player) > MAX_DISTANCE_SQ) return;

            LumeriaTerritoriesCompat.AbandonResult result =
                    LumeriaTerritoriesCompat.abandon(player, pkt.territoryId);

            // Sent even for failed results, so the client screen always gets a current list and a
            // reason.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new PropertyUpdatePacket(
                            PropertyLogic.buildPropertySummaries(player),
                            describeResult(result)));
        });
        // Marks the packet handled now; the queued work still runs afterward.
        ctx.setPacketHandled(true);
    }

    private static net.minecraft.network.chat.Component describeResult(LumeriaTerritoriesCompat.AbandonResult result) {
        // Exhaustive switch over the enum with no default: adding a result constant stops
        // compilation until a message key is mapped here.
        return switch (result) {
            case OK -> net.minecraft.network.chat.Component.m_237115_("valvivan.property_result.abandoned");
            case NOT_FOUND -> net.minecraft.network.chat.Component.m_237115_("valvivan.property_result.not_found");
            case NOT_OWNER -> net.minecraft.network.chat.Component.m_237115_("valvivan.property_result.not_owner");
            case MOD_NOT_LOADED -> net.minecraft.network.chat.Component.m_237115_("valvivan.property_result.mod_not_loaded");
        };
    }

}
