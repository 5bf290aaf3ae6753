/*
 * Carries no data: encode writes nothing and decode builds an empty record. The handler reads the
 * sender on the network thread. Then, on the server thread, it clears the pending structure
 * selection kept for that player; a null sender is ignored.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.structure.StructureSelectionManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Cliente -> Servidor. Descarta a selecao de estrutura pendente do jogador. */
public record ClearStructureSelectionPacket() {

    public static void encode(ClearStructureSelectionPacket packet, FriendlyByteBuf buf) {
    }

    public static ClearStructureSelectionPacket decode(FriendlyByteBuf buf) {
        return new ClearStructureSelectionPacket();
    }

    public static void handle(ClearStructureSelectionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            StructureSelectionManager.clear(sender.m_20148_());
        });
        ctx.setPacketHandled(true);
    }
}
