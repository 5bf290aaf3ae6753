/*
 * Maps a romance score to one of four tiers using fixed thresholds 0, 250, 500 and 750, and builds
 * each tier's localized name.
 */
package com.valvivan.mod.data.npc;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Nível de progresso de romance com o jogador, determinado pelo score de romance. Quatro níveis na escala de 0–1000.
 */
public enum NpcRomanceTier {
    INTERESSE_AMOROSO,
    NAMORANDO,
    APAIXONADO,
    ALMA_GEMEA;

    public static final int MAX_SCORE = 1000;

    private static final int[] THRESHOLDS = {0, 250, 500, 750};
    private static final NpcRomanceTier[] ORDERED_TIERS = {
            INTERESSE_AMOROSO,
            NAMORANDO,
            APAIXONADO,
            ALMA_GEMEA
    };

    /**
     * The last reached threshold wins, so 600 gives APAIXONADO. Negative scores stay
     * INTERESSE_AMOROSO. Nothing clamps to MAX_SCORE, so 1500 still gives ALMA_GEMEA.
     */
    public static NpcRomanceTier fromScore(int score) {
        NpcRomanceTier result = INTERESSE_AMOROSO;
        for (int i = 0; i < ORDERED_TIERS.length; i++) {
            if (score >= THRESHOLDS[i]) {
                result = ORDERED_TIERS[i];
            }
        }
        return result;
    }

    public String displayName() {
        return Component.m_237115_("valvivan.romance_tier." + name().toLowerCase(Locale.ROOT)).getString();
    }
}
