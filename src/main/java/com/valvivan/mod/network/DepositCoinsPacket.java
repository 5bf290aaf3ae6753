/*
 * Moves coins of one denomination from the player's inventory into the bank balance while the
 * player is within 20 blocks of a ValviVan NPC. BankLogic.deposit does the transfer and
 * validation. The handler translates its result into a message and always replies with a
 * BankUpdatePacket carrying the current balance from PlayerBankStorage, which NpcBankScreen shows.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.bank.BankLogic;
import com.valvivan.mod.data.PlayerBankStorage;
import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Cliente -> Servidor. Move denominations do inventario do player para o saldo do banco. */
public record DepositCoinsPacket(int entityId, CoinDenomination denomination, int quantity) {

    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(DepositCoinsPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.entityId);
        // The denomination is written as an enum and the quantity as a variable-length int; decode
        // reads them in the same order.
        buf.m_130068_(pkt.denomination);
        buf.m_130130_(pkt.quantity);
    }

    public static DepositCoinsPacket decode(FriendlyByteBuf buf) {
        // Quantity is not range-checked here; that is left to BankLogic.deposit.
        return new DepositCoinsPacket(buf.readInt(), buf.m_130066_(CoinDenomination.class), buf.m_130242_());
    }

    public static void handle(DepositCoinsPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null) return;
            Entity entity = player.m_9236_().m_6815_(pkt.entityId);
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(player) > MAX_DISTANCE_SQ) return;

            BankLogic.DepositResult result = BankLogic.deposit(player, pkt.denomination, pkt.quantity);
            // Exhaustive enum switch: a new DepositResult constant fails compilation until it is
            // given a key.
            net.minecraft.network.chat.Component message = switch (result) {
                case OK -> net.minecraft.network.chat.Component.m_237115_("valvivan.bank_result.deposit_ok");
                case INVALID_AMOUNT -> net.minecraft.network.chat.Component.m_237115_("valvivan.bank_result.invalid_amount");
                case NOT_ENOUGH_IN_INVENTORY -> net.minecraft.network.chat.Component.m_237115_("valvivan.bank_result.not_enough_denomination");
            };
            // The balance is read after the deposit, so a failed attempt still reports the
            // unchanged balance.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new BankUpdatePacket(PlayerBankStorage.getBalance(player), message));
        });
        ctx.setPacketHandled(true);
    }

}
