package com.valvivan.mod.data;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Pasta dos arquivos de estrutura (.nbt), a mesma no client e no servidor, e limpeza dos nomes.
 */
public final class StructureFiles {

    private static final int MAX_NAME_LENGTH = 64;

    private StructureFiles() {
    }

    /** Absolute and normalized, so the callers' startsWith checks compare like with like. */
    public static Path directory() {
        return FMLPaths.CONFIGDIR.get().resolve("valvivan").resolve("structures").toAbsolutePath().normalize();
    }

    /**
     * Keeps letters, digits, '_' and '-'; whitespace becomes '_' and everything else (dots and
     * separators included) is dropped. Idempotent; "" when nothing usable is left.
     */
    public static String sanitize(String raw) {
        if (raw == null) return "";
        StringBuilder out = new StringBuilder();
        for (char c : raw.trim().toCharArray()) {
            if (Character.isWhitespace(c)) {
                out.append('_');
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-') {
                out.append(c);
            }
            if (out.length() == MAX_NAME_LENGTH) break;
        }
        return out.toString();
    }
}
