/*
 * Moves coin items between a player's inventory and a bank balance kept by PlayerBankStorage, and
 * pays withdrawals back out through CopperCurrencyProvider. deposit and depositAll take item
 * stacks out through removeItems and credit the count times each CoinDenomination value. withdraw
 * debits the balance first and only then pays out the fee-reduced amount. Outcomes are returned as
 * enum codes, and the class keeps no state of its own.
 */
package com.valvivan.mod.bank;

import com.valvivan.mod.data.PlayerBankStorage;
import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.economy.CopperCurrencyProvider;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BankLogic {

    public enum DepositResult {
        OK,
        INVALID_AMOUNT,
        NOT_ENOUGH_IN_INVENTORY
    }

    public enum WithdrawResult {
        OK,
        INVALID_AMOUNT,
        NOT_ENOUGH_IN_BANK
    }

    private BankLogic() {
    }

    public static DepositResult deposit(ServerPlayer player, CoinDenomination denomination, int quantity) {
        if (quantity <= 0) {
            return DepositResult.INVALID_AMOUNT;
        }
        Item item = denomination.item();
        // The m_18947_ count is checked before anything is removed, so a short count leaves both
        // the inventory and the balance untouched.
        if (player.m_150109_().m_18947_(item) < quantity) {
            return DepositResult.NOT_ENOUGH_IN_INVENTORY;
        }

        removeItems(player, item, quantity);
        // The credit is quantity times the denomination value; for example, 5 coins of value 100
        // credit 500.
        PlayerBankStorage.deposit(player, quantity * denomination.value());
        return DepositResult.OK;
    }

    /**
     * Clears every matching stack for each CoinDenomination in turn and makes a single deposit of
     * the summed value; a total of zero returns NOT_ENOUGH_IN_INVENTORY and credits nothing.
     */
    public static DepositResult depositAll(ServerPlayer player) {
        long total = 0;
        for (CoinDenomination coin : CoinDenomination.values()) {
            int count = player.m_150109_().m_18947_(coin.item());
            if (count > 0) {
                removeItems(player, coin.item(), count);
                total += count * coin.value();
            }
        }
        if (total <= 0) {
            return DepositResult.NOT_ENOUGH_IN_INVENTORY;
        }

        PlayerBankStorage.deposit(player, total);
        return DepositResult.OK;
    }

    public static WithdrawResult withdraw(ServerPlayer player, CoinDenomination denomination, int quantity, double feePercent) {
        if (quantity <= 0) {
            return WithdrawResult.INVALID_AMOUNT;
        }
        long requested = quantity * denomination.value();
        // A false result from PlayerBankStorage.withdraw means no payout happens.
        if (!PlayerBankStorage.withdraw(player, requested)) {
            return WithdrawResult.NOT_ENOUGH_IN_BANK;
        }

        // Fee is clamped to 0..100 percent and taken off the paid-out amount
        double feeFraction = Math.max(0.0D, Math.min(100.0D, feePercent)) / 100.0D;
        // Example: quantity 3 at value 100 gives requested 300; a 5 percent fee gives floor(285.0)
        // = 285. A fee of 100 or more makes net 0, so the balance is still debited but nothing is
        // paid.
        long net = Math.max(0L, Math.min(requested, (long) Math.floor(requested * (1.0D - feeFraction))));
        // A zero net skips the provider call entirely.
        if (net > 0L) {
            CopperCurrencyProvider.INSTANCE.deposit(player, net);
        }
        return WithdrawResult.OK;
    }

    /**
     * Walks slots in index order and takes at most m_41613_ from each matching stack until the
     * amount is met. The callers check or count the items first, so the loop is expected to reach
     * zero.
     */
    private static void removeItems(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
    }
}
