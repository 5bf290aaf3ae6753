/*
 * Has no payload. On the server thread it rebuilds the board quests available to the sender and
 * sends them back as OpenQuestBoardPacket, so the open board shows the state after the accept. A
 * null sender gets no reply.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.quest.QuestLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Cliente -> Servidor. Sent after an accept on the board; the reply is the board's quests again,
 * built the same way as QuestBoardBlock's use.
 */
public record RequestQuestBoardPacket() {

    public static void encode(RequestQuestBoardPacket packet, FriendlyByteBuf buf) {
    }

    public static RequestQuestBoardPacket decode(FriendlyByteBuf buf) {
        return new RequestQuestBoardPacket();
    }

    public static void handle(RequestQuestBoardPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            // The quests are built for the level the sender is in when the packet is handled.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender),
                    new OpenQuestBoardPacket(QuestLogic.buildBoardAvailableQuests(sender.m_9236_(), sender)));
        });
        ctx.setPacketHandled(true);
    }
}
