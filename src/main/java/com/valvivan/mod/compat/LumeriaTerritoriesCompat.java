package com.valvivan.mod.compat;

import com.valvivan.mod.ValviVan;
import com.lumeria.territories.api.Price;
import com.lumeria.territories.api.TerritoryApi;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

/**
 * Façade segura para consultar a API pública do **Lumeria Territories**
 * ({@code com.lumeria.territories.api.TerritoryApi}) sem criar uma dependência
 * rígida em tempo de carregamento da classe.
 *
 * <p>Todo acesso fica atrás de
 * {@link ModList#get()}{@code .isLoaded("lumeriaterritories")} e da classe
 * interna {@code Accessor}, que só é carregada quando o mod está presente.</p>
 */
public final class LumeriaTerritoriesCompat {

    /**
     * Must match the mod id Lumeria Territories registers with Forge; every public method below is
     * gated on it.
     */
    private static final String MOD_ID = "lumeriaterritories";

    private LumeriaTerritoriesCompat() {
    }

    /** @return {@code true} se o jar do Lumeria Territories está presente. */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /** Mirrors {@code TerritoryApi.PurchaseResult}. */
    public enum PurchaseResult {
        OK, NOT_FOUND, NOT_FOR_SALE, CANT_AFFORD, MOD_NOT_LOADED
    }

    /** Mirrors {@code TerritoryApi.PayTaxResult}. */
    public enum PayTaxResult {
        OK, NOT_FOUND, TAX_DISABLED, NOT_OWNER, CANT_AFFORD, MOD_NOT_LOADED
    }

    /** Mirrors {@code TerritoryApi.AbandonResult}. */
    public enum AbandonResult {
        OK, NOT_FOUND, NOT_OWNER, MOD_NOT_LOADED
    }

    /** A single item cost entry of a price. */
    public record CostEntry(String itemId, int quantity) {
    }

    /** Mirrors {@code Price}: either a currency amount or an item list. */
    public record PriceInfo(boolean currency, List<CostEntry> items, long currencyAmountCopper) {
    }

    /** Snapshot of a territory: id, name, sale state and price. */
    public record TerritoryInfo(UUID id, String name, boolean forSale, PriceInfo price) {
    }

    /**
     * A player-owned territory with the slice of tax info an owner needs to
     * act on it from a dialogue.
     */
    public record PropertyInfo(UUID id, String name, String typeDisplayName,
                               boolean taxEnabled, PriceInfo taxAmount,
                               int taxMissedPayments, int taxMissedThreshold,
                               String taxPolicy, boolean taxBlocked,
                               boolean taxInGracePeriod, long taxDaysRemaining) {
    }

    /**
     * Looks up a territory by its display name. Returns empty when the mod is
     * absent, the facade call fails, or no territory with that name exists.
     */
    public static Optional<TerritoryInfo> getTerritoryByName(Level level, String name) {
        // Checked before touching Accessor, so TerritoryApi and Price are never resolved when the
        // mod is absent.
        if (!isLoaded()) {
            return Optional.empty();
        }
        // Catches Throwable rather than Exception, so linkage errors from an incompatible API jar
        // are also logged and turned into an empty result.
        try {
            return Accessor.getTerritoryByName(level, name);
        } catch (Throwable t) {
            ValviVan.LOGGER.error("Falha ao consultar o territorio '{}' no Lumeria Territories", name, t);
            return Optional.empty();
        }
    }

    /**
     * Attempts to purchase a territory for a player. Returns
     * {@link PurchaseResult#MOD_NOT_LOADED} when the mod is absent.
     */
    public static PurchaseResult purchase(ServerPlayer player, UUID territoryId) {
        if (!isLoaded()) {
            return PurchaseResult.MOD_NOT_LOADED;
        }
        try {
            return Accessor.purchase(player, territoryId);
        } catch (Throwable t) {
            ValviVan.LOGGER.error("Falha ao comprar territorio via Lumeria Territories", t);
            // Any failure is reported as NOT_FOUND, including a linkage error or a result constant
            // that this enum does not map.
            return PurchaseResult.NOT_FOUND;
        }
    }

    /**
     * Lists the territories a player owns with a tax-relevant {@link PriceInfo}.
     * Returns an empty list when the mod is absent or the call fails.
     */
    public static List<PropertyInfo> getTerritoriesOwnedBy(Level level, UUID playerId) {
        if (!isLoaded()) {
            return List.of();
        }
        try {
            return Accessor.getTerritoriesOwnedBy(level, playerId);
        } catch (Throwable t) {
            ValviVan.LOGGER.error("Falha ao consultar territorios do jogador no Lumeria Territories", t);
            return List.of();
        }
    }

