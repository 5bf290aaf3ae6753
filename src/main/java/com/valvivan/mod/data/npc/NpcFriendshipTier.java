/*
 * Maps a friendship score to a tier by scanning a caller-supplied threshold table against the six
 * tiers above DESCONHECIDO. It also builds localized tier names and looks up the fixed affinity
 * gain for each dialogue action.
 */
package com.valvivan.mod.data.npc;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Nível de amizade do jogador com o NPC, calculado a partir do score de amizade.
 */
public enum NpcFriendshipTier {
    DESCONHECIDO,
    ESTRANHO,
    CONHECIDO,
    AMIGAVEL,
    AMIGO,
    GRANDE_AMIGO,
    MELHOR_AMIGO;

    private static final NpcFriendshipTier[] ORDERED_TIERS = {
            ESTRANHO,
            CONHECIDO,
            AMIGAVEL,
            AMIGO,
            GRANDE_AMIGO,
            MELHOR_AMIGO
    };

    /**
     * Ganho fixo de afinidade para cada ação de diálogo (índice = ação).
     */
    public static final int[] DIALOGUE_ACTION_DELTAS = {1, 2, 3, 3, 4, 5, 6};

    /**
     * The last tier whose threshold the score reaches wins. For example, with {1, 100, 250, 500,
     * 800, 1000} a score of 300 gives AMIGAVEL, and 0 gives DESCONHECIDO. A shorter array leaves
     * the higher tiers unreachable.
     */
    public static NpcFriendshipTier fromScore(int score, int[] thresholds) {
        NpcFriendshipTier result = DESCONHECIDO;
        for (int i = 0; i < ORDERED_TIERS.length && i < thresholds.length; i++) {
            if (score >= thresholds[i]) {
                result = ORDERED_TIERS[i];
            }
        }
        return result;
    }

    public String displayName() {
        return Component.m_237115_("valvivan.friendship_tier." + name().toLowerCase(Locale.ROOT)).getString();
    }

    /**
     * Any out-of-range index, such as -1 or 7, yields a gain of 0 instead of throwing.
     */
    public static int dialogueActionDelta(int actionIndex) {
        if (actionIndex < 0 || actionIndex >= DIALOGUE_ACTION_DELTAS.length) {
            return 0;
        }
        return DIALOGUE_ACTION_DELTAS[actionIndex];
    }
}
