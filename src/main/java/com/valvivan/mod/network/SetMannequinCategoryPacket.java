/*
 * Lets a client set the category string of a PlayerMannequinBlockEntity at a position. On the
 * server work queue, the sender must exist and pass m_20310_(2), and the position must pass the
 * level's m_46749_ check. The block entity there must also be a mannequin. If any check fails
 * nothing changes, and no reply is sent in any case.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.block.entity.PlayerMannequinBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record SetMannequinCategoryPacket(BlockPos pos, String category) {

    public static void encode(SetMannequinCategoryPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        buf.m_130072_(packet.category(), 64);
    }

    public static SetMannequinCategoryPacket decode(FriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, so the position is read before the
        // string, matching encode.
        return new SetMannequinCategoryPacket(buf.m_130135_(), buf.m_130136_(64));
    }

    public static void handle(SetMannequinCategoryPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null || !player.m_20310_(2)) {
                return;
            }
            Level level = player.m_9236_();
            if (!level.m_46749_(packet.pos())) {
                return;
            }
            BlockEntity entity = level.m_7702_(packet.pos());
            if (entity instanceof PlayerMannequinBlockEntity mannequin) {
                // Whitespace is trimmed before storing, so "  armor " is saved as "armor" and an
                // all-blank string becomes empty.
                mannequin.setCategory(packet.category().trim());
            }
        });
        ctx.setPacketHandled(true);
    }
}
