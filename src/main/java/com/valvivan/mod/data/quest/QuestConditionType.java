/*
 * Lists the kinds of condition a quest check can name.
 */
package com.valvivan.mod.data.quest;

public enum QuestConditionType {
    QUEST_COMPLETED,
    MIN_REPUTATION,
    LEVEL,
    DIMENSION,
    HAS_ITEM,
    TIME_RANGE,
    SEASON,
    WEATHER,
    SCOREBOARD,
    TAG,
    WEEKDAY
}
