/*
 * Defines four property tax states, from OVERDUE to PAID. Each state pairs a translation key with
 * a color value and a sort rank, which callers read through the three accessors.
 */
package com.valvivan.mod.data.property;

import net.minecraft.network.chat.Component;

public enum PropertyTaxStatus {
    /**
     * The sortPriority ranks run 0 to 3 in declaration order, so OVERDUE has the lowest rank and
     * PAID the highest.
     */
    OVERDUE("valvivan.property_status.overdue", 0xFF5555, 0),
    DUE_TODAY("valvivan.property_status.due_today", 0xFFAA55, 1),
    DUE_SOON("valvivan.property_status.due_soon", 0xFFFF55, 2),
    PAID("valvivan.property_status.paid", 0x55FF55, 3);

    private final String translationKey;
    private final int color;
    private final int sortPriority;

    PropertyTaxStatus(String translationKey, int color, int sortPriority) {
        this.translationKey = translationKey;
        this.color = color;
        this.sortPriority = sortPriority;
    }

    public String displayName() {
        // Builds a translatable Component from the key and flattens it to a string on each call;
        // nothing is cached.
        return Component.m_237115_(translationKey).getString();
    }

    public int color() {
        return color;
    }

    public int sortPriority() {
        return sortPriority;
    }
}
