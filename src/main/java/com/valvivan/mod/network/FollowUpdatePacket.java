/*
 * Server-to-client notice that an NPC started or stopped following the player. On the client it
 * shows the attached message in the action bar. When an NpcDialogueScreen is open, it also passes
 * that screen the new follow state for the given entity id so the follow button can update.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcDialogueScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FollowUpdatePacket(int npcEntityId, boolean following, Component message) {

    public static void encode(FollowUpdatePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.npcEntityId);
        buf.writeBoolean(pkt.following);
        // Written as int, boolean, then component; decode reads in that order.
        buf.m_130083_(pkt.message);
    }

    public static FollowUpdatePacket decode(FriendlyByteBuf buf) {
        return new FollowUpdatePacket(buf.readInt(), buf.readBoolean(), buf.m_130238_());
    }

    public static void handle(FollowUpdatePacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // DistExecutor runs this only on a client, keeping Minecraft client classes off a
        // dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // Mensagem exibida na barra de ação, bem visível.
            if (mc.f_91074_ != null) {
                // Skipped when there is no local player.
                mc.f_91074_.m_5661_(pkt.message, true);
            }
            // Se um diálogo de NPC estiver aberto, avisa a tela para atualizar o botão.
            var currentScreen = mc.f_91080_;
            // Nothing is updated if another screen, or none, is open.
            if (currentScreen instanceof NpcDialogueScreen screen) {
                screen.onFollowStateChanged(pkt.npcEntityId, pkt.following);
            }
        }));
        ctx.setPacketHandled(true);
    }

}
