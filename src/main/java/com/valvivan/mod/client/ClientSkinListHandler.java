package com.valvivan.mod.client;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.RequestSkinListPacket;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Controller client-side do picker de skins. Ponto unico de coordenacao do fluxo
 * "tela pede a lista → servidor responde → abre picker → usuario escolhe → callback".
 */
public final class ClientSkinListHandler {

    /**
     * Only one request can be pending. A second request before the reply replaces the first screen
     * and callback.
     */
    private static Screen pendingRequester;
    private static Consumer<String> pendingOnSelect;

    private ClientSkinListHandler() {}

    /** Atalho: pede a pasta padrão "skins". */
    public static void request(Screen requester, Consumer<String> onSelect) {
        request(requester, "skins", onSelect);
    }

    /** Versão parametrizada por pasta. */
    public static void request(Screen requester, String folder, Consumer<String> onSelect) {
        pendingRequester = requester;
        pendingOnSelect = onSelect;
        NetworkHandler.CHANNEL.sendToServer(new RequestSkinListPacket(folder));
    }

    /**
     * Replies arriving with nothing pending are ignored. The folder in the reply is not compared
     * with the one requested.
     */
    public static void onSkinListReceived(String folder, List<String> relPaths) {
        if (pendingRequester == null) return;
        Minecraft.m_91087_().m_91152_(
                new NpcSkinPickerScreen(pendingRequester, folder, relPaths, pendingOnSelect));
        // Cleared after the picker is built, so a duplicate reply does nothing.
        pendingRequester = null;
        pendingOnSelect = null;
    }
}
