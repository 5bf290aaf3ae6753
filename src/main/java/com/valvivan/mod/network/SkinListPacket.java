/*
 * Carries a folder name and the ids found in it from server to client. encode writes the folder,
 * then the id count, then each id. decode reads them back in exactly that order. handle queues a
 * client-only call that passes both values to ClientSkinListHandler.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.ClientSkinListHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Servidor -> Cliente. Resposta de RequestSkinListPacket: a pasta pedida e os ids encontrados. */
public record SkinListPacket(String folder, List<String> ids) {

    public static void encode(SkinListPacket packet, FriendlyByteBuf buf) {
        // The folder is bounded at 64 and each id at 256. decode reads with the same bounds, so
        // changing one side alone breaks the format.
        buf.m_130072_(packet.folder(), 64);
        buf.m_130130_(packet.ids().size());
        for (String id : packet.ids()) {
            buf.m_130072_(id, 256);
        }
    }

    public static SkinListPacket decode(FriendlyByteBuf buf) {
        String folder = buf.m_130136_(64);
        // The count written by encode sizes the list up front; a count of zero gives an empty
        // list.
        int count = buf.m_130242_();
        List<String> ids = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ids.add(buf.m_130136_(256));
        }
        return new SkinListPacket(folder, ids);
    }

    public static void handle(SkinListPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work runs later on the queued thread, and DistExecutor runs the inner lambda only on
        // the client dist, so ClientSkinListHandler is never reached on a server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientSkinListHandler.onSkinListReceived(packet.folder(), packet.ids())
        ));
        ctx.setPacketHandled(true);
    }
}
