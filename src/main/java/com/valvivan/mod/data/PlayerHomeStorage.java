/*
 * Saves and loads each player's home, a block position plus a dimension, in its own NBT file under
 * valvivan/player_homes. setHome writes Pos and Dimension to that file, and getHome reads the same
 * keys back into a HomeLocation. getHome gives an empty Optional when the file is missing or
 * cannot be read, and a failed save is only logged.
 */
package com.valvivan.mod.data;

import com.valvivan.mod.ValviVan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Armazenamento da casa (posição + dimensão) de cada jogador, em 1 arquivo NBT por jogador.
 */
public final class PlayerHomeStorage {

    private PlayerHomeStorage() {}

    public record HomeLocation(BlockPos pos, ResourceKey<Level> dimension) {}

    /**
     * The file name is player.m_20148_() plus .dat, so each player has one home file and a new
     * setHome replaces the old home.
     */
    private static Path fileFor(ServerPlayer player) {
        return player.m_20194_().m_129843_(LevelResource.f_78182_)
                .resolve("valvivan").resolve("player_homes")
                .resolve(player.m_20148_() + ".dat");
    }

    public static void setHome(ServerPlayer player, BlockPos pos, ResourceKey<Level> dimension) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        // The dimension is kept as its id string so that getHome can rebuild the ResourceKey from
        // it.
        tag.m_128359_("Dimension", dimension.m_135782_().toString());
        Path path = fileFor(player);
        try {
            // Creates the valvivan/player_homes folders before the first write; it does nothing
            // when they already exist.
            Files.createDirectories(path.getParent());
            NbtIo.m_128944_(tag, path.toFile());
        } catch (IOException e) {
            ValviVan.LOGGER.error("Falha ao salvar a casa de {}",
                    player.m_36316_().getName(), e);
        }
    }

    public static Optional<HomeLocation> getHome(ServerPlayer player) {
        Path path = fileFor(player);
        if (!Files.isRegularFile(path)) return Optional.empty();
        try {
            CompoundTag tag = NbtIo.m_128937_(path.toFile());
            BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("Pos"));
            ResourceKey<Level> dimension = ResourceKey.m_135785_(
                    Registries.f_256858_,
                    new ResourceLocation(tag.m_128461_("Dimension"))
            );
            return Optional.of(new HomeLocation(pos, dimension));
        } catch (IOException e) {
            ValviVan.LOGGER.error("Falha ao ler a casa de {}",
                    player.m_36316_().getName(), e);
            return Optional.empty();
        }
    }
}