    /**
     * Attempts to pay the tax on a territory for a player. Returns
     * {@link PayTaxResult#MOD_NOT_LOADED} when the mod is absent.
     */
    public static PayTaxResult payTax(ServerPlayer player, UUID territoryId) {
        if (!isLoaded()) {
            return PayTaxResult.MOD_NOT_LOADED;
        }
        try {
            return Accessor.payTax(player, territoryId);
        } catch (Throwable t) {
            ValviVan.LOGGER.error("Falha ao pagar taxa de territorio via Lumeria Territories", t);
            // As in purchase, every failure collapses to NOT_FOUND.
            return PayTaxResult.NOT_FOUND;
        }
    }

    /**
     * Attempts to abandon a player-owned territory. Returns
     * {@link AbandonResult#MOD_NOT_LOADED} when the mod is absent.
     */
    public static AbandonResult abandon(ServerPlayer player, UUID territoryId) {
        if (!isLoaded()) {
            return AbandonResult.MOD_NOT_LOADED;
        }
        try {
            return Accessor.abandon(player, territoryId);
        } catch (Throwable t) {
            ValviVan.LOGGER.error("Falha ao abandonar territorio via Lumeria Territories", t);
            // As in purchase, every failure collapses to NOT_FOUND.
            return AbandonResult.NOT_FOUND;
        }
    }

    /**
     * This is the only class that names Lumeria types. The JVM loads it on first use, which
     * happens only after isLoaded() has returned true.
     */
    private static final class Accessor {
        /**
         * Exactly one side of the price is filled. Currency prices get an empty item list, and
         * item prices get 0 copper. For example, a price of two item entries becomes
         * currency=false, two CostEntry values and 0L.
         */
        static PriceInfo toPriceInfo(Price price) {
            if (price.isCurrency()) {
                return new PriceInfo(true, List.of(), price.currencyAmount());
            }
            return new PriceInfo(false,
                    price.items().stream()
                            .map(c -> new CostEntry(c.itemId(), c.quantity()))
                            .toList(),
                    0L);
        }

        static Optional<TerritoryInfo> getTerritoryByName(Level level, String name) {
            return TerritoryApi.getTerritoryByName(level, name)
                    .map(view -> new TerritoryInfo(view.id(), view.name(), view.isForSale(),
                            toPriceInfo(view.price())));
        }

        static PurchaseResult purchase(ServerPlayer player, UUID territoryId) {
            TerritoryApi.PurchaseResult result = TerritoryApi.purchaseTerritory(player, territoryId);
            // There is no default branch. A constant added to TerritoryApi.PurchaseResult makes
            // this switch throw at runtime, and purchase() then reports NOT_FOUND. MOD_NOT_LOADED
            // is never produced here.
            return switch (result) {
                case OK -> PurchaseResult.OK;
                case NOT_FOUND -> PurchaseResult.NOT_FOUND;
                case NOT_FOR_SALE -> PurchaseResult.NOT_FOR_SALE;
                case CANT_AFFORD -> PurchaseResult.CANT_AFFORD;
            };
        }

        static List<PropertyInfo> getTerritoriesOwnedBy(Level level, UUID playerId) {
            // The result is an unmodifiable list, and a player who owns nothing gets an empty one.
            return TerritoryApi.getTerritoriesOwnedBy(level, playerId).stream()
                    .map(view -> new PropertyInfo(view.id(), view.name(), view.typeDisplayName(),
                            view.isTaxEnabled(), toPriceInfo(view.taxAmount()),
                            view.taxMissedPayments(), view.taxMissedThreshold(),
                            view.taxPolicy(), view.isTaxBlocked(), view.isTaxInGracePeriod(),
                            view.taxDaysRemaining()))
                    .toList();
        }

        static PayTaxResult payTax(ServerPlayer player, UUID territoryId) {
            TerritoryApi.PayTaxResult result = TerritoryApi.payTax(player, territoryId);
            // This is an exhaustive mapping like purchase, so unmapped constants throw and surface
            // as NOT_FOUND.
            return switch (result) {
                case OK -> PayTaxResult.OK;
                case NOT_FOUND -> PayTaxResult.NOT_FOUND;
                case TAX_DISABLED -> PayTaxResult.TAX_DISABLED;
                case NOT_OWNER -> PayTaxResult.NOT_OWNER;
                case CANT_AFFORD -> PayTaxResult.CANT_AFFORD;
            };
        }

        static AbandonResult abandon(ServerPlayer player, UUID territoryId) {
            TerritoryApi.AbandonResult result = TerritoryApi.abandonTerritory(player, territoryId);
            // This is an exhaustive mapping like purchase, so unmapped constants throw and surface
            // as NOT_FOUND.
            return switch (result) {
                case OK -> AbandonResult.OK;
                case NOT_FOUND -> AbandonResult.NOT_FOUND;
                case NOT_OWNER -> AbandonResult.NOT_OWNER;
            };
        }
    }
}
