/*
 * Carries a player's request to withdraw a number of coins of one CoinDenomination through an NPC.
 * The server finds the NPC by entity id in the sender's level. It drops the request with no reply
 * if the entity is not a ValviVanNpc or is past the distance limit. Otherwise it calls
 * BankLogic.withdraw with the NPC's withdraw fee percent. It answers with a BankUpdatePacket that
 * holds the balance from PlayerBankStorage and a translated result message.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.bank.BankLogic;
import com.valvivan.mod.data.PlayerBankStorage;
import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record WithdrawCoinsPacket(int entityId, CoinDenomination denomination, int quantity) {

    /**
     * The same 400 limit as SellItemPacket, compared with m_20280_ between the NPC and the player.
     */
    private static final double MAX_DISTANCE_SQ = 400D;

    public static void encode(WithdrawCoinsPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        buf.m_130068_(packet.denomination());
        buf.m_130130_(packet.quantity());
    }

    public static WithdrawCoinsPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        // The denomination is read back with CoinDenomination.class at the same position it was
        // written in encode, between the entity id and the quantity.
        CoinDenomination denomination = buf.m_130066_(CoinDenomination.class);
        int quantity = buf.m_130242_();
        return new WithdrawCoinsPacket(entityId, denomination, quantity);
    }

    public static void handle(WithdrawCoinsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();

        ctx.enqueueWork(() -> {
            if (player == null) {
                return;
            }

            Entity entity = player.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) {
                return;
            }

            if (npc.m_20280_(player) > MAX_DISTANCE_SQ) {
                return;
            }

            // The raw quantity is passed on without a floor, unlike SellItemPacket, so
            // BankLogic.withdraw decides whether it is valid. The fee comes from each NPC, so the
            // same request can cost differently at different NPCs.
            BankLogic.WithdrawResult result = BankLogic.withdraw(
                    player, packet.denomination(), packet.quantity(), npc.getWithdrawFeePercent());

            // The switch covers every WithdrawResult constant with no default, so a new constant
            // needs a case here or this will not compile.
            MutableComponent component = switch (result) {
                case OK -> Component.m_237115_("valvivan.bank_result.withdraw_ok");
                case INVALID_AMOUNT -> Component.m_237115_("valvivan.bank_result.invalid_amount");
                case NOT_ENOUGH_IN_BANK -> Component.m_237115_("valvivan.bank_result.not_enough_in_bank");
            };
            Component message = component;

            // The balance is read after withdraw, so it shows this request's effect, or the
            // unchanged balance when the request failed.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new BankUpdatePacket(PlayerBankStorage.getBalance(player), message));
        });

        ctx.setPacketHandled(true);
    }
}
