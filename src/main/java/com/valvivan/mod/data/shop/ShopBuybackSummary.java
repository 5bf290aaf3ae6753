/*
 * Carries one buyback offer as display data: item name, payout, and lock, hide and enough-items
 * flags.
 */
package com.valvivan.mod.data.shop;

import java.util.List;

public record ShopBuybackSummary(String id, ShopCategory category, String itemId, String itemName, int quantity,
                                 List<NpcShopCost> payout, boolean locked, boolean hideWhenLocked, boolean hasEnough) {
}
