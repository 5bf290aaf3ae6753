package com.valvivan.mod.structure;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.data.StructureFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places previously captured structures back into the world.
 *
 * <p>Uses the vanilla read API used by structure blocks
 * ({@code StructureTemplateManager.m_230404_}).
 */
public final class StructurePlacer {

    private StructurePlacer() {}

    /**
     * Places the structure {@code structureName} at {@code anchor} in the world {@code level}.
     *
     * @param anchor Anchor block position. Used both as the template's
     *               <i>rotation pivot</i> and as the offset for the
     *               structure's minimum corner.
     * @return {@code true} if the structure was found and placed.
     */
    public static boolean place(ServerLevel level, BlockPos anchor, String structureName) {
        CompoundTag tag = readTag(structureName);
        // Null covers a bad name, a missing file and a read failure, each already logged by
        // readTag.
        if (tag == null) return false;
        return placeTag(level, anchor, tag, structureName);
    }

    /**
     * Places the structure at its <i>original location</i> — the min corner
     * (NW) it had when it was captured, in the same dimension.
     *
     * @return {@code true} if the structure was found, has the original position,
     *         and was placed.
     */
    public static boolean placeAtOriginalLocation(MinecraftServer server, String structureName) {
        CompoundTag tag = readTag(structureName);
        if (tag == null) return false;
        // Files lacking either key can still be placed through place(); only original-location
        // placement refuses them.
        if (!tag.m_128441_("ValviVanOrigin") || !tag.m_128441_("ValviVanDimension")) {
            ValviVan.LOGGER.warn("Estrutura '{}' nao tem posicao original salva (foi capturada antes dessa funcionalidade?)", structureName);
            return false;
        }
        // The stored origin is the min corner written by StructureCapture, so using it as the
        // anchor puts blocks back at their captured coordinates.
        BlockPos origin = NbtUtils.m_129239_(tag.m_128469_("ValviVanOrigin"));
        ResourceKey<Level> dimension =
                ResourceKey.m_135785_(
                        Registries.f_256858_,
                        new ResourceLocation(tag.m_128461_("ValviVanDimension")));
        // The dimension comes from the file, so it may name a level this server has not loaded.
        ServerLevel level = server.m_129880_(dimension);
        if (level == null) {
            ValviVan.LOGGER.warn("Dimensao '{}' da estrutura '{}' nao esta carregada", dimension.m_135782_(), structureName);
            return false;
        }
        return placeTag(level, origin, tag, structureName);
    }

    private static boolean placeTag(ServerLevel level, BlockPos anchor, CompoundTag tag, String structureName) {
        try {
            // m_215082_() = getStructureTemplateManager()
            StructureTemplateManager manager = level.m_215082_();
            StructureTemplate template = manager.m_230404_(tag); // readStructure(tag)
            // Settings are left at their defaults, with no rotation or mirroring, so using the
            // anchor as the pivot as well does not move the result.
            StructurePlaceSettings settings = new StructurePlaceSettings();
            // m_230328_() = StructureTemplate.placeInWorld(level, pos, pivot, settings, random, flags)
            return template.m_230328_(level, anchor, anchor, settings, level.m_213780_(), 2);
        } catch (Exception e) {
            ValviVan.LOGGER.error("Falha ao posicionar a estrutura '{}'", structureName, e);
            return false;
        }
    }

    private static CompoundTag readTag(String structureName) {
        String name = StructureFiles.sanitize(structureName);
        if (name.isEmpty()) return null;
        Path dir = StructureFiles.directory();
        // Same sanitizing and ".nbt" suffix as StructureCapture, so a captured name resolves to
        // the same file.
        Path in = dir.resolve(name + ".nbt").normalize();
        // Anything outside the folder, a directory, or a missing path is treated as not found.
        if (!in.startsWith(dir) || !Files.isRegularFile(in)) {
            ValviVan.LOGGER.warn("Estrutura '{}' nao encontrada em {}", structureName, dir);
            return null;
        }
        try {
            return NbtIo.m_128937_(in.toFile());
        } catch (IOException e) {
            ValviVan.LOGGER.error("Falha ao carregar a estrutura '{}'", structureName, e);
            return null;
        }
    }
}
