/*
 * Answers a player's request for the NPC exports the server can import. On the server thread it
 * lists the export directory's own entries (not subfolders) and keeps regular files ending in
 * .nbt. It strips that extension, sorts the names case-insensitively and sends them back as
 * NpcImportListPacket. A missing directory or a failed listing still sends a reply, with an empty
 * list.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.ValviVan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Cliente -> Servidor. Lists the export folder's "<name>.nbt" files by name, without ".nbt",
 * keeping only names that ImportNpcPacket resolves back to the same file.
 */
public record RequestNpcImportListPacket() {

    public static void encode(RequestNpcImportListPacket packet, FriendlyByteBuf buf) {
    }

    public static RequestNpcImportListPacket decode(FriendlyByteBuf buf) {
        return new RequestNpcImportListPacket();
    }

    public static void handle(RequestNpcImportListPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            Path directory = NpcExportFiles.directory();
            List<String> names = new ArrayList<>();
            if (Files.isDirectory(directory)) {
                try (Stream<Path> files = Files.list(directory)) {
                    // Example: "Guard_1.nbt" lists as "Guard_1". "my npc.nbt" is dropped because
                    // sanitizing gives "my_npc", and a file named just ".nbt" is dropped as empty.
                    files.filter(Files::isRegularFile)
                            .map(file -> file.getFileName().toString())
                            .filter(name -> name.endsWith(".nbt"))
                            .map(name -> name.substring(0, name.length() - ".nbt".length()))
                            .filter(name -> !name.isEmpty() && NpcExportFiles.sanitize(name).equals(name))
                            .forEach(names::add);
                } catch (IOException e) {
                    ValviVan.LOGGER.error("Falha ao listar as exportacoes em {}", directory, e);
                    // Partial results are dropped, so a failed listing sends an empty list rather
                    // than a truncated one.
                    names.clear();
                }
            }
            names.sort(String.CASE_INSENSITIVE_ORDER);
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new NpcImportListPacket(names));
        });
        ctx.setPacketHandled(true);
    }
}
