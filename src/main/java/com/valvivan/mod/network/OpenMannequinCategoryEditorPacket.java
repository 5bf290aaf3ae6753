/*
 * Server-to-client message with a block position and the category currently linked to it; decode
 * reads the position and then the string in the order encode wrote them, and handle opens
 * MannequinCategoryEditScreen with both values on the client thread.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.MannequinCategoryEditScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Servidor -> Cliente: abre o editor de categoria vinculada do mannequin,
 * já com a categoria atual carregada.
 */
public record OpenMannequinCategoryEditorPacket(BlockPos pos, String currentCategory) {
    public static void encode(OpenMannequinCategoryEditorPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos());
        // The category is capped at 64 on both ends, the same cap the Hall of Legends admin packet
        // uses for category keys.
        buf.m_130072_(packet.currentCategory(), 64);
    }

    public static OpenMannequinCategoryEditorPacket decode(FriendlyByteBuf buf) {
        return new OpenMannequinCategoryEditorPacket(buf.m_130135_(), buf.m_130136_(64));
    }

    public static void handle(OpenMannequinCategoryEditorPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Minecraft.m_91087_().m_91152_(
                        new MannequinCategoryEditScreen(packet.pos(), packet.currentCategory()))));
        ctx.setPacketHandled(true);
    }
}
