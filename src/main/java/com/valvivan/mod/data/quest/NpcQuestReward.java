/*
 * Represents one quest reward as a type plus a string slot and an int slot. Each factory fills the
 * slots its type uses and leaves the other as an empty string or 0. describe turns a reward into a
 * display line under a per-type valvivan.reward key. toNbt and fromNbt store and restore the three
 * fields under Type, StringValue and IntValue.
 */
package com.valvivan.mod.data.quest;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Which slot matters depends on type: ITEM and EFFECT use both, MONEY, EXPERIENCE and REPUTATION
 * use only intValue, and COMMAND, ADVANCEMENT and UNLOCK_QUEST use only stringValue.
 */
public record NpcQuestReward(QuestRewardType type, String stringValue, int intValue) {
    public static NpcQuestReward item(String itemId, int amount) {
        return new NpcQuestReward(QuestRewardType.ITEM, itemId, amount);
    }

    public static NpcQuestReward money(int copper) {
        return new NpcQuestReward(QuestRewardType.MONEY, "", copper);
    }

    public static NpcQuestReward experience(int experience) {
        return new NpcQuestReward(QuestRewardType.EXPERIENCE, "", experience);
    }

    public static NpcQuestReward reputation(int amount) {
        return new NpcQuestReward(QuestRewardType.REPUTATION, "", amount);
    }

    public static NpcQuestReward command(String command) {
        return new NpcQuestReward(QuestRewardType.COMMAND, command, 0);
    }

    public static NpcQuestReward effect(String effectId, int seconds) {
        return new NpcQuestReward(QuestRewardType.EFFECT, effectId, seconds);
    }

    public static NpcQuestReward advancement(String advancementId) {
        return new NpcQuestReward(QuestRewardType.ADVANCEMENT, advancementId, 0);
    }

    public static NpcQuestReward unlockQuest(String questId) {
        return new NpcQuestReward(QuestRewardType.UNLOCK_QUEST, questId, 0);
    }

    /**
     * The switch covers every QuestRewardType constant, so a new constant needs its own case here
     * before this compiles. ITEM passes the amount first and then the item's display name from
     * QuestDisplayNames.
     */
    public Component describe() {
        return switch (type) {
            case ITEM -> Component.m_237110_("valvivan.reward.item", intValue, QuestDisplayNames.item(stringValue));
            case MONEY -> Component.m_237110_("valvivan.reward.money", intValue);
            case EXPERIENCE -> Component.m_237110_("valvivan.reward.experience", intValue);
            // Non-negative amounts get a leading plus: 5 gives "+5" and 0 gives "+0", while -3
            // stays "-3" through its own minus sign.
            case REPUTATION -> Component.m_237110_("valvivan.reward.reputation", ((intValue >= 0) ? "+" : "") + intValue);
            case COMMAND -> Component.m_237110_("valvivan.reward.command", stringValue);
            case EFFECT -> Component.m_237110_("valvivan.reward.effect", stringValue, intValue);
            case ADVANCEMENT -> Component.m_237110_("valvivan.reward.advancement", stringValue);
            case UNLOCK_QUEST -> Component.m_237110_("valvivan.reward.unlock_quest", stringValue);
        };
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        // A null stringValue is written as an empty string, so it reads back as "" rather than
        // null.
        tag.m_128359_("StringValue", stringValue == null ? "" : stringValue);
        tag.m_128405_("IntValue", intValue);
        return tag;
    }

    public static NpcQuestReward fromNbt(CompoundTag tag) {
        // A Type string that names no constant makes valueOf throw IllegalArgumentException.
        QuestRewardType type = QuestRewardType.valueOf(tag.m_128461_("Type"));
        String stringValue = tag.m_128461_("StringValue");
        int intValue = tag.m_128451_("IntValue");
        return new NpcQuestReward(type, stringValue, intValue);
    }
}
