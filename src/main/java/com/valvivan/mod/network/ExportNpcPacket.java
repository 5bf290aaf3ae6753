/*
 * Saves an NPC's editor data to an NBT file under the export directory supplied by NpcExportFiles.
 * The server requires the sender to hold the editor wand and be within 20 blocks of the NPC. It
 * sanitizes the requested name, resolves it to name + ".nbt" and refuses any path that lands
 * outside that directory. Success or failure is reported to the player in the action bar.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** Cliente -> Servidor. Salva os dados do NPC editado em um arquivo NBT no diretorio de exportacao. */
public record ExportNpcPacket(int entityId, String fileName) {

    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(ExportNpcPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.entityId);
        // The file name is capped at 64 characters on both ends.
        buf.m_130072_(pkt.fileName, 64);
    }

    public static ExportNpcPacket decode(FriendlyByteBuf buf) {
        return new ExportNpcPacket(buf.readInt(), buf.m_130136_(64));
    }

    public static void handle(ExportNpcPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            // The wand is checked when the queued work runs, not when the packet arrives.
            if (player == null || !player.m_21205_().m_150930_(ModItems.EDITOR_WAND.get())) return;
            Entity entity = player.m_9236_().m_6815_(pkt.entityId);
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(player) > MAX_DISTANCE_SQ) return;

            // An input with no allowed characters sanitizes to empty and is reported as an invalid
            // name.
            String safeName = NpcExportFiles.sanitize(pkt.fileName);
            if (safeName.isEmpty()) {
                player.m_5661_(Component.m_237115_("valvivan.export.invalid_name"), true);
                return;
            }

            Path directory = NpcExportFiles.directory();
            // Example: name "castle" becomes castle.nbt inside the directory; normalize collapses
            // any ".." segments before the containment check.
            Path file = directory.resolve(safeName + ".nbt").normalize();
            // Paths that end up outside the directory are dropped without a message.
            if (!file.startsWith(directory)) return;

            try {
                // Created on demand so the first export on a fresh server does not fail.
                Files.createDirectories(directory);
                CompoundTag tag = npc.exportEditorData();
                NbtIo.m_128944_(tag, file.toFile());
                player.m_5661_(Component.m_237110_("valvivan.export.success", safeName), true);
            } catch (IOException e) {
                // Write errors are logged with the target path and reported to the player; nothing
                // is rethrown.
                ValviVan.LOGGER.error("Falha ao exportar NPC para {}", file, e);
                player.m_5661_(Component.m_237115_("valvivan.export.failure"), true);
            }
        });
        ctx.setPacketHandled(true);
    }

}
