/*
 * Describes one item an NPC shop buys back: the item and quantity taken, a payout given as a list
 * of shop costs, conditions that gate the offer, and ordering fields. createNew makes a blank,
 * editable offer. toNbt writes every field plus the Payout and Conditions lists, and fromNbt reads
 * them back, clamping quantity and defaulting missing lists.
 */
package com.valvivan.mod.data.shop;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public record NpcShopBuybackOffer(String id, ShopCategory category, String itemId, int quantity, List<NpcShopCost> payout, List<NpcDialogueCondition> conditions, int priority, int displayOrder,
                                  boolean hideWhenLocked) {

    public static NpcShopBuybackOffer createNew(ShopCategory category) {
        // The id is "buyback_" plus the first eight characters of a random UUID, for example
        // "buyback_1a2b3c4d". Both lists are ArrayLists, so an editor can add entries to them.
        return new NpcShopBuybackOffer("buyback_" + UUID.randomUUID().toString().substring(0, 8), category, "", 1, new ArrayList<>(), new ArrayList<>(), 0, 0, false);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // Null id and itemId are stored as empty strings, but category has no such guard and must
        // be set before writing.
        tag.m_128359_("Id", id == null ? "" : id);
        tag.m_128359_("Category", category.name());
        tag.m_128359_("ItemId", itemId == null ? "" : itemId);
        tag.m_128405_("Quantity", quantity);
        tag.m_128405_("Priority", priority);
        tag.m_128405_("DisplayOrder", displayOrder);
        tag.m_128379_("HideWhenLocked", hideWhenLocked);
        ListTag payoutTag = new ListTag();
        for (NpcShopCost cost : payout) {
            payoutTag.add(cost.toNbt());
        }
        tag.m_128365_("Payout", payoutTag);
        ListTag conditionsTag = new ListTag();
        for (NpcDialogueCondition condition : conditions) {
            conditionsTag.add(condition.toNbt());
        }
        tag.m_128365_("Conditions", conditionsTag);
        return tag;
    }

    public static NpcShopBuybackOffer fromNbt(CompoundTag tag) {
        String id = tag.m_128461_("Id");
        // An unknown Category name makes valueOf throw.
        ShopCategory category = ShopCategory.valueOf(tag.m_128461_("Category"));
        String itemId = tag.m_128461_("ItemId");
        // Quantity is clamped to at least 1, so a stored 0 or -5 loads as 1. Priority and display
        // order load as stored.
        int quantity = Math.max(1, tag.m_128451_("Quantity"));
        int priority = tag.m_128451_("Priority");
        int displayOrder = tag.m_128451_("DisplayOrder");
        boolean hideWhenLocked = tag.m_128471_("HideWhenLocked");

        List<NpcShopCost> payout = new ArrayList<>();
        // When the Payout or Conditions key is absent, the matching list is left empty rather than
        // the read failing.
        if (tag.m_128441_("Payout")) {
            ListTag payoutTag = tag.m_128437_("Payout", 10);
            for (int i = 0; i < payoutTag.size(); i++) {
                payout.add(NpcShopCost.fromNbt(payoutTag.m_128728_(i)));
            }
        }

        List<NpcDialogueCondition> conditions = new ArrayList<>();
        if (tag.m_128441_("Conditions")) {
            ListTag conditionsTag = tag.m_128437_("Conditions", 10);
            for (int i = 0; i < conditionsTag.size(); i++) {
                conditions.add(NpcDialogueCondition.fromNbt(conditionsTag.m_128728_(i)));
            }
        }
        return new NpcShopBuybackOffer(id, category, itemId, quantity, payout, conditions, priority, displayOrder, hideWhenLocked);
    }
}
