/*
 * Carries updated property tax summaries and a result message to the client and passes them to the
 * open NpcPropertiesScreen. The summary list is written and read with OpenNpcPlayerMenuPacket's
 * helpers, so its layout follows that class, and the message comes after it.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcPropertiesScreen;
import com.valvivan.mod.data.property.PropertyTaxSummary;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PropertyUpdatePacket(List<PropertyTaxSummary> properties, Component message) {

    public static void encode(PropertyUpdatePacket packet, FriendlyByteBuf buf) {
        OpenNpcPlayerMenuPacket.writePropertySummaries(buf, packet.properties());
        buf.m_130083_(packet.message());
    }

    public static PropertyUpdatePacket decode(FriendlyByteBuf buf) {
        List<PropertyTaxSummary> properties = OpenNpcPlayerMenuPacket.readPropertySummaries(buf);
        Component message = buf.m_130238_();
        return new PropertyUpdatePacket(properties, message);
    }

    public static void handle(PropertyUpdatePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Only an NpcPropertiesScreen held in Minecraft.m_91087_().f_91080_ receives the
                // update. If the player has any other screen or none, the packet is ignored.
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen instanceof NpcPropertiesScreen propertiesScreen) {
                    propertiesScreen.onPropertiesUpdated(packet.properties(), packet.message());
                }
            })
        );
        ctx.setPacketHandled(true);
    }
}
