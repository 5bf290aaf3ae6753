/*
 * Server-to-client reply carrying the player's bank balance and a result message, as sent by
 * DepositCoinsPacket. On the client it reaches NpcBankScreen only if that screen is currently
 * open; otherwise the update is dropped.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcBankScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record BankUpdatePacket(long balance, Component message) {

    public static void encode(BankUpdatePacket pkt, FriendlyByteBuf buf) {
        // Balance first, then the chat component; decode reads them in the same order.
        buf.m_130103_(pkt.balance);
        buf.m_130083_(pkt.message);
    }

    public static BankUpdatePacket decode(FriendlyByteBuf buf) {
        long balance = buf.m_130258_();
        Component message = buf.m_130238_();
        return new BankUpdatePacket(balance, message);
    }

    public static void handle(BankUpdatePacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // DistExecutor keeps client-only classes such as NpcBankScreen from being loaded on a
        // dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            net.minecraft.client.gui.screens.Screen currentScreen =
                    net.minecraft.client.Minecraft.m_91087_().f_91080_;
            // If the player has already closed the bank screen, nothing is shown.
            if (currentScreen instanceof NpcBankScreen screen) {
                screen.onBankUpdated(pkt.balance, pkt.message);
            }
        }));
        ctx.setPacketHandled(true);
    }

}
