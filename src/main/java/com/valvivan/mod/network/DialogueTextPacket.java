package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcDialogueScreen;
import com.valvivan.mod.data.npc.NpcRomanceStatus;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DialogueTextPacket(
        String text,
        int friendshipScore,
        NpcRomanceStatus romanceStatus,
        int romanceScore) {

    public static void encode(DialogueTextPacket pkt, FriendlyByteBuf buf) {
        buf.m_130072_(pkt.text, 512);
        buf.m_130130_(pkt.friendshipScore);
        buf.m_130068_(pkt.romanceStatus);
        buf.m_130130_(pkt.romanceScore);
    }

    public static DialogueTextPacket decode(FriendlyByteBuf buf) {
        return new DialogueTextPacket(
                buf.m_130136_(512),
                buf.m_130242_(),
                buf.m_130066_(NpcRomanceStatus.class),
                buf.m_130242_());
    }

    /**
     * Executado no cliente: entrega o texto recebido à tela de diálogo aberta,
     * se houver. O {@code DistExecutor} garante que este código só roda
     * num cliente (sem isso, o servidor dedicado crasharia ao
     * resolver a referência a {@code NpcDialogueScreen}).
     */
    public static void handle(DialogueTextPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            var currentScreen = net.minecraft.client.Minecraft.m_91087_().f_91080_;
            if (currentScreen instanceof NpcDialogueScreen screen) {
                screen.onDialogueTextReceived(pkt.text, pkt.friendshipScore, pkt.romanceStatus, pkt.romanceScore);
            }
        }));
        ctx.setPacketHandled(true);
    }

}
