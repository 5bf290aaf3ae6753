/*
 * Handles a client's request to buy a product from an NPC's shop, possibly several units at once.
 * After checking the sender, the entity and the distance, the server finds the product by id and
 * repeats ShopLogic.purchase up to the requested quantity. It replies with a ShopUpdatePacket
 * holding fresh product and buyback summaries and a message for the last purchase result.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.shop.ShopLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record PurchaseProductPacket(int entityId, String productId, int quantity) {

    /**
     * 20 squared; requests where npc.m_20280_(sender) is above it are dropped with no reply.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(PurchaseProductPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        buf.m_130072_(packet.productId(), 64);
        buf.m_130130_(packet.quantity());
    }

    public static PurchaseProductPacket decode(FriendlyByteBuf buf) {
        return new PurchaseProductPacket(buf.readInt(), buf.m_130136_(64), buf.m_130242_());
    }

    public static void handle(PurchaseProductPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;
            Entity entity = sender.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) return;

            NpcShopProduct product = findProduct(npc, packet.productId());
            Component message;
            if (product == null) {
                message = Component.m_237115_("valvivan.shop_result.product_gone");
            } else {
                // A quantity of zero or less is treated as 1. Purchases stop at the first non-OK
                // result, and units bought before it stay bought. With quantity 3 and CANT_AFFORD
                // on the second try, one unit is bought and the message reports CANT_AFFORD.
                int quantity = Math.max(1, packet.quantity());
                ShopLogic.PurchaseResult lastResult = ShopLogic.PurchaseResult.OK;
                for (int i = 0; i < quantity; i++) {
                    lastResult = ShopLogic.purchase(npc, sender, product);
                    if (lastResult != ShopLogic.PurchaseResult.OK) break;
                }
                message = describeResult(lastResult);
            }
            // The reply goes out even when the product is gone, so the client list is rebuilt from
            // the server's current state.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sender),
                    new ShopUpdatePacket(
                            ShopLogic.buildProductSummaries(npc, sender),
                            ShopLogic.buildBuybackSummaries(npc, sender),
                            message
                    )
            );
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Returns the first product whose id equals the requested one, or null when none does.
     */
    private static NpcShopProduct findProduct(ValviVanNpc npc, String id) {
        for (NpcShopProduct product : npc.getShopProducts()) {
            if (product.id().equals(id)) return product;
        }
        return null;
    }

    /**
     * There is no default case, so a new PurchaseResult constant needs a case here or the switch
     * expression won't compile.
     */
    private static Component describeResult(ShopLogic.PurchaseResult result) {
        return switch (result) {
            case OK -> Component.m_237115_("valvivan.shop_result.purchase_ok");
            case LOCKED -> Component.m_237115_("valvivan.shop_result.locked");
            case SOLD_OUT -> Component.m_237115_("valvivan.shop_result.sold_out");
            case CANT_AFFORD -> Component.m_237115_("valvivan.shop_result.purchase_cant_afford");
            case INVALID_ITEM -> Component.m_237115_("valvivan.shop_result.product_misconfigured");
        };
    }
}
