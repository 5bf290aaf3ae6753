package com.valvivan.mod.client;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.RequestNpcImportListPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Traite la liste des fichiers d'import NPC reçue du serveur et ouvre le picker,
 * en revenant sur l'éditeur appelant.
 */
public final class ClientNpcImportListHandler {

    /**
     * Only one request is pending at a time. A second request before the reply replaces the first
     * requester.
     */
    private static NpcEditorScreen pendingRequester;

    private ClientNpcImportListHandler() {
    }

    /** Mémorise l'éditeur appelant puis demande la liste au serveur. */
    public static void request(NpcEditorScreen requester) {
        pendingRequester = requester;
        NetworkHandler.CHANNEL.sendToServer(new RequestNpcImportListPacket());
    }

    public static void onListReceived(List<String> fileNames) {
        // A list that arrives with no pending request is ignored. Clearing the requester means a
        // repeated reply opens nothing.
        if (pendingRequester != null) {
            Minecraft.m_91087_().m_91152_(new NpcImportPickerScreen(pendingRequester, fileNames));
            pendingRequester = null;
        }
    }
}
