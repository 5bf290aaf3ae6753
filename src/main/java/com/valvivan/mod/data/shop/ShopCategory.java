/*
 * Lists the shop categories, each tied to its translation key, and resolves that key into display
 * text.
 */
package com.valvivan.mod.data.shop;

import net.minecraft.network.chat.Component;

/**
 * Constant names are persisted in shop NBT. Each translation key is "valvivan.shop_category."
 * plus the lowercased name.
 */
public enum ShopCategory {
    FERRAMENTAS("valvivan.shop_category.ferramentas"),
    ARMADURAS("valvivan.shop_category.armaduras"),
    COMIDA("valvivan.shop_category.comida"),
    DECORACAO("valvivan.shop_category.decoracao"),
    INGREDIENTES("valvivan.shop_category.ingredientes"),
    MAGIA("valvivan.shop_category.magia"),
    ANIMAIS("valvivan.shop_category.animais"),
    DIVERSOS("valvivan.shop_category.diversos"),
    TERRENO("valvivan.shop_category.terreno");

    private final String translationKey;

    ShopCategory(String translationKey) {
        this.translationKey = translationKey;
    }

    /**
     * The key is resolved again on every call and flattened to a String, and nothing is cached
     * between calls.
     */
    public String displayName() {
        return Component.m_237115_(translationKey).getString();
    }
}
