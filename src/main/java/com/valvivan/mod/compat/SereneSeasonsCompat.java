package com.valvivan.mod.compat;

import com.valvivan.mod.ValviVan;

import java.util.Optional;

import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

import sereneseasons.api.season.ISeasonState;
import sereneseasons.api.season.SeasonHelper;

/**
 * Safe facade for Serene Seasons. All access to {@code sereneseasons.*} lives in
 * {@link SeasonAccessor}, only loaded when Serene Seasons is present.
 *
 * <p>Exposes the current season as its enum constant name.</p>
 */
public final class SereneSeasonsCompat {

    /**
     * Must match the Serene Seasons mod id, because getCurrentSeason is gated on it.
     */
    private static final String MOD_ID = "sereneseasons";

    private SereneSeasonsCompat() {
    }

    /** @return {@code true} when the Serene Seasons jar is present. */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * Returns the current season's enum constant name. {@link Optional#empty()}
     * when the mod is absent or the season cannot be read.
     */
    public static Optional<String> getCurrentSeason(Level level) {
        if (!isLoaded()) {
            return Optional.empty();
        }
        try {
            // An enum constant name is never null, so Optional.of cannot fail on it. A null state
            // or season throws here, and the catch below turns that into empty.
            return Optional.of(SeasonAccessor.getSeasonName(level));
        } catch (Throwable t) {
            ValviVan.LOGGER.error("Falha ao consultar a estacao do Serene Seasons", t);
            return Optional.empty();
        }
    }

    /**
     * Only this class names sereneseasons types, so they load only after the isLoaded() check.
     */
    private static final class SeasonAccessor {
        static String getSeasonName(Level level) {
            ISeasonState state = SeasonHelper.getSeasonState(level);
            return state.getSeason().name();
        }
    }
}
