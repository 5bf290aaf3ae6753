/*
 * Ties each coin tier to its registered item, a value in copper units and a translation key used
 * for its display name. The constants are declared from highest value to lowest, and the currency
 * provider relies on that order when it splits and pays amounts.
 */
package com.valvivan.mod.economy;

import com.valvivan.mod.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public enum CoinDenomination {
    /**
     * Each tier is worth 100 of the next one down, so one platinum equals 100 gold, 10,000 silver
     * or 1,000,000 copper.
     */
    PLATINUM(ModItems.PLATINUM_COIN, 1_000_000L, "valvivan.coin.platinum"),
    GOLD(ModItems.GOLD_COIN, 10_000L, "valvivan.coin.gold"),
    SILVER(ModItems.SILVER_COIN, 100L, "valvivan.coin.silver"),
    COPPER(ModItems.COPPER_COIN, 1L, "valvivan.coin.copper");

    private final RegistryObject<Item> item;
    private final long value;
    private final String translationKey;

    CoinDenomination(RegistryObject<Item> item, long value, String translationKey) {
        this.item = item;
        this.value = value;
        this.translationKey = translationKey;
    }

    public Item item() {
        return item.get();
    }

    public String itemId() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item.get());
        return key == null ? "" : key.toString();
    }

    public long value() {
        return value;
    }

    public String displayName() {
        return Component.m_237115_(this.translationKey).getString();
    }
}
