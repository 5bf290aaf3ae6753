/*
 * Lists the four objective kinds a quest can ask for.
 */
package com.valvivan.mod.data.quest;

public enum QuestObjectiveType {
    COLLECT_ITEM,
    KILL_ENTITY,
    TALK_TO_NPC,
    VISIT_LOCATION
}
