/*
 * Holds the fixed quest category labels and maps a label to its position in VALUES.
 */
package com.valvivan.mod.data.quest;

public final class QuestCategories {
    public static final String PRINCIPAL = "Principal";
    public static final String SECUNDARIA = "Secundaria";
    public static final String DIARIA = "Diaria";
    public static final String EVENTO = "Evento";

    public static final String[] VALUES = {
            PRINCIPAL,
            SECUNDARIA,
            DIARIA,
            EVENTO
    };

    private QuestCategories() {
    }

    /**
     * Matching ignores case, and null or unknown input returns 0, the PRINCIPAL slot: "diaria"
     * gives 2, while "Outra" gives 0.
     */
    public static int indexOf(String category) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].equalsIgnoreCase(category)) {
                return i;
            }
        }
        return 0;
    }
}
