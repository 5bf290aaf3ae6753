/*
 * Describes one product an NPC shop sells: the item and quantity, a copper price, gating
 * conditions, ordering, a stock mode with its maximum, optional territory and structure settings
 * with offsets, and labels and icon ids. createNew builds a blank product. toNbt writes each field
 * under its own key plus a Conditions list, and fromNbt rebuilds it, clamping quantity and price
 * and defaulting missing parts.
 */
package com.valvivan.mod.data.shop;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Unlike a buyback offer's payout list, the price here is a single long copper amount rather than
 * a list of item costs.
 */
public record NpcShopProduct(String id, ShopCategory category, String itemId, int quantity, long priceCopper,
                             List<NpcDialogueCondition> conditions, int priority, int displayOrder,
                             ShopStockMode stockMode, int maxStock, boolean hideWhenLocked, String description,
                             boolean sellsTerritory, String territoryName, boolean spawnsStructure,
                             String structureName, boolean structureUseOriginalPosition, int structureOffsetX,
                             int structureOffsetY, int structureOffsetZ, String adminLabel, String displayItemId,
                             String customIconId) {

    public static NpcShopProduct createNew(ShopCategory category) {
        // A new product gets "product_" plus eight random UUID characters as its id, quantity 1,
        // price 0, INFINITO stock, every flag false, zero offsets and empty strings. Its
        // conditions list is a mutable ArrayList.
        return new NpcShopProduct("product_" + UUID.randomUUID().toString().substring(0, 8), category, "", 1, 0L,
                new ArrayList<>(), 0, 0, ShopStockMode.INFINITO, 0, false, "", false, "", false, "", false, 0, 0, 0,
                "", "", "");
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", id == null ? "" : id);
        // category and stockMode are written through name() with no null guard, unlike the string
        // fields below, which are stored as "" when null.
        tag.m_128359_("Category", category.name());
        tag.m_128359_("ItemId", itemId == null ? "" : itemId);
        tag.m_128405_("Quantity", quantity);
        // The price is written as a long, so amounts beyond the int range survive the round trip.
        tag.m_128356_("PriceCopper", priceCopper);
        tag.m_128405_("Priority", priority);
        tag.m_128405_("DisplayOrder", displayOrder);
        tag.m_128359_("StockMode", stockMode.name());
        tag.m_128405_("MaxStock", maxStock);
        tag.m_128379_("HideWhenLocked", hideWhenLocked);
        tag.m_128359_("Description", description == null ? "" : description);
        tag.m_128379_("SellsTerritory", sellsTerritory);
        tag.m_128359_("TerritoryName", territoryName == null ? "" : territoryName);
        tag.m_128379_("SpawnsStructure", spawnsStructure);
        tag.m_128359_("StructureName", structureName == null ? "" : structureName);
        tag.m_128379_("StructureUseOriginalPosition", structureUseOriginalPosition);
        tag.m_128405_("StructureOffsetX", structureOffsetX);
        tag.m_128405_("StructureOffsetY", structureOffsetY);
        tag.m_128405_("StructureOffsetZ", structureOffsetZ);
        tag.m_128359_("AdminLabel", adminLabel == null ? "" : adminLabel);
        tag.m_128359_("DisplayItemId", displayItemId == null ? "" : displayItemId);
        tag.m_128359_("CustomIconId", customIconId == null ? "" : customIconId);
        // Conditions are written as a list of each condition's own NBT, in list order.
        ListTag conditionsTag = new ListTag();
        for (NpcDialogueCondition condition : conditions) {
            conditionsTag.add(condition.toNbt());
        }
        tag.m_128365_("Conditions", conditionsTag);
        return tag;
    }

    public static NpcShopProduct fromNbt(CompoundTag tag) {
        String id = tag.m_128461_("Id");
        ShopCategory category = ShopCategory.valueOf(tag.m_128461_("Category"));
        String itemId = tag.m_128461_("ItemId");
        // Quantity loads as at least 1 and price as at least 0, so a stored price of -50 becomes
        // 0. Priority, display order, max stock and offsets are not clamped.
        int quantity = Math.max(1, tag.m_128451_("Quantity"));
        long priceCopper = Math.max(0L, tag.m_128454_("PriceCopper"));
        int priority = tag.m_128451_("Priority");
        int displayOrder = tag.m_128451_("DisplayOrder");
        // Tags without StockMode load as INFINITO, and an unrecognised name makes valueOf throw.
        ShopStockMode stockMode = tag.m_128441_("StockMode") ? ShopStockMode.valueOf(tag.m_128461_("StockMode")) : ShopStockMode.INFINITO;
        int maxStock = tag.m_128451_("MaxStock");
        boolean hideWhenLocked = tag.m_128471_("HideWhenLocked");
        String description = tag.m_128461_("Description");
        boolean sellsTerritory = tag.m_128471_("SellsTerritory");
        String territoryName = tag.m_128461_("TerritoryName");
        boolean spawnsStructure = tag.m_128471_("SpawnsStructure");
        String structureName = tag.m_128461_("StructureName");
        boolean structureUseOriginalPosition = tag.m_128471_("StructureUseOriginalPosition");
        int structureOffsetX = tag.m_128451_("StructureOffsetX");
        int structureOffsetY = tag.m_128451_("StructureOffsetY");
        int structureOffsetZ = tag.m_128451_("StructureOffsetZ");
        String adminLabel = tag.m_128461_("AdminLabel");
        String displayItemId = tag.m_128461_("DisplayItemId");
        String customIconId = tag.m_128461_("CustomIconId");

        List<NpcDialogueCondition> conditions = new ArrayList<>();
        // Without a Conditions key, the product loads with an empty conditions list.
        if (tag.m_128441_("Conditions")) {
            ListTag conditionsTag = tag.m_128437_("Conditions", 10);
            for (int i = 0; i < conditionsTag.size(); i++) {
                conditions.add(NpcDialogueCondition.fromNbt(conditionsTag.m_128728_(i)));
            }
        }

        return new NpcShopProduct(id, category, itemId, quantity, priceCopper, conditions, priority, displayOrder,
                stockMode, maxStock, hideWhenLocked, description, sellsTerritory, territoryName, spawnsStructure,
                structureName, structureUseOriginalPosition, structureOffsetX, structureOffsetY, structureOffsetZ,
                adminLabel, displayItemId, customIconId);
    }
}
