/*
 * Contract for a per-player currency counted in whole long units: check, take, give and total.
 */
package com.valvivan.mod.economy;

import net.minecraft.world.entity.player.Player;

public interface CurrencyProvider {
    boolean canAfford(Player player, long amount);

    void withdraw(Player player, long amount);

    void deposit(Player player, long amount);

    long getBalance(Player player);
}
