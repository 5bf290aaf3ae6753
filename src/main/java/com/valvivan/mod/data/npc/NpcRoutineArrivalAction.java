package com.valvivan.mod.data.npc;

/**
 * Ação realizada pelo NPC ao chegar à posição de rotina: ficar parado, vagar pela área, dormir ou sentar.
 */
public enum NpcRoutineArrivalAction {
    /**
     * Stored entries whose name no longer matches a constant load as STAND_STILL.
     */
    STAND_STILL,
    WANDER,
    SLEEP,
    SIT
}
