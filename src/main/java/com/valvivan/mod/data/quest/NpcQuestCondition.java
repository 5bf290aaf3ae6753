/*
 * Describes a single unlock requirement for a quest as a type plus one string and two ints. Each
 * factory method fills only the slots its type uses. describe() turns the condition into a
 * translated line, and toNbt and fromNbt persist it by the type's enum name.
 */
package com.valvivan.mod.data.quest;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public record NpcQuestCondition(
        QuestConditionType type,
        String stringValue,
        int intValue,
        int intValue2
) {

    /**
     * Slots a type does not use are set to "" or 0; for example, timeRange(6, 18) stores intValue
     * 6 and intValue2 18 with an empty string.
     */
    public static NpcQuestCondition questCompleted(String questId) {
        return new NpcQuestCondition(QuestConditionType.QUEST_COMPLETED, questId, 0, 0);
    }

    public static NpcQuestCondition minReputation(int minScore) {
        return new NpcQuestCondition(QuestConditionType.MIN_REPUTATION, "", minScore, 0);
    }

    public static NpcQuestCondition level(int minLevel) {
        return new NpcQuestCondition(QuestConditionType.LEVEL, "", minLevel, 0);
    }

    public static NpcQuestCondition dimension(String dimensionId) {
        return new NpcQuestCondition(QuestConditionType.DIMENSION, dimensionId, 0, 0);
    }

    public static NpcQuestCondition hasItem(String itemId, int amount) {
        return new NpcQuestCondition(QuestConditionType.HAS_ITEM, itemId, amount, 0);
    }

    public static NpcQuestCondition timeRange(int startHour, int endHour) {
        return new NpcQuestCondition(QuestConditionType.TIME_RANGE, "", startHour, endHour);
    }

    public static NpcQuestCondition season(String season) {
        return new NpcQuestCondition(QuestConditionType.SEASON, season, 0, 0);
    }

    public static NpcQuestCondition weather(String weather) {
        return new NpcQuestCondition(QuestConditionType.WEATHER, weather, 0, 0);
    }

    public static NpcQuestCondition scoreboard(String objective, int minValue) {
        return new NpcQuestCondition(QuestConditionType.SCOREBOARD, objective, minValue, 0);
    }

    public static NpcQuestCondition tag(String tagName) {
        return new NpcQuestCondition(QuestConditionType.TAG, tagName, 0, 0);
    }

    public static NpcQuestCondition weekday(String weekday) {
        return new NpcQuestCondition(QuestConditionType.WEEKDAY, weekday, 0, 0);
    }

    public Component describe() {
        // This switch expression must cover every QuestConditionType, so adding a constant fails
        // to compile until it gets a case here.
        return switch (type) {
            case QUEST_COMPLETED ->
                    Component.m_237110_("valvivan.condition.quest_completed", stringValue);

            // MIN_REPUTATION and TIME_RANGE use keys under valvivan.quest_condition, while the
            // others use valvivan.condition, so the language entries must match these exact keys.
            case MIN_REPUTATION ->
                    Component.m_237110_("valvivan.quest_condition.min_reputation", intValue);

            case LEVEL ->
                    Component.m_237110_("valvivan.condition.min_level", intValue);

            case DIMENSION ->
                    Component.m_237110_("valvivan.condition.dimension", stringValue);

            // The argument order fixes the placeholder order: HAS_ITEM passes the amount before
            // the item id, and SCOREBOARD passes the objective before its value.
            case HAS_ITEM ->
                    Component.m_237110_("valvivan.condition.has_item", intValue, stringValue);

            case TIME_RANGE ->
                    Component.m_237110_("valvivan.quest_condition.time_range", intValue, intValue2);

            case SEASON ->
                    Component.m_237110_("valvivan.condition.season", stringValue);

            case WEATHER ->
                    Component.m_237110_("valvivan.condition.weather", stringValue);

            case SCOREBOARD ->
                    Component.m_237110_("valvivan.condition.has_scoreboard", stringValue, intValue);

            case TAG ->
                    Component.m_237110_("valvivan.condition.has_tag", stringValue);

            case WEEKDAY ->
                    Component.m_237110_("valvivan.condition.weekday", stringValue);
        };
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        // A null stringValue is written as "", so it reads back as an empty string, not null.
        tag.m_128359_("StringValue", stringValue == null ? "" : stringValue);
        tag.m_128405_("IntValue", intValue);
        tag.m_128405_("IntValue2", intValue2);
        return tag;
    }

    public static NpcQuestCondition fromNbt(CompoundTag tag) {
        // valueOf throws IllegalArgumentException on an unknown type name;
        // NpcQuestDefinition.fromNbt catches this and drops that condition.
        QuestConditionType type = QuestConditionType.valueOf(tag.m_128461_("Type"));
        String stringValue = tag.m_128461_("StringValue");
        int intValue = tag.m_128451_("IntValue");
        int intValue2 = tag.m_128451_("IntValue2");
        return new NpcQuestCondition(type, stringValue, intValue, intValue2);
    }
}
