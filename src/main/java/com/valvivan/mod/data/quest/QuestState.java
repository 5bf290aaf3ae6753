/*
 * Lists the stages of a quest and gives each one a fixed label.
 */
package com.valvivan.mod.data.quest;

public enum QuestState {
    LOCKED,
    AVAILABLE,
    IN_PROGRESS,
    READY_TO_TURN_IN,
    COMPLETED,
    FAILED;

    /**
     * The labels are hard-coded strings rather than translation keys. Any new constant needs a
     * case here, because the switch must cover them all.
     */
    public String displayName() {
        return switch (this) {
            case LOCKED -> "Bloqueada";
            case AVAILABLE -> "Disponivel";
            case IN_PROGRESS -> "Em andamento";
            case READY_TO_TURN_IN -> "Pronta para entrega";
            case COMPLETED -> "Concluida";
            case FAILED -> "Falhou";
        };
    }
}
