// Stand-in for Lumeria Territories: a plain replacement written from the mod's calls, not that program's code.
package com.lumeria.territories.api;

import java.util.List;

// Either an amount of currency (in copper) or a list of items.
public record Price(boolean isCurrency, long currencyAmount, List<Cost> items) {
    public record Cost(String itemId, int quantity) {}

    public static Price currency(long copper) { return new Price(true, copper, List.of()); }
}
