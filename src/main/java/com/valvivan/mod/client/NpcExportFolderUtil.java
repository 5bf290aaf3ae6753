package com.valvivan.mod.client;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.network.NpcExportFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.Util;

/**
 * Abre a pasta de exportação de NPCs no gerenciador de arquivos do SO, criando-a se necessário.
 */
final class NpcExportFolderUtil {
    private NpcExportFolderUtil() {
    }

    static void open() {
        open(NpcExportFiles.directory());
    }

    static void open(Path dir) {
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            ValviVan.LOGGER.error("Falha ao criar a pasta {}", dir, e);
            // If the folder cannot be created, the error is logged and nothing is opened.
            return;
        }
        Util.m_137581_().m_137644_(dir.toFile());
    }
}
