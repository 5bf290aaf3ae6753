/*
 * Holds a shop entry's current stock count and the day of its last restock, stored under
 * CurrentStock and LastRestockDay.
 */
package com.valvivan.mod.data.shop;

import net.minecraft.nbt.CompoundTag;

public record NpcShopStockState(int currentStock, long lastRestockDay) {
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("CurrentStock", currentStock);
        // The restock day is written and read as a long.
        tag.m_128356_("LastRestockDay", lastRestockDay);
        return tag;
    }

    public static NpcShopStockState fromNbt(CompoundTag tag) {
        return new NpcShopStockState(tag.m_128451_("CurrentStock"), tag.m_128454_("LastRestockDay"));
    }
}
