/*
 * An immutable snapshot of one territory's tax standing: its PropertyTaxStatus, the days
 * remaining, the tax as a list of NpcShopCost entries, and missed payments measured against a
 * threshold.
 */
package com.valvivan.mod.data.property;

import com.valvivan.mod.data.shop.NpcShopCost;

import java.util.List;
import java.util.UUID;

public record PropertyTaxSummary(
        UUID territoryId,
        String name,
        String typeDisplayName,
        boolean taxEnabled,
        PropertyTaxStatus status,
        long daysRemaining,
        List<NpcShopCost> taxAmount,
        int missedPayments,
        int missedThreshold,
        String policy
) {
}
