package com.valvivan.mod.data;

import com.valvivan.mod.ValviVan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Armazenamento do saldo bancário pessoal de cada jogador, em 1 arquivo NBT por jogador.
 */
public final class PlayerBankStorage {

    private PlayerBankStorage() {}

    private static Path fileFor(ServerPlayer player) {
        // One file per player under valvivan/player_banks, named after player.m_20148_() with a
        // .dat suffix.
        return player.m_20194_().m_129843_(LevelResource.f_78182_)
                .resolve("valvivan").resolve("player_banks")
                .resolve(player.m_20148_() + ".dat");
    }

    public static long getBalance(ServerPlayer player) {
        // No file means a balance of 0. A failed read also gives 0 and is only logged, so callers
        // cannot tell the two cases apart.
        Long balance = readBalance(player);
        return balance == null ? 0L : balance;
    }

    /** Reads the stored balance; null if the file exists but cannot be read. */
    private static Long readBalance(ServerPlayer player) {
        Path path = fileFor(player);
        if (!Files.isRegularFile(path)) return 0L;
        try {
            CompoundTag tag = NbtIo.m_128937_(path.toFile());
            // A negative stored value reads as 0.
            return Math.max(0L, tag.m_128454_("Balance"));
        } catch (IOException e) {
            ValviVan.LOGGER.error("Falha ao ler o saldo bancario de {}",
                    player.m_36316_().getName(), e);
            return null;
        }
    }

    public static void setBalance(ServerPlayer player, long balance) {
        CompoundTag tag = new CompoundTag();
        // Negative balances are saved as 0. A failed write is only logged and the caller is not
        // told.
        tag.m_128356_("Balance", Math.max(0L, balance));
        Path path = fileFor(player);
        try {
            Files.createDirectories(path.getParent());
            NbtIo.m_128944_(tag, path.toFile());
        } catch (IOException e) {
            ValviVan.LOGGER.error("Falha ao salvar o saldo bancario de {}",
                    player.m_36316_().getName(), e);
        }
    }

    public static void deposit(ServerPlayer player, long amount) {
        // Zero or negative amounts are ignored.
        if (amount <= 0) return;
        Long current = readBalance(player);
        // An unreadable file is left untouched.
        if (current == null) return;
        setBalance(player, current + amount);
    }

    /** Tenta sacar; retorna false se não houver saldo suficiente. */
    public static boolean withdraw(ServerPlayer player, long amount) {
        // Zero or negative amounts report success without touching the file.
        if (amount <= 0) return true;
        long current = getBalance(player);
        // Insufficient funds leave the stored balance unchanged.
        if (current < amount) return false;
        setBalance(player, current - amount);
        return true;
    }
}
