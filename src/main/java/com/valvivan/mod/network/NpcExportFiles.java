package com.valvivan.mod.network;

import com.valvivan.mod.data.StructureFiles;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Pasta das exportacoes de NPC (<nome>.nbt), a mesma no client e no servidor.
 */
public final class NpcExportFiles {

    private NpcExportFiles() {
    }

    /** Absolute and normalized, like StructureFiles.directory(). */
    public static Path directory() {
        return FMLPaths.CONFIGDIR.get().resolve("valvivan").resolve("exports").toAbsolutePath().normalize();
    }

    /** Same rules as structure names; "" when nothing usable is left. */
    public static String sanitize(String raw) {
        return StructureFiles.sanitize(raw);
    }
}
