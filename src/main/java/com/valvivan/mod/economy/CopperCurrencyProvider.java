/*
 * Implements the currency as coins held in a player's inventory, valued in copper units through
 * CoinDenomination. The balance is each coin's count times its value, summed. Withdraw plans which
 * coins to take, removes them, and then returns any overpayment through deposit. Deposit and
 * breakdown both split an amount greedily from the largest coin down. The class keeps no state, so
 * the single INSTANCE serves every player.
 */
package com.valvivan.mod.economy;

import com.valvivan.mod.data.shop.NpcShopCost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CopperCurrencyProvider implements CurrencyProvider {
    public static final CopperCurrencyProvider INSTANCE = new CopperCurrencyProvider();

    private CopperCurrencyProvider() {
    }

    @Override
    public long getBalance(Player player) {
        long total = 0L;
        for (CoinDenomination coin : CoinDenomination.values()) {
            total += countItem(player, coin.item()) * coin.value();
        }
        return total;
    }

    @Override
    public boolean canAfford(Player player, long amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public void withdraw(Player player, long amount) {
        if (amount <= 0L) {
            return;
        }

        CoinDenomination[] denominations = CoinDenomination.values();
        long[] available = new long[denominations.length];
        for (int i = 0; i < denominations.length; i++) {
            available[i] = countItem(player, denominations[i].item());
        }

        // Prefer paying with the smallest denominations that can still cover the amount
        int start = 0;
        // Scans suffixes of the descending coin list, smallest coins first, and the first suffix
        // worth at least the amount sets start. For example, when paying 150 with 1 gold, 1 silver
        // and 30 copper, copper alone gives 30 and silver plus copper gives 130, so start lands on
        // gold.
        for (int minIndex = denominations.length - 1; minIndex >= 0; minIndex--) {
            long subtotal = 0L;
            for (int j = minIndex; j < denominations.length; j++) {
                subtotal += available[j] * denominations[j].value();
            }
            if (subtotal >= amount) {
                start = minIndex;
                break;
            }
        }

        long remaining = amount;
        long removedTotal = 0L;
        Map<CoinDenomination, Integer> toRemove = new LinkedHashMap<>();
        for (int i = start; i < denominations.length && remaining > 0L; i++) {
            CoinDenomination coin = denominations[i];
            if (available[i] <= 0L) {
                continue;
            }
            // Ceiling division means a coin larger than the remainder is still taken once. In the
            // example, one gold worth 10,000 covers 150 and leaves 9,850 as change.
            long needed = (remaining + coin.value() - 1L) / coin.value();
            int take = (int) Math.min(available[i], needed);
            if (take <= 0) {
                continue;
            }
            toRemove.put(coin, take);
            removedTotal += take * coin.value();
            remaining -= take * coin.value();
        }

        // Coins are removed only after the whole plan is built, so the counts read into available
        // stay valid while planning.
        for (Map.Entry<CoinDenomination, Integer> entry : toRemove.entrySet()) {
            removeItems(player, entry.getKey().item(), entry.getValue());
        }

        // Overpayment from rounding up to a larger coin is returned as change
        long change = removedTotal - amount;
        if (change > 0L) {
            deposit(player, change);
        }
    }

    @Override
    public void deposit(Player player, long amount) {
        if (amount <= 0L) {
            return;
        }
        long remaining = amount;
        for (CoinDenomination coin : CoinDenomination.values()) {
            if (remaining <= 0L) {
                break;
            }
            // Splits greedily from the largest coin, so 10,150 becomes one gold, one silver and 50
            // copper. Because copper is worth 1, nothing is left over.
            long count = remaining / coin.value();
            if (count <= 0L) {
                continue;
            }
            giveItem(player, coin.item(), (int) count);
            remaining -= count * coin.value();
        }
    }

    /**
     * Returns the same split deposit would give, as pairs of item id and count. A zero or negative
     * amount gives an empty list.
     */
    public List<NpcShopCost> breakdown(long amount) {
        List<NpcShopCost> result = new ArrayList<>();
        long remaining = Math.max(0L, amount);
        for (CoinDenomination coin : CoinDenomination.values()) {
            long count = remaining / coin.value();
            if (count <= 0L) {
                continue;
            }
            result.add(new NpcShopCost(coin.itemId(), (int) count));
            remaining -= count * coin.value();
        }
        return result;
    }

    private static int countItem(Player player, Item item) {
        return player.m_150109_().m_18947_(item);
    }

    private static void removeItems(Player player, Item item, int amount) {
        int remaining = amount;
        var inventory = player.m_150109_();
        // Walks the slots in index order and shrinks each matching stack by at most what is still
        // owed, so one removal can span several stacks.
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_150930_(item)) {
                continue;
            }
            int take = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(take);
            remaining -= take;
        }
    }

    private static void giveItem(Player player, Item item, int amount) {
        ItemStack stack = new ItemStack(item, Math.max(1, amount));
        // If m_36054_ returns false, the stack is passed to m_36176_ instead.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }
}
