package com.valvivan.mod.structure;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.data.StructureFiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Calculates and writes a standard Minecraft {@code .nbt} structure file from
 * a world volume defined by two corners.
 *
 * <p>Uses vanilla's {@link StructureTemplate} ({@code fillFromWorld} /
 * {@code save}) to build the structure data.
 */
public final class StructureCapture {

    /** Structure volume limit (in blocks) accepted when capturing. */
    private static final int MAX_VOLUME = 262_144; // 64³

    private StructureCapture() {}

    /** Result of an {@link #capture} operation. */
    public enum CaptureResult {
        OK,
        INVALID_NAME,
        TOO_LARGE,
        IO_ERROR
    }

    /**
     * Captures the region between {@code corner1} and {@code corner2} and saves
     * it as {@code <structuresDir>/<name>.nbt}.
     *
     * <p>This method performs blocking I/O.
     *
     * @param level   Server world containing the structure
     * @param corner1 One corner of the region
     * @param corner2 The opposite corner
     * @param rawName Requested file name (sanitized automatically)
     */
    public static CaptureResult capture(ServerLevel level, BlockPos corner1, BlockPos corner2,
                                        String rawName) {
        // Names that sanitize to nothing are rejected before any size check or file access.
        String name = StructureFiles.sanitize(rawName);
        if (name.isEmpty()) {
            return CaptureResult.INVALID_NAME;
        }

        // Normalized box (min → max on each axis)
        BlockPos min = new BlockPos(
                Math.min(corner1.m_123341_(), corner2.m_123341_()),
                Math.min(corner1.m_123342_(), corner2.m_123342_()),
                Math.min(corner1.m_123343_(), corner2.m_123343_()));
        BlockPos max = new BlockPos(
                Math.max(corner1.m_123341_(), corner2.m_123341_()),
                Math.max(corner1.m_123342_(), corner2.m_123342_()),
                Math.max(corner1.m_123343_(), corner2.m_123343_()));
        // Both corners are inclusive, hence the +1; picking the same block twice gives a 1×1×1
        // size.
        Vec3i size = new Vec3i(
                max.m_123341_() - min.m_123341_() + 1,
                max.m_123342_() - min.m_123342_() + 1,
                max.m_123343_() - min.m_123343_() + 1);

        // Widened to long so the product of three int extents cannot overflow; 64×64×64 = 262,144
        // passes, 65×64×64 = 266,240 is rejected.
        long volume = (long) size.m_123341_() * size.m_123342_() * size.m_123343_();
        if (volume > MAX_VOLUME) {
            return CaptureResult.TOO_LARGE;
        }

        // Resolve the full output path and ensure it stays inside the folder
        Path dir = StructureFiles.directory();
        Path out = dir.resolve(name + ".nbt").normalize();
        // Path.startsWith compares whole components, so a name that still escapes the folder after
        // normalizing yields INVALID_NAME and nothing is written.
        if (!out.startsWith(dir)) {
            return CaptureResult.INVALID_NAME;
        }

        // Build the NBT via the vanilla StructureTemplate API
        StructureTemplate template = new StructureTemplate();
        template.m_163802_(level, min, size, true, Blocks.f_50454_);

        CompoundTag tag = template.m_74618_(new CompoundTag());

        // Store the original position and dimension so it can be placed back there
        tag.m_128365_("ValviVanOrigin", NbtUtils.m_129224_(min));
        tag.m_128359_("ValviVanDimension", level.m_46472_().m_135782_().toString());

        try {
            // The folder is only created here, so rejected captures never touch the filesystem.
            Files.createDirectories(dir);
            NbtIo.m_128944_(tag, out.toFile());
        } catch (IOException e) {
            ValviVan.LOGGER.error("Falha ao salvar a estrutura '{}'", name, e);
            return CaptureResult.IO_ERROR;
        }
        return CaptureResult.OK;
    }
}
