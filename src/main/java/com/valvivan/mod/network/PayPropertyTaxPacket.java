/*
 * Handles a client's request to pay tax on a territory through an NPC. The server checks the
 * sender, the target entity and the distance, then calls LumeriaTerritoriesCompat.payTax. It
 * answers with a PropertyUpdatePacket holding fresh property summaries and a translated result
 * message. If any check fails, handling ends with no reply.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.compat.LumeriaTerritoriesCompat;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.property.PropertyLogic;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record PayPropertyTaxPacket(int entityId, UUID territoryId) {

    /**
     * 20 squared, i.e. 400; requests where npc.m_20280_(sender) exceeds it are dropped.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(PayPropertyTaxPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        buf.m_130077_(packet.territoryId());
    }

    public static PayPropertyTaxPacket decode(FriendlyByteBuf buf) {
        return new PayPropertyTaxPacket(buf.readInt(), buf.m_130259_());
    }

    public static void handle(PayPropertyTaxPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The sender is read before the work is queued; a null sender makes the queued task return
        // at once.
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;
            Entity entity = sender.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) return;

            LumeriaTerritoriesCompat.PayTaxResult result = LumeriaTerritoriesCompat.payTax(sender, packet.territoryId());
            Component message = describeResult(result);
            // The reply is sent for every payTax result, so the screen always gets current
            // summaries along with the message.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sender),
                    new PropertyUpdatePacket(PropertyLogic.buildPropertySummaries(sender), message)
            );
        });
        ctx.setPacketHandled(true);
    }

    /**
     * The switch expression has no default, so adding a PayTaxResult constant without a case here
     * fails to compile.
     */
    private static Component describeResult(LumeriaTerritoriesCompat.PayTaxResult result) {
        return switch (result) {
            case OK -> Component.m_237115_("valvivan.property_result.tax_paid");
            case NOT_FOUND -> Component.m_237115_("valvivan.property_result.not_found");
            case TAX_DISABLED -> Component.m_237115_("valvivan.property_result.tax_disabled");
            case NOT_OWNER -> Component.m_237115_("valvivan.property_result.not_owner");
            case CANT_AFFORD -> Component.m_237115_("valvivan.property_result.cant_afford");
            case MOD_NOT_LOADED -> Component.m_237115_("valvivan.property_result.mod_not_loaded");
        };
    }
}
