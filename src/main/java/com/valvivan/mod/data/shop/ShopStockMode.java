package com.valvivan.mod.data.shop;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum ShopStockMode {
    INFINITO, LIMITADO, DIARIO, SEMANAL, MANUAL;

    public String displayName() {
        // The translation key comes from the lowercased name, e.g. DIARIO gives
        // "valvivan.shop_stock_mode.diario".
        return Component.m_237115_("valvivan.shop_stock_mode." + name().toLowerCase(Locale.ROOT)).getString();
    }
}
