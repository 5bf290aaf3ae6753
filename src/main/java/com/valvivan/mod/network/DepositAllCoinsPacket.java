/*
 * Lets a client ask to deposit all carried coins at a ValviVan NPC, sending only the NPC's entity
 * id as one int. On the server thread, handle checks the request, calls BankLogic.depositAll, and
 * replies to that player alone with the new balance and a translated result message.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.bank.BankLogic;
import com.valvivan.mod.data.PlayerBankStorage;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client → Server: deposit ALL coins currently in the player's inventory. */
public record DepositAllCoinsPacket(int entityId) {

    /**
     * Stored as 20 squared, i.e. 400, since it is compared directly with the value m_20280_
     * returns.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(DepositAllCoinsPacket p, FriendlyByteBuf buf) {
        buf.writeInt(p.entityId());
    }

    public static DepositAllCoinsPacket decode(FriendlyByteBuf buf) {
        return new DepositAllCoinsPacket(buf.readInt());
    }

    public static void handle(DepositAllCoinsPacket p, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null) return;
            Entity entity = player.m_9236_().m_6815_(p.entityId());
            // Unknown ids, non-NPC entities and ones past the limit end the request silently, with
            // no reply.
            if (!(entity instanceof ValviVanNpc)) return;
            if (entity.m_20280_(player) > MAX_DISTANCE_SQ) return;

            BankLogic.DepositResult result = BankLogic.depositAll(player);
            // The switch expression must cover every DepositResult, so any new constant has to be
            // mapped here.
            MutableComponent msg = switch (result) {
                case OK -> Component.m_237115_("valvivan.bank_result.deposit_ok");
                case INVALID_AMOUNT -> Component.m_237115_("valvivan.bank_result.invalid_amount");
                case NOT_ENOUGH_IN_INVENTORY -> Component.m_237115_("valvivan.bank_result.no_coins_in_inventory");
            };
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new BankUpdatePacket(PlayerBankStorage.getBalance(player), msg));
        });
        // Set at once, before the queued work runs.
        ctx.setPacketHandled(true);
    }
}
