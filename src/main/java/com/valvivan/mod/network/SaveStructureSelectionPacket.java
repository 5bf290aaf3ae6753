/*
 * Asks the server to save the sender's pending two-corner structure selection under a given name,
 * which travels as a string of at most 48 characters. handle, on the server work queue, looks up
 * the selection under the sender's m_20148_() key, requires it to be complete and in the same
 * dimension as the sender's current level, runs StructureCapture.capture with both corners and the
 * name, and reports the outcome to the sender as a translatable message.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.structure.StructureCapture;
import com.valvivan.mod.structure.StructureSelectionManager;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public record SaveStructureSelectionPacket(String name) {

    public static void encode(SaveStructureSelectionPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.name(), 48);
    }

    public static SaveStructureSelectionPacket decode(FriendlyByteBuf buf) {
        return new SaveStructureSelectionPacket(buf.m_130136_(48));
    }

    public static void handle(SaveStructureSelectionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            Optional<StructureSelectionManager.Selection> selection = StructureSelectionManager.get(sender.m_20148_());
            // A missing selection and an incomplete one both get the same no_pending_selection
            // message.
            if (selection.isEmpty() || !selection.get().isComplete()) {
                sender.m_5661_(Component.m_237115_("valvivan.structure.no_pending_selection"), true);
                return;
            }
            StructureSelectionManager.Selection sel = selection.get();
            Level level = sender.m_9236_();
            // The capture reads blocks from the sender's current level, so the dimension stored
            // with the selection must equal that level's m_46472_(); otherwise the corners would
            // be read from a different world.
            if (!(level instanceof ServerLevel serverLevel) || !serverLevel.m_46472_().equals(sel.dimension())) {
                sender.m_5661_(Component.m_237115_("valvivan.structure.wrong_dimension"), true);
                return;
            }
            StructureCapture.CaptureResult result = StructureCapture.capture(serverLevel, sel.corner1(), sel.corner2(), packet.name());
            // Each CaptureResult maps to its own translation key; the switch expression has no
            // default, so a new result constant needs a case here before the code compiles.
            Component message = switch (result) {
                case OK -> Component.m_237115_("valvivan.structure.saved");
                case INVALID_NAME -> Component.m_237115_("valvivan.structure.invalid_name");
                case TOO_LARGE -> Component.m_237115_("valvivan.structure.too_large");
                case IO_ERROR -> Component.m_237115_("valvivan.structure.save_failed");
            };
            sender.m_5661_(message, true);
            // Clearing only on OK keeps the selection after INVALID_NAME, TOO_LARGE or IO_ERROR,
            // so the player can try again, for example with another name.
            if (result == StructureCapture.CaptureResult.OK) {
                StructureSelectionManager.clear(sender.m_20148_());
            }
        });
        ctx.setPacketHandled(true);
    }
}
