/*
 * Pairs an item id with a quantity and stores both as NBT.
 */
package com.valvivan.mod.data.shop;

import net.minecraft.nbt.CompoundTag;

public record NpcShopCost(String itemId, int quantity) {
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // A null id is written as an empty string. fromNbt does not clamp quantity, so a 0 or
        // negative value loads as stored.
        tag.m_128359_("ItemId", itemId == null ? "" : itemId);
        tag.m_128405_("Quantity", quantity);
        return tag;
    }

    public static NpcShopCost fromNbt(CompoundTag tag) {
        return new NpcShopCost(tag.m_128461_("ItemId"), tag.m_128451_("Quantity"));
    }
}
