/*
 * Carries one product as display data: item name, price as shop costs, description, remaining
 * stock and icon, with lock, hide, sold-out and affordability flags.
 */
package com.valvivan.mod.data.shop;

import java.util.List;

public record ShopProductSummary(String id, ShopCategory category, String itemId, String itemName, int quantity,
                                 List<NpcShopCost> price, String description, boolean locked, boolean hideWhenLocked,
                                 boolean soldOut, boolean canAfford, int remainingStock, String customIconId) {
}
