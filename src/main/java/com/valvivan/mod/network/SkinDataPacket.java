/*
 * Delivers the bytes of one skin to the client, keyed by a string id of at most 256. The client
 * hands the id and bytes to ClientSkinCache.onSkinReceived on its work queue. The handler does
 * nothing outside the client dist.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.ClientSkinCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SkinDataPacket(String skinId, byte[] data) {

    public static void encode(SkinDataPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.skinId(), 256);
        buf.m_130087_(packet.data());
    }

    /**
     * The id is read first, then the byte array, mirroring encode; the 256 cap must match on both
     * sides.
     */
    public static SkinDataPacket decode(FriendlyByteBuf buf) {
        String skinId = buf.m_130136_(256);
        byte[] data = buf.m_130052_();
        return new SkinDataPacket(skinId, data);
    }

    public static void handle(SkinDataPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            ClientSkinCache.onSkinReceived(packet.skinId(), packet.data())
        ));
        ctx.setPacketHandled(true);
    }
}
