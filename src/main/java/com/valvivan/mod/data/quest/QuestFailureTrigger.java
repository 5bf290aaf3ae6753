/*
 * Lists the events that can cause a quest to fail.
 */
package com.valvivan.mod.data.quest;

public enum QuestFailureTrigger {
    TIME_LIMIT,
    NPC_DIED,
    PLAYER_DIED
}
