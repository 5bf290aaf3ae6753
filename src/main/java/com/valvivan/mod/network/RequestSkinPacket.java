/*
 * Lets a client fetch a PNG image by id from the mod's config folder, answered with a
 * SkinDataPacket carrying the raw file bytes. The id travels as a string of at most 256
 * characters. On the server work queue, handle maps the id to a file under valvivan/skins or
 * valvivan/icons in the config directory, drops paths that land outside that folder, missing files
 * and oversized files, and sends the bytes to the requesting player only; read errors are logged
 * and produce no reply.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.ValviVan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record RequestSkinPacket(String skinId) {

    /**
     * 256L * 1024 = 262144 bytes; the size is checked before reading, so a larger file is never
     * loaded into memory.
     */
    private static final long MAX_SKIN_BYTES = 256L * 1024;

    public static void encode(RequestSkinPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.skinId(), 256);
    }

    public static RequestSkinPacket decode(FriendlyByteBuf buf) {
        return new RequestSkinPacket(buf.m_130136_(256));
    }

    public static void handle(RequestSkinPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) {
                return;
            }
            String skinId = packet.skinId();
            // An empty id ends the request with no log line and no reply.
            if (skinId.isEmpty()) {
                return;
            }
            // Ids com prefixo "icons/" sao lidos da subpasta "icons";
            // qualquer outro id resolve relativo a pasta "skins".
            boolean isIcon = skinId.startsWith("icons/");
            String fileName = isIcon ? skinId.substring("icons/".length()) : skinId;
            Path skinsDir = FMLPaths.CONFIGDIR.get().resolve("valvivan")
                    .resolve(isIcon ? "icons" : "skins")
                    .normalize();
            // Both the folder and the file path are normalized before the prefix check, so ".."
            // segments collapse first: the id "../x" becomes skins/../x.png, normalizes to
            // valvivan/x.png, no longer starts with skinsDir, and is rejected with a warning.
            Path resolved = skinsDir.resolve(fileName + ".png").normalize();
            if (!resolved.startsWith(skinsDir)) {
                ValviVan.LOGGER.warn("Pedido de imagem rejeitado (fora da pasta permitida): {}", skinId);
                return;
            }
            // Missing files and directories end silently, without a warning or reply.
            if (!Files.isRegularFile(resolved)) {
                return;
            }
            try {
                if (Files.size(resolved) > MAX_SKIN_BYTES) {
                    ValviVan.LOGGER.warn("Skin {} excede o tamanho maximo permitido, ignorando.", skinId);
                    return;
                }
                byte[] data = Files.readAllBytes(resolved);
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), new SkinDataPacket(skinId, data));
            } catch (IOException e) {
                ValviVan.LOGGER.error("Falha ao ler o arquivo de skin {}", resolved, e);
            }
        });
        ctx.setPacketHandled(true);
    }
}
