package com.valvivan.mod.stats;

import java.util.List;

/**
 * Costanti delle chiavi di contatore.
 *
 * <p><b>Registro altri mod:</b> puoi incrementare contatori con
 * <tt>PlayerStats.increment(player, StatKeys.DEATHS);</tt> o creare nuove chiavi
 * custom. Le chiavi standard sono elencate in {@link #ALL_INT_KEYS} e
 * {@link #ALL_DOUBLE_KEYS}.
 */
public final class StatKeys {

    // ===== Negozio =====
    public static final String MONEY_EARNED = "money_earned";
    /**
     * Money keys are doubles. Use the double add and getDouble, or the value lands in the int map
     * instead.
     */
    public static final String MONEY_SPENT = "money_spent";
    /**
     * Keys form the suffix of the lang entries valvivan.stat.<key> and are the names saved in
     * NBT. Renaming one loses its display name and leaves old values under the old name.
     */
    public static final String ITEMS_SOLD = "items_sold";
    public static final String ITEMS_BOUGHT = "items_bought";

    // ===== Quest =====
    public static final String QUESTS_COMPLETED = "quests_completed";

    // ===== Boss =====
    public static final String BOSSES_DEFEATED = "bosses_defeated";

    // ===== Soglie generiche =====
    public static final String DEATHS = "deaths";
    /**
     * Incremented only by PlayerStats.markDimensionVisited, once per new dimension id.
     */
    public static final String DIMENSIONS_VISITED = "dimensions_visited";
    public static final String BLOCKS_BROKEN = "blocks_broken";
    public static final String BLOCKS_PLACED = "blocks_placed";
    public static final String FISH_CAUGHT = "fish_caught";
    public static final String CROPS_HARVESTED = "crops_harvested";
    public static final String TREES_CHOPPED = "trees_chopped";

    // ===== Distanza =====
    /** Distanza percorsa in blocchi, accumulata periodicamente. */
    public static final String DISTANCE_WALKED = "distance_walked";

    /** Catalogo delle chiavi intere standard. */
    public static final List<String> ALL_INT_KEYS = List.of(
            ITEMS_SOLD, ITEMS_BOUGHT,
            QUESTS_COMPLETED,
            BOSSES_DEFEATED,
            DEATHS,
            DIMENSIONS_VISITED,
            BLOCKS_BROKEN, BLOCKS_PLACED,
            FISH_CAUGHT,
            CROPS_HARVESTED, TREES_CHOPPED
    );

    /** Catalogo delle chiavi double standard. */
    public static final List<String> ALL_DOUBLE_KEYS = List.of(
            MONEY_EARNED,
            MONEY_SPENT,
            DISTANCE_WALKED
    );

    private StatKeys() {}
}
