// Stand-in for Lumeria Territories: a plain replacement written from the mod's calls, not that program's code.
package com.lumeria.territories.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

// A small in-memory territory store. Prices and taxes are in copper, paid through the wallet the host wires.
public final class TerritoryApi {
    public enum PurchaseResult { OK, NOT_FOUND, NOT_FOR_SALE, CANT_AFFORD }
    public enum PayTaxResult { OK, NOT_FOUND, TAX_DISABLED, NOT_OWNER, CANT_AFFORD }
    public enum AbandonResult { OK, NOT_FOUND, NOT_OWNER }

    public interface Wallet {
        long balance(ServerPlayer player);

        void withdraw(ServerPlayer player, long copper);
    }

    public static final int TAX_PERIOD_DAYS = 7;
    public static final int TAX_MISSED_THRESHOLD = 3;
    public static Wallet wallet = new Wallet() {
        public long balance(ServerPlayer player) { return 0L; }
        public void withdraw(ServerPlayer player, long copper) { throw new IllegalStateException("no wallet wired"); }
    };

    private static final class Territory {
        final UUID id = UUID.randomUUID();
        final String name;
        long price;
        long tax;
        UUID owner;
        boolean forSale;
        long taxDueDay;

        Territory(String name) { this.name = name; }
    }

    private static final Map<UUID, Territory> TERRITORIES = new ConcurrentHashMap<>();

    // Puts a territory up for sale (creating it when the name is new); a tax of 0 disables the tax.
    public static synchronized UUID putUpForSale(String name, long priceCopper, long taxCopper) {
        Territory t = find(name).orElseGet(() -> new Territory(name));
        t.price = priceCopper;
        t.tax = taxCopper;
        t.owner = null;
        t.forSale = true;
        TERRITORIES.put(t.id, t);
        return t.id;
    }

    public static Optional<TerritoryView> getTerritoryByName(Level level, String name) {
        return find(name).map(t -> view(t, day(level)));
    }

    public static List<TerritoryView> getTerritoriesOwnedBy(Level level, UUID playerId) {
        List<TerritoryView> out = new ArrayList<>();
        for (Territory t : TERRITORIES.values()) if (playerId.equals(t.owner)) out.add(view(t, day(level)));
        out.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        return List.copyOf(out);
    }

    public static synchronized PurchaseResult purchaseTerritory(ServerPlayer player, UUID territoryId) {
        Territory t = TERRITORIES.get(territoryId);
        if (t == null) return PurchaseResult.NOT_FOUND;
        if (!t.forSale) return PurchaseResult.NOT_FOR_SALE;
        if (wallet.balance(player) < t.price) return PurchaseResult.CANT_AFFORD;
        wallet.withdraw(player, t.price);
        t.owner = player.m_20148_();
        t.forSale = false;
        t.taxDueDay = day(player.m_9236_()) + TAX_PERIOD_DAYS;
        return PurchaseResult.OK;
    }

    // Pays one tax period, moving the due day a period later.
    public static synchronized PayTaxResult payTax(ServerPlayer player, UUID territoryId) {
        Territory t = TERRITORIES.get(territoryId);
        if (t == null) return PayTaxResult.NOT_FOUND;
        if (t.tax <= 0) return PayTaxResult.TAX_DISABLED;
        if (!player.m_20148_().equals(t.owner)) return PayTaxResult.NOT_OWNER;
        if (wallet.balance(player) < t.tax) return PayTaxResult.CANT_AFFORD;
        wallet.withdraw(player, t.tax);
        t.taxDueDay += TAX_PERIOD_DAYS;
        return PayTaxResult.OK;
    }

    // The territory goes back on sale at its price.
    public static synchronized AbandonResult abandonTerritory(ServerPlayer player, UUID territoryId) {
        Territory t = TERRITORIES.get(territoryId);
        if (t == null) return AbandonResult.NOT_FOUND;
        if (!player.m_20148_().equals(t.owner)) return AbandonResult.NOT_OWNER;
        t.owner = null;
        t.forSale = true;
        return AbandonResult.OK;
    }

    private static Optional<Territory> find(String name) {
        return TERRITORIES.values().stream().filter(t -> t.name.equalsIgnoreCase(name)).findFirst();
    }

    private static long day(Level level) { return Math.floorDiv(level.m_46468_(), 24000L); } // from getDayTime

    private static TerritoryView view(Territory t, long today) {
        boolean taxed = t.tax > 0 && t.owner != null;
        long remaining = taxed ? t.taxDueDay - today : 0L;
        int missed = remaining < 0 ? (int) ((-remaining + TAX_PERIOD_DAYS - 1) / TAX_PERIOD_DAYS) : 0;
        return new TerritoryView(t.id, t.name, "Territory", t.forSale, Price.currency(t.price),
                t.tax > 0, Price.currency(t.tax), missed, TAX_MISSED_THRESHOLD, "BLOCK",
                missed >= TAX_MISSED_THRESHOLD, missed > 0 && missed < TAX_MISSED_THRESHOLD, remaining);
    }
}
