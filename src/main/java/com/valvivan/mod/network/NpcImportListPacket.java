/*
 * Sends one client the sorted list of importable NPC export names, which the client hands to
 * ClientNpcImportListHandler on its main thread. On the wire it is a count followed by that many
 * strings, each capped at 64 characters.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.ClientNpcImportListHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Servidor -> Cliente. Resposta de RequestNpcImportListPacket: os nomes importaveis. */
public record NpcImportListPacket(List<String> fileNames) {

    public static void encode(NpcImportListPacket packet, FriendlyByteBuf buf) {
        // The count goes first; decode reads it back to size the list and run its loop, so both
        // sides must keep this order.
        buf.m_130130_(packet.fileNames().size());
        for (String name : packet.fileNames()) {
            // 64 matches the length cap of StructureFiles.sanitize, and the request handler lists
            // only names equal to their sanitized form, so every listed name fits.
            buf.m_130072_(name, 64);
        }
    }

    public static NpcImportListPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<String> fileNames = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            fileNames.add(buf.m_130136_(64));
        }
        return new NpcImportListPacket(fileNames);
    }

    public static void handle(NpcImportListPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The client-only handler class is reached only through DistExecutor on the client dist,
        // so a dedicated server never loads it.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientNpcImportListHandler.onListReceived(packet.fileNames())
        ));
        ctx.setPacketHandled(true);
    }
}
