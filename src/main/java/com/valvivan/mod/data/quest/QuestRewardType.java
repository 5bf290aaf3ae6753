/*
 * Lists the reward kinds that NpcQuestReward can carry.
 */
package com.valvivan.mod.data.quest;

public enum QuestRewardType {
    ITEM,
    MONEY,
    EXPERIENCE,
    REPUTATION,
    COMMAND,
    EFFECT,
    ADVANCEMENT,
    UNLOCK_QUEST
}
