/*
 * Carries a player's request to sell against one of an NPC's buyback offers, named by entity id
 * and offer id, for a repeat count. The handler runs on the server work queue and finds the NPC in
 * the sender's level. It drops the request with no reply when there is no such NPC or it is too
 * far. It then finds the offer by id and calls ShopLogic.sell once per unit until a result is not
 * OK. From the distance check onward, the sender always gets a ShopUpdatePacket with rebuilt
 * product and buyback summaries and a translated result message.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.shop.ShopLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record SellItemPacket(int entityId, String offerId, int quantity) {

    /**
     * Compared against m_20280_ between the NPC and the player; 400 is 20 squared.
     */
    private static final double MAX_DISTANCE_SQ = 400D;

    public static void encode(SellItemPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        buf.m_130072_(packet.offerId(), 64);
        buf.m_130130_(packet.quantity());
    }

    /**
     * Reads must follow encode's order: the int entity id, then the offer id under the same 64
     * cap, then the quantity.
     */
    public static SellItemPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        String offerId = buf.m_130136_(64);
        int quantity = buf.m_130242_();
        return new SellItemPacket(entityId, offerId, quantity);
    }

    public static void handle(SellItemPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Taken before enqueueWork; when it is null the packet did not come from a player, and the
        // queued task returns at once.
        ServerPlayer player = ctx.getSender();

        ctx.enqueueWork(() -> {
            if (player == null) {
                return;
            }

            Entity entity = player.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) {
                return;
            }

            // A request that is too far gets no reply at all, unlike a missing offer, which still
            // gets a message.
            if (npc.m_20280_(player) > MAX_DISTANCE_SQ) {
                return;
            }

            NpcShopBuybackOffer offer = findOffer(npc, packet.offerId());
            Component message;
            if (offer == null) {
                message = Component.m_237115_("valvivan.shop_result.offer_gone");
            } else {
                // Zero or negative quantities count as one sale, so a quantity of -3 gives a count
                // of 1.
                int count = Math.max(1, packet.quantity());
                ShopLogic.SellResult lastResult = ShopLogic.SellResult.OK;
                // Each pass is a separate sale, and a failure stops the loop, so earlier sales
                // stay done and only the last result is reported. With count 5 and items for 3,
                // sell returns OK three times, then NOT_ENOUGH, and NOT_ENOUGH becomes the
                // message.
                for (int i = 0; i < count; i++) {
                    lastResult = ShopLogic.sell(npc, player, offer);
                    if (lastResult != ShopLogic.SellResult.OK) {
                        break;
                    }
                }
                message = describeResult(lastResult);
            }

            // Summaries are built after the sales, so the client sees the updated state.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ShopUpdatePacket(
                            ShopLogic.buildProductSummaries(npc, player),
                            ShopLogic.buildBuybackSummaries(npc, player),
                            message));
        });

        ctx.setPacketHandled(true);
    }

    /**
     * Scans in order for an exact id match and returns the first one, or null when the NPC's
     * current offers hold no such id.
     */
    private static NpcShopBuybackOffer findOffer(ValviVanNpc npc, String offerId) {
        for (NpcShopBuybackOffer offer : npc.getBuybackOffers()) {
            if (offer.id().equals(offerId)) {
                return offer;
            }
        }
        return null;
    }

    /**
     * The switch expression has no default, so each new SellResult constant needs a case here or
     * this will not compile.
     */
    private static Component describeResult(ShopLogic.SellResult result) {
        MutableComponent component = switch (result) {
            case OK -> Component.m_237115_("valvivan.shop_result.sell_ok");
            case INVALID_ITEM -> Component.m_237115_("valvivan.shop_result.offer_misconfigured");
            case LOCKED -> Component.m_237115_("valvivan.shop_result.offer_locked");
            case NOT_ENOUGH -> Component.m_237115_("valvivan.shop_result.sell_not_enough");
        };
        return component;
    }
}
