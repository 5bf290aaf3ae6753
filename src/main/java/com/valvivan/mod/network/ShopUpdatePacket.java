/*
 * Encoding reuses OpenNpcPlayerMenuPacket's summary writers and readers, so the product and
 * buyback layout matches the packet that opens the shop. The message comes after both lists. On
 * the client the update is applied only when the current screen is an NpcShopScreen. An update
 * that arrives after the player has closed the shop is discarded.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcShopScreen;
import com.valvivan.mod.data.shop.ShopBuybackSummary;
import com.valvivan.mod.data.shop.ShopProductSummary;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server→client: refresh the open NPC shop screen. Carries the rebuilt product
 * and buyback lists along with feedback text.
 */
public record ShopUpdatePacket(List<ShopProductSummary> products,
                               List<ShopBuybackSummary> offers,
                               Component message) {

    public static void encode(ShopUpdatePacket packet, FriendlyByteBuf buf) {
        OpenNpcPlayerMenuPacket.writeShopProductSummaries(buf, packet.products());
        OpenNpcPlayerMenuPacket.writeShopBuybackSummaries(buf, packet.offers());
        buf.m_130083_(packet.message());
    }

    /**
     * Reads in encode's order: products, then buyback offers, then the message. Swapping any pair
     * would misread the buffer.
     */
    public static ShopUpdatePacket decode(FriendlyByteBuf buf) {
        List<ShopProductSummary> products = OpenNpcPlayerMenuPacket.readShopProductSummaries(buf);
        List<ShopBuybackSummary> offers = OpenNpcPlayerMenuPacket.readShopBuybackSummaries(buf);
        Component message = buf.m_130238_();
        return new ShopUpdatePacket(products, offers, message);
    }

    public static void handle(ShopUpdatePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // DistExecutor keeps the client-only Minecraft and screen classes from loading when this
        // code runs on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Screen current = Minecraft.m_91087_().f_91080_;
            if (current instanceof NpcShopScreen shop) {
                shop.onShopUpdated(packet.products(), packet.offers(), packet.message());
            }
        }));
        ctx.setPacketHandled(true);
    }
}
