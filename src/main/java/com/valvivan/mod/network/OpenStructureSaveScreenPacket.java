/*
 * Sends two block corners to the client and opens a StructureSaveScreen for the region they span.
 * decode reads the corners back in the same order that encode wrote them.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.StructureSaveScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenStructureSaveScreenPacket(BlockPos corner1, BlockPos corner2) {

    public static void encode(OpenStructureSaveScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.corner1());
        buf.m_130064_(packet.corner2());
    }

    public static OpenStructureSaveScreenPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first position read becomes corner1,
        // matching the write order in encode.
        return new OpenStructureSaveScreenPacket(buf.m_130135_(), buf.m_130135_());
    }

    /**
     * The screen is built on the main thread and only on the client distribution.
     */
    public static void handle(OpenStructureSaveScreenPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                Minecraft.m_91087_().m_91152_(new StructureSaveScreen(packet.corner1(), packet.corner2()))
            )
        );
        ctx.setPacketHandled(true);
    }
}
