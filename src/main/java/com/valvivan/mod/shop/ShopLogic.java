/*
 * Runs an NPC's shop for one server player. It checks unlock conditions through the dialogue
 * rules, tracks per-product stock on the NPC, takes copper currency or items as payment, hands out
 * goods, and records player stats. purchase and sell carry out transactions, while
 * buildProductSummaries and buildBuybackSummaries produce the per-player rows a shop view shows.
 * Products that sell a territory go to LumeriaTerritoriesCompat instead of the item and stock
 * path. Stock state lives on the NPC and is created or refreshed whenever currentStock reads it,
 * so even building summaries can write to it.
 */
package com.valvivan.mod.shop;

import com.valvivan.mod.compat.LumeriaTerritoriesCompat;
import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.NpcShopCost;
import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.data.shop.NpcShopStockState;
import com.valvivan.mod.data.shop.ShopBuybackSummary;
import com.valvivan.mod.data.shop.ShopProductSummary;
import com.valvivan.mod.data.shop.ShopStockMode;
import com.valvivan.mod.dialogue.DialogueLogic;
import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.economy.CopperCurrencyProvider;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.stats.PlayerStats;
import com.valvivan.mod.structure.StructurePlacer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ShopLogic {
    /**
     * Fallback display item for territory products that set no display item of their own.
     */
    private static final String TERRITORY_ICON = "minecraft:filled_map";

    private ShopLogic() {
    }

    public enum PurchaseResult {
        OK,
        LOCKED,
        SOLD_OUT,
        CANT_AFFORD,
        INVALID_ITEM
    }

    public enum SellResult {
        OK,
        LOCKED,
        NOT_ENOUGH,
        INVALID_ITEM
    }

    /**
     * Shop gating reuses the dialogue condition check, so a shop entry unlocks under the same
     * rules as dialogue.
     */
    public static boolean isUnlocked(ValviVanNpc npc, ServerPlayer player, List<NpcDialogueCondition> conditions) {
        return DialogueLogic.matchesAllConditions(npc, player, conditions);
    }

    /**
     * Whole days by integer division: 47999 gives day 1 and 48000 gives day 2.
     */
    private static long currentDay(ValviVanNpc npc) {
        return npc.m_9236_().m_46468_() / 24000L;
    }

    /**
     * Returns Integer.MAX_VALUE for INFINITO. Otherwise it reads the NPC's state, creating it at
     * maxStock on the first read and refilling to maxStock once a full period has passed. DIARIO
     * refills after 1 day and SEMANAL after 7, so a SEMANAL product last restocked on day 3 keeps
     * its count through day 9 and refills on day 10. Any other mode never refills.
     */
    public static int currentStock(ValviVanNpc npc, NpcShopProduct product) {
        if (product.stockMode() == ShopStockMode.INFINITO) {
            return Integer.MAX_VALUE;
        }
        NpcShopStockState state = npc.getShopStock(product.id());
        if (state == null) {
            NpcShopStockState fresh = new NpcShopStockState(product.maxStock(), currentDay(npc));
            npc.setShopStock(product.id(), fresh);
            return fresh.currentStock();
        }
        if (product.stockMode() == ShopStockMode.DIARIO || product.stockMode() == ShopStockMode.SEMANAL) {
            long period = product.stockMode() == ShopStockMode.DIARIO ? 1 : 7;
            if (currentDay(npc) - state.lastRestockDay() >= period) {
                NpcShopStockState refreshed = new NpcShopStockState(product.maxStock(), currentDay(npc));
                npc.setShopStock(product.id(), refreshed);
                return refreshed.currentStock();
            }
        }
        return state.currentStock();
    }

    public static boolean isSoldOut(ValviVanNpc npc, NpcShopProduct product) {
        // INFINITO is tested first, so its MAX_VALUE stock is never consulted; a stock of zero or
        // less counts as sold out.
        return product.stockMode() != ShopStockMode.INFINITO && currentStock(npc, product) <= 0;
    }

    private static Item resolveItem(String itemId) {
        return ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
    }

    /**
     * Each cost line is checked on its own against the full inventory count, so two lines for the
     * same item are not added together. An item id that does not resolve makes the price
     * unaffordable.
     */
    public static boolean canAfford(ServerPlayer player, List<NpcShopCost> price) {
        for (NpcShopCost cost : price) {
            Item item = resolveItem(cost.itemId());
            if (item == null || player.m_150109_().m_18947_(item) < cost.quantity()) {
                return false;
            }
        }
        return true;
    }

    public static PurchaseResult purchase(ValviVanNpc npc, ServerPlayer player, NpcShopProduct product) {
        // The lock check comes first, so a locked product reports LOCKED even if it is also sold
        // out or unaffordable.
        if (!isUnlocked(npc, player, product.conditions())) {
            return PurchaseResult.LOCKED;
        }
        PurchaseResult result = product.sellsTerritory()
                ? purchaseTerritory(npc, player, product)
                : purchaseItem(npc, player, product);
        // A structure spawns only after a successful purchase, either at its stored location or at
        // a position read from the player plus the product's X, Y and Z offsets. If the player's
        // level is not a ServerLevel, nothing spawns and OK is still returned.
        if (result == PurchaseResult.OK && product.spawnsStructure()) {
            if (product.structureUseOriginalPosition()) {
                StructurePlacer.placeAtOriginalLocation(player.m_20194_(), product.structureName());
            } else if (player.m_9236_() instanceof ServerLevel serverLevel) {
                BlockPos anchor = player.m_20183_().m_7918_(
                        product.structureOffsetX(), product.structureOffsetY(), product.structureOffsetZ());
                StructurePlacer.place(serverLevel, anchor, product.structureName());
            }
        }
        return result;
    }

    private static PurchaseResult purchaseItem(ValviVanNpc npc, ServerPlayer player, NpcShopProduct product) {
        // Stock, item and funds are checked in that order, so nothing is taken until all three
        // pass; currency is then withdrawn before the goods are given.
        if (isSoldOut(npc, product)) {
            return PurchaseResult.SOLD_OUT;
        }
        Item item = resolveItem(product.itemId());
        if (item == null) {
            return PurchaseResult.INVALID_ITEM;
        }
        if (!CopperCurrencyProvider.INSTANCE.canAfford(player, product.priceCopper())) {
            return PurchaseResult.CANT_AFFORD;
        }
        CopperCurrencyProvider.INSTANCE.withdraw(player, product.priceCopper());
        giveItem(player, item, product.quantity());
        PlayerStats.add(player, "money_spent", product.priceCopper());
        PlayerStats.add(player, "items_bought", product.quantity());

        // Each purchase uses one unit of stock, whatever the product quantity. currentStock runs
        // first so any due restock is applied before the decrement, and the restock day is read
        // back afterwards so the decrement keeps it: stock 5 restocked on day 3 becomes stock 4,
        // still marked day 3.
        if (product.stockMode() != ShopStockMode.INFINITO) {
            int stock = currentStock(npc, product);
            NpcShopStockState state = npc.getShopStock(product.id());
            long day = state != null ? state.lastRestockDay() : currentDay(npc);
            npc.setShopStock(product.id(), new NpcShopStockState(stock - 1, day));
        }
        return PurchaseResult.OK;
    }

    private static PurchaseResult purchaseTerritory(ValviVanNpc npc, ServerPlayer player, NpcShopProduct product) {
        // Territory products bypass stock and currency handling here; the compat layer decides
        // price and availability.
        Optional<LumeriaTerritoriesCompat.TerritoryInfo> info =
                LumeriaTerritoriesCompat.getTerritoryByName(npc.m_9236_(), product.territoryName());
        if (info.isEmpty()) {
            return PurchaseResult.INVALID_ITEM;
        }
        LumeriaTerritoriesCompat.PurchaseResult result = LumeriaTerritoriesCompat.purchase(player, info.get().id());
        // A switch expression over an enum with no default must name every constant, so a new
        // compat result will not compile until it is mapped here.
        return switch (result) {
            case OK -> PurchaseResult.OK;
            case NOT_FOR_SALE -> PurchaseResult.SOLD_OUT;
            case CANT_AFFORD -> PurchaseResult.CANT_AFFORD;
            case NOT_FOUND, MOD_NOT_LOADED -> PurchaseResult.INVALID_ITEM;
        };
    }

    public static SellResult sell(ValviVanNpc npc, ServerPlayer player, NpcShopBuybackOffer offer) {
        // The lock, item and quantity checks all happen before anything is taken from the player.
        if (!isUnlocked(npc, player, offer.conditions())) {
            return SellResult.LOCKED;
        }
        Item item = resolveItem(offer.itemId());
        if (item == null) {
            return SellResult.INVALID_ITEM;
        }
        if (player.m_150109_().m_18947_(item) < offer.quantity()) {
            return SellResult.NOT_ENOUGH;
        }
        // Items are removed before payouts are given. A payout whose item id does not resolve is
        // not given, but it still adds to coinsEarned if the id matches a coin denomination: 3 of
        // a coin worth 100 add 300.
        removeItems(player, item, offer.quantity());
        double coinsEarned = 0.0;
        for (NpcShopCost payout : offer.payout()) {
            Item payoutItem = resolveItem(payout.itemId());
            if (payoutItem != null) {
                giveItem(player, payoutItem, payout.quantity());
            }
            coinsEarned += coinValue(payout.itemId()) * payout.quantity();
        }
        PlayerStats.add(player, "items_sold", offer.quantity());
        // money_earned is recorded only when at least one payout was a known coin.
        if (coinsEarned > 0.0) {
            PlayerStats.add(player, "money_earned", coinsEarned);
        }
        return SellResult.OK;
    }

    /**
     * Looks the id up among the CoinDenomination values; any other item is worth 0.
     */
    private static long coinValue(String itemId) {
        for (CoinDenomination coin : CoinDenomination.values()) {
            if (coin.itemId().equals(itemId)) {
                return coin.value();
            }
        }
        return 0;
    }

    /**
     * Walks the slots in index order, taking from each matching stack up to the amount still owed,
     * so removing 10 from stacks of 4 and 8 takes 4 and then 6. sell checks the count before
     * calling this.
     */
    private static void removeItems(ServerPlayer player, Item item, int amount) {
        if (item == null) {
            return;
        }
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

    private static void giveItem(ServerPlayer player, Item item, int amount) {
        // An amount below 1 still gives one item. If m_36054_ returns false, the same stack is
        // passed to m_36176_.
        ItemStack stack = new ItemStack(item, Math.max(1, amount));
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    private static String itemDisplayName(String itemId) {
        Item item = resolveItem(itemId);
        // Falls back to the raw id when the item does not resolve or when m_41619_ is true for a
        // fresh stack of it.
        return item == null || new ItemStack(item).m_41619_() ? itemId : new ItemStack(item).m_41786_().getString();
    }

    /**
     * Keeps one product per id: the highest priority wins, and a tie keeps the first one seen. A
     * replacement takes the first entry's place because LinkedHashMap does not reorder on a
     * repeated put, and the stable sort by category ordinal, then displayOrder, keeps that order
     * among equal keys.
     */
    private static List<NpcShopProduct> dedupeProducts(List<NpcShopProduct> products) {
        Map<String, NpcShopProduct> byId = new LinkedHashMap<>();
        for (NpcShopProduct product : products) {
            NpcShopProduct existing = byId.get(product.id());
            if (existing == null || product.priority() > existing.priority()) {
                byId.put(product.id(), product);
            }
        }
        List<NpcShopProduct> result = new ArrayList<>(byId.values());
        result.sort(Comparator.comparingInt((NpcShopProduct p) -> p.category().ordinal())
                .thenComparingInt(NpcShopProduct::displayOrder));
        return result;
    }

    /**
     * Applies the same id, priority and ordering rules as dedupeProducts, here to buyback offers.
     */
    private static List<NpcShopBuybackOffer> dedupeOffers(List<NpcShopBuybackOffer> offers) {
        Map<String, NpcShopBuybackOffer> byId = new LinkedHashMap<>();
        for (NpcShopBuybackOffer offer : offers) {
            NpcShopBuybackOffer existing = byId.get(offer.id());
            if (existing == null || offer.priority() > existing.priority()) {
                byId.put(offer.id(), offer);
            }
        }
        List<NpcShopBuybackOffer> result = new ArrayList<>(byId.values());
        result.sort(Comparator.comparingInt((NpcShopBuybackOffer o) -> o.category().ordinal())
                .thenComparingInt(NpcShopBuybackOffer::displayOrder));
        return result;
    }

    public static List<ShopProductSummary> buildProductSummaries(ValviVanNpc npc, ServerPlayer player) {
        List<ShopProductSummary> summaries = new ArrayList<>();
        for (NpcShopProduct product : dedupeProducts(npc.getShopProducts())) {
            // A locked product still appears, flagged as locked, unless hideWhenLocked is set, in
            // which case it is left out.
            boolean locked = !isUnlocked(npc, player, product.conditions());
            if (locked && product.hideWhenLocked()) {
                continue;
            }
            if (product.sellsTerritory()) {
                summaries.add(buildTerritorySummary(npc, player, product, locked));
                continue;
            }
            boolean soldOut = isSoldOut(npc, product);
            boolean canAfford = CopperCurrencyProvider.INSTANCE.canAfford(player, product.priceCopper());
            // The display item falls back to the sold item when none is set, but the shown name
            // always comes from the sold item.
            String displayItemId = hasDisplayItem(product) ? product.displayItemId() : product.itemId();
            // The copper price is split into coin lines for display.
            List<NpcShopCost> priceBreakdown = CopperCurrencyProvider.INSTANCE.breakdown(product.priceCopper());
            // -1 stands for unlimited stock in the view.
            int remainingStock = product.stockMode() == ShopStockMode.INFINITO
                    ? -1
                    : currentStock(npc, product);
            summaries.add(new ShopProductSummary(
                    product.id(),
                    product.category(),
                    displayItemId,
                    itemDisplayName(product.itemId()),
                    product.quantity(),
                    priceBreakdown,
                    product.description(),
                    locked,
                    product.hideWhenLocked(),
                    soldOut,
                    canAfford,
                    remainingStock,
                    product.customIconId()));
        }
        return summaries;
    }

    /**
     * Territory rows always show quantity 1 and remaining stock -1.
     */
    private static ShopProductSummary buildTerritorySummary(
            ValviVanNpc npc,
            ServerPlayer player,
            NpcShopProduct product,
            boolean locked) {
        String displayItemId = hasDisplayItem(product) ? product.displayItemId() : TERRITORY_ICON;
        Optional<LumeriaTerritoriesCompat.TerritoryInfo> info =
                LumeriaTerritoriesCompat.getTerritoryByName(npc.m_9236_(), product.territoryName());
        // A territory the compat layer cannot find still gets a row, marked sold out and
        // unaffordable, with an empty price and the configured name.
        if (info.isEmpty()) {
            return new ShopProductSummary(
                    product.id(),
                    product.category(),
                    displayItemId,
                    "Territorio: " + product.territoryName() + " (indisponivel)",
                    1,
                    List.of(),
                    product.description(),
                    locked,
                    product.hideWhenLocked(),
                    true,
                    false,
                    -1,
                    product.customIconId());
        }
        LumeriaTerritoriesCompat.TerritoryInfo view = info.get();
        LumeriaTerritoriesCompat.PriceInfo priceInfo = view.price();
        // A currency price is broken into coin lines, while an item price is copied line by line
        // into NpcShopCost.
        List<NpcShopCost> price = priceInfo.currency()
                ? CopperCurrencyProvider.INSTANCE.breakdown(priceInfo.currencyAmountCopper())
                : priceInfo.items().stream()
                        .map(cost -> new NpcShopCost(cost.itemId(), cost.quantity()))
                        .toList();
        boolean soldOut = !view.forSale();
        // Affordability follows the same split: currency goes through the copper provider and
        // items through canAfford.
        boolean canAfford = priceInfo.currency()
                ? CopperCurrencyProvider.INSTANCE.canAfford(player, priceInfo.currencyAmountCopper())
                : canAfford(player, price);
        return new ShopProductSummary(
                product.id(),
                product.category(),
                displayItemId,
                "Territorio: " + view.name(),
                1,
                price,
                product.description(),
                locked,
                product.hideWhenLocked(),
                soldOut,
                canAfford,
                -1,
                product.customIconId());
    }

    private static boolean hasDisplayItem(NpcShopProduct product) {
        // A null or blank (empty or whitespace-only) id both mean there is no display item.
        return product.displayItemId() != null && !product.displayItemId().isBlank();
    }

    public static List<ShopBuybackSummary> buildBuybackSummaries(ValviVanNpc npc, ServerPlayer player) {
        List<ShopBuybackSummary> summaries = new ArrayList<>();
        for (NpcShopBuybackOffer offer : dedupeOffers(npc.getBuybackOffers())) {
            boolean locked = !isUnlocked(npc, player, offer.conditions());
            // Uses the same hide-when-locked rule as the product rows.
            if (locked && offer.hideWhenLocked()) {
                continue;
            }
            Item item = resolveItem(offer.itemId());
            // An offer whose item does not resolve shows as not enough, just as sell refuses it
            // with INVALID_ITEM.
            boolean hasEnough = item != null && player.m_150109_().m_18947_(item) >= offer.quantity();
            summaries.add(new ShopBuybackSummary(
                    offer.id(),
                    offer.category(),
                    offer.itemId(),
                    itemDisplayName(offer.itemId()),
                    offer.quantity(),
                    offer.payout(),
                    locked,
                    offer.hideWhenLocked(),
                    hasEnough));
        }
        return summaries;
    }
}
