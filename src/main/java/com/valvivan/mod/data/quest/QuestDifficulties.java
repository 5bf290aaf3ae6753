/*
 * Holds the five fixed difficulty labels and maps a label back to its index in VALUES.
 */
package com.valvivan.mod.data.quest;

public final class QuestDifficulties {
    public static final String FACIL = "Facil";
    public static final String MEDIO = "Medio";
    public static final String DIFICIL = "Dificil";
    public static final String EXTREMO = "Extremo";
    public static final String LENDARIO = "Lendario";

    public static final String[] VALUES = {
            FACIL,
            MEDIO,
            DIFICIL,
            EXTREMO,
            LENDARIO
    };

    private QuestDifficulties() {
    }

    /**
     * The match ignores case, and null or unrecognised input returns 0, the Facil slot: "DIFICIL"
     * gives 2, while "Insano" gives 0.
     */
    public static int indexOf(String difficulty) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].equalsIgnoreCase(difficulty)) {
                return i;
            }
        }
        return 0;
    }
}
