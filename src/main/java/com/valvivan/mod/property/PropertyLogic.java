/*
 * Turns the territories a player owns, as reported by the territories compat layer, into tax
 * summaries for display. buildPropertySummaries converts each property's tax price into a cost
 * list and gets a status from resolveStatus. It then orders the list by that status's sort
 * priority.
 */
package com.valvivan.mod.property;

import com.valvivan.mod.compat.LumeriaTerritoriesCompat;
import com.valvivan.mod.data.property.PropertyTaxStatus;
import com.valvivan.mod.data.property.PropertyTaxSummary;
import com.valvivan.mod.data.shop.NpcShopCost;
import com.valvivan.mod.economy.CopperCurrencyProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public final class PropertyLogic {

    /**
     * Days-remaining cutoff for DUE_SOON: with 2, a property at 1 or 2 days is DUE_SOON and one at
     * 3 days is PAID.
     */
    private static final long DUE_SOON_THRESHOLD_DAYS = 2L;

    private PropertyLogic() {
    }

    public static List<PropertyTaxSummary> buildPropertySummaries(ServerPlayer player) {
        List<PropertyTaxSummary> summaries = new ArrayList<>();
        List<LumeriaTerritoriesCompat.PropertyInfo> props = LumeriaTerritoriesCompat.getTerritoriesOwnedBy(
                player.m_9236_(), player.m_20148_());

        for (LumeriaTerritoriesCompat.PropertyInfo info : props) {
            LumeriaTerritoriesCompat.PriceInfo priceInfo = info.taxAmount();
            // Currency prices are broken into coin costs from their copper total, while item
            // prices are copied one to one into NpcShopCost entries.
            List<NpcShopCost> taxAmount = priceInfo.currency()
                    ? CopperCurrencyProvider.INSTANCE.breakdown(priceInfo.currencyAmountCopper())
                    : priceInfo.items().stream()
                            .map(cost -> new NpcShopCost(cost.itemId(), cost.quantity()))
                            .toList();

            summaries.add(new PropertyTaxSummary(
                    info.id(), info.name(), info.typeDisplayName(),
                    info.taxEnabled(), resolveStatus(info),
                    info.taxDaysRemaining(),
                    taxAmount,
                    info.taxMissedPayments(), info.taxMissedThreshold(), info.taxPolicy()));
        }

        // List.sort is stable, so properties with equal priority keep the order the compat layer
        // returned them in.
        summaries.sort(Comparator.comparingInt(s -> s.status().sortPriority()));
        return summaries;
    }

    /**
     * Checks run in order. Disabled tax always reads PAID, and a property in its grace period is
     * OVERDUE whatever its days remaining. Example: tax enabled, not in grace, with 0 or negative
     * days gives DUE_TODAY.
     */
    private static PropertyTaxStatus resolveStatus(LumeriaTerritoriesCompat.PropertyInfo info) {
        if (!info.taxEnabled()) return PropertyTaxStatus.PAID;
        if (info.taxInGracePeriod()) return PropertyTaxStatus.OVERDUE;
        if (info.taxDaysRemaining() <= 0) return PropertyTaxStatus.DUE_TODAY;
        if (info.taxDaysRemaining() <= DUE_SOON_THRESHOLD_DAYS) return PropertyTaxStatus.DUE_SOON;
        return PropertyTaxStatus.PAID;
    }
}
