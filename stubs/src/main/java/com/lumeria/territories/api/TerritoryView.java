// Stand-in for Lumeria Territories: a plain replacement written from the mod's calls, not that program's code.
package com.lumeria.territories.api;

import java.util.UUID;

// A snapshot of a territory as seen on a given day.
public record TerritoryView(UUID id, String name, String typeDisplayName, boolean isForSale, Price price,
                            boolean isTaxEnabled, Price taxAmount, int taxMissedPayments, int taxMissedThreshold,
                            String taxPolicy, boolean isTaxBlocked, boolean isTaxInGracePeriod, long taxDaysRemaining) {
}
