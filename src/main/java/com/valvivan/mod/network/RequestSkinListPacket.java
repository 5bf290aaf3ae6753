/*
 * Answers a client's request for the image ids in one of two config folders. The handler accepts
 * only "skins" or "icons" and walks that folder including subfolders. It turns each .png file into
 * an id, drops ids over 256 characters, sorts the rest case-insensitively and returns them with
 * the folder name as a SkinListPacket. Any other folder name gets no reply.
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
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Cliente -> Servidor. Lists the PNGs of the "skins" or "icons" folder under the ids
 * RequestSkinPacket serves: the path without ".png", with "icons/" in front for icons.
 */
public record RequestSkinListPacket(String folder) {

    public static void encode(RequestSkinListPacket packet, FriendlyByteBuf buf) {
        // The folder name is capped at 64 characters both when written and when read.
        buf.m_130072_(packet.folder(), 64);
    }

    public static RequestSkinListPacket decode(FriendlyByteBuf buf) {
        return new RequestSkinListPacket(buf.m_130136_(64));
    }

    public static void handle(RequestSkinListPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            String folder = packet.folder();
            // Only these two fixed names are ever resolved to a path; anything else returns
            // without a reply.
            if (!folder.equals("skins") && !folder.equals("icons")) {
                return;
            }
            Path dir = FMLPaths.CONFIGDIR.get().resolve("valvivan").resolve(folder).normalize();
            String prefix = folder.equals("icons") ? "icons/" : "";
            List<String> ids = new ArrayList<>();
            if (Files.isDirectory(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    // Example: skins/knights/red.png gives "knights/red" and icons/face.png gives
                    // "icons/face". Backslash separators become '/' so ids have the same form on
                    // every OS.
                    files.filter(Files::isRegularFile)
                            .map(file -> dir.relativize(file).toString().replace('\\', '/'))
                            .filter(name -> name.endsWith(".png"))
                            .map(name -> prefix + name.substring(0, name.length() - ".png".length()))
                            // Longer ids would not fit RequestSkinPacket's 256-char string.
                            .filter(id -> id.length() <= 256)
                            .forEach(ids::add);
                } catch (IOException e) {
                    ValviVan.LOGGER.error("Falha ao listar a pasta {}", dir, e);
                    // On a walk error the partial list is dropped, and an empty list is still
                    // sent.
                    ids.clear();
                }
            }
            ids.sort(String.CASE_INSENSITIVE_ORDER);
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new SkinListPacket(folder, ids));
        });
        ctx.setPacketHandled(true);
    }
}
