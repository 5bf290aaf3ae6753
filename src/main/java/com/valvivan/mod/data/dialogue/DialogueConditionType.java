/*
 * Names every kind of dialogue condition; NpcDialogueCondition saves a constant by name() and
 * reads it back with valueOf, so renaming one breaks conditions already saved.
 */
package com.valvivan.mod.data.dialogue;

public enum DialogueConditionType {
    FRIENDSHIP_MIN,
    FRIENDSHIP_MAX,
    BEST_FRIEND,
    DATING,
    SOULMATE,
    MARRIED,
    QUEST_ACTIVE,
    QUEST_COMPLETED,
    QUEST_FAILED,
    TIME_OF_DAY,
    WEATHER,
    SEASON,
    WEEKDAY,
    ROUTINE_ACTIVE,

    BIOME,
    DIMENSION,
    NEAR_COORDINATES,
    INSIDE_HOME,
    OUTSIDE_HOME,

    HAS_ITEM,
    HAS_ADVANCEMENT,
    HAS_SCOREBOARD,
    HAS_TAG,
    MIN_LEVEL,

    USES_PER_DAY,
    USES_TOTAL
}
