package com.valvivan.mod.client;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.RequestSkinPacket;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Cache unico de skins em runtime (cliente).
 *
 * Resolve skin_id -> ResourceLocation carregada via DynamicTexture. Em qualquer render,
 * basta chamar {@link #resolve(String, ResourceLocation)}:
 *
 * - Se o PNG ja foi recebido, devolve o ResourceLocation pronto pra bindar.
 * - Se nao, dispara request DEDUP (1 vez por skin_id) ao servidor pelo NetworkHandler canal
 *   e devolve o fallback ate o PNG chegar (callback {@link #onSkinReceived}).
 *
 * Nao gerencia lifecycle de texturas (sem invalidacao ao desconectar).
 */
public final class ClientSkinCache {

    private static final Map<String, ResourceLocation> RESOLVED = new ConcurrentHashMap<>();
    private static final Map<String, int[]> DIMENSIONS = new ConcurrentHashMap<>(); // [w, h]
    private static final Set<String> REQUESTED = ConcurrentHashMap.newKeySet();

    private ClientSkinCache() {}

    /**
     * Returns the fallback for a null or empty id without sending anything. Otherwise it returns
     * the cached location or the fallback, and asks the server only on the first miss for each id.
     */
    public static ResourceLocation resolve(String skinId, ResourceLocation fallback) {
        if (skinId == null || skinId.isEmpty()) {
            return fallback;
        }
        ResourceLocation loc = RESOLVED.get(skinId);
        if (loc != null) {
            return loc;
        }
        // REQUESTED.add is true only for the first caller, so at most one packet goes out per id
        // even if several renders miss at once. A failed decode leaves the id here, so it is not
        // requested again until forceReload.
        if (REQUESTED.add(skinId)) {
            NetworkHandler.CHANNEL.sendToServer(new RequestSkinPacket(skinId));
        }
        return fallback;
    }

    /**
     * Forca o cache a "esquecer" um skin pelo id, de modo que a proxima chamada de
     * {@link #resolve(String, ResourceLocation)} dispare um novo request ao servidor
     * para re-baixar o PNG.
     */
    public static void forceReload(String skinId) {
        if (skinId == null || skinId.isEmpty()) return;
        RESOLVED.remove(skinId);
        DIMENSIONS.remove(skinId);
        REQUESTED.remove(skinId);
    }

    /** Largura/altura do PNG da skin (ou null se ainda nao recebida). */
    public static int[] getDimensions(String skinId) {
        return DIMENSIONS.get(skinId);
    }

    /**
     * Decoda PNG bytes -> NativeImage -> DynamicTexture -> registra com TextureManager.
     */
    public static void onSkinReceived(String skinId, byte[] pngBytes) {
        try {
            NativeImage img = NativeImage.m_271751_(pngBytes);
            // Dimensions are stored before the texture is registered. An exception after this line
            // leaves dimensions without a resolved location.
            DIMENSIONS.put(skinId, new int[]{img.m_84982_(), img.m_85084_()});
            DynamicTexture tex = new DynamicTexture(img);
            ResourceLocation loc = new ResourceLocation("valvivan",
                    "dynamic_skin/" + sanitize(skinId));
            Minecraft.m_91087_().m_91097_().m_118495_(loc, tex);
            // RESOLVED is written last, so resolve never returns a location that has not been
            // registered.
            RESOLVED.put(skinId, loc);
        } catch (IOException | RuntimeException e) {
            ValviVan.LOGGER.error("Falha ao decodificar skin {}", skinId, e);
        }
    }

    /** Sanitiza skin_id pra ResourceLocation path (so a-z0-9_-./). Sufixo de hashCode evita colisao. */
    private static String sanitize(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toLowerCase(Locale.ROOT).toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.' || c == '/') {
                out.append(c);
            } else {
                out.append('_');
            }
        }
        // The hex hash is taken from the id before lowercasing, so ids that differ only in case or
        // in replaced characters still get different paths. For example "A" becomes "a_41", since
        // its hashCode is 65.
        out.append('_').append(Integer.toHexString(s.hashCode()));
        return out.toString();
    }
}
