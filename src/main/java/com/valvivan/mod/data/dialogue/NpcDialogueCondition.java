/*
 * Models one condition on an NPC dialogue line as a single flat record shared by every kind, where
 * type decides which of stringValue, intValue and pos carry meaning. The static factories fill
 * those slots for each kind and pass 0 for intValue2 in all of them. describe turns a condition
 * into a Component for display, and toNbt and fromNbt save and restore all five fields under fixed
 * keys. Nothing here checks a condition against a player or world.
 */
package com.valvivan.mod.data.dialogue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;

public record NpcDialogueCondition(
        DialogueConditionType type,
        String stringValue,
        int intValue,
        int intValue2,
        BlockPos pos
) {

    /**
     * intValue holds the friendship points; friendshipMax uses the same slot for its bound.
     */
    public static NpcDialogueCondition friendshipMin(int points) {
        return new NpcDialogueCondition(DialogueConditionType.FRIENDSHIP_MIN, "", points, 0, null);
    }

    public static NpcDialogueCondition friendshipMax(int points) {
        return new NpcDialogueCondition(DialogueConditionType.FRIENDSHIP_MAX, "", points, 0, null);
    }

    /**
     * The relationship conditions carry no data; only their type matters.
     */
    public static NpcDialogueCondition bestFriend() {
        return new NpcDialogueCondition(DialogueConditionType.BEST_FRIEND, "", 0, 0, null);
    }

    public static NpcDialogueCondition dating() {
        return new NpcDialogueCondition(DialogueConditionType.DATING, "", 0, 0, null);
    }

    public static NpcDialogueCondition soulmate() {
        return new NpcDialogueCondition(DialogueConditionType.SOULMATE, "", 0, 0, null);
    }

    public static NpcDialogueCondition married() {
        return new NpcDialogueCondition(DialogueConditionType.MARRIED, "", 0, 0, null);
    }

    /**
     * The three quest factories keep the quest id in stringValue and leave the numbers at 0.
     */
    public static NpcDialogueCondition questActive(String questId) {
        return new NpcDialogueCondition(DialogueConditionType.QUEST_ACTIVE, questId, 0, 0, null);
    }

    public static NpcDialogueCondition questCompleted(String questId) {
        return new NpcDialogueCondition(DialogueConditionType.QUEST_COMPLETED, questId, 0, 0, null);
    }

    public static NpcDialogueCondition questFailed(String questId) {
        return new NpcDialogueCondition(DialogueConditionType.QUEST_FAILED, questId, 0, 0, null);
    }

    /**
     * period (MANHA, TARDE or NOITE) is stored as given, and nothing here checks it.
     */
    public static NpcDialogueCondition timeOfDay(String period) {
        return new NpcDialogueCondition(DialogueConditionType.TIME_OF_DAY, period, 0, 0, null);
    }

    /**
     * weather, season, weekday, routineActive, biome and dimension likewise keep their single
     * argument in stringValue, unchecked.
     */
    public static NpcDialogueCondition weather(String weatherType) {
        return new NpcDialogueCondition(DialogueConditionType.WEATHER, weatherType, 0, 0, null);
    }

    public static NpcDialogueCondition season(String seasonType) {
        return new NpcDialogueCondition(DialogueConditionType.SEASON, seasonType, 0, 0, null);
    }

    public static NpcDialogueCondition weekday(String weekdayType) {
        return new NpcDialogueCondition(DialogueConditionType.WEEKDAY, weekdayType, 0, 0, null);
    }

    public static NpcDialogueCondition routineActive(String routineName) {
        return new NpcDialogueCondition(DialogueConditionType.ROUTINE_ACTIVE, routineName, 0, 0, null);
    }

    public static NpcDialogueCondition biome(String biomeId) {
        return new NpcDialogueCondition(DialogueConditionType.BIOME, biomeId, 0, 0, null);
    }

    public static NpcDialogueCondition dimension(String dimensionId) {
        return new NpcDialogueCondition(DialogueConditionType.DIMENSION, dimensionId, 0, 0, null);
    }

    /**
     * This is the only factory that sets pos: nearCoordinates(p, 8) stores p in pos and 8 in
     * intValue.
     */
    public static NpcDialogueCondition nearCoordinates(BlockPos pos, int radius) {
        return new NpcDialogueCondition(DialogueConditionType.NEAR_COORDINATES, "", radius, 0, pos);
    }

    /**
     * insideHome and outsideHome keep only a radius in intValue; pos stays null, so no home
     * position is part of the condition.
     */
    public static NpcDialogueCondition insideHome(int radius) {
        return new NpcDialogueCondition(DialogueConditionType.INSIDE_HOME, "", radius, 0, null);
    }

    public static NpcDialogueCondition outsideHome(int radius) {
        return new NpcDialogueCondition(DialogueConditionType.OUTSIDE_HOME, "", radius, 0, null);
    }

    /**
     * hasItem(id, 3) puts the item id in stringValue and the count 3 in intValue; hasScoreboard
     * uses the same two slots for objective and minimum score.
     */
    public static NpcDialogueCondition hasItem(String itemId, int count) {
        return new NpcDialogueCondition(DialogueConditionType.HAS_ITEM, itemId, count, 0, null);
    }

    public static NpcDialogueCondition hasAdvancement(String advancementId) {
        return new NpcDialogueCondition(DialogueConditionType.HAS_ADVANCEMENT, advancementId, 0, 0, null);
    }

    public static NpcDialogueCondition hasScoreboard(String objectiveName, int minScore) {
        return new NpcDialogueCondition(DialogueConditionType.HAS_SCOREBOARD, objectiveName, minScore, 0, null);
    }

    public static NpcDialogueCondition hasTag(String tag) {
        return new NpcDialogueCondition(DialogueConditionType.HAS_TAG, tag, 0, 0, null);
    }

    /**
     * minLevel, usesPerDay and usesTotal each keep their single number in intValue.
     */
    public static NpcDialogueCondition minLevel(int level) {
        return new NpcDialogueCondition(DialogueConditionType.MIN_LEVEL, "", level, 0, null);
    }

    public static NpcDialogueCondition usesPerDay(int max) {
        return new NpcDialogueCondition(DialogueConditionType.USES_PER_DAY, "", max, 0, null);
    }

    public static NpcDialogueCondition usesTotal(int max) {
        return new NpcDialogueCondition(DialogueConditionType.USES_TOTAL, "", max, 0, null);
    }

    /**
     * Picks one translation key per type and passes the slots that kind uses as arguments; the
     * switch names every DialogueConditionType constant, so adding a constant without a case here
     * fails to compile.
     */
    public Component describe() {
        // An empty stringValue shows the valvivan.gui.qualquer translation. Only the quest and
        // routine cases use this text; the others print stringValue as is.
        String text = stringValue.isEmpty()
                ? Component.m_237115_("valvivan.gui.qualquer").getString()
                : stringValue;
        return switch (type) {
            case FRIENDSHIP_MIN -> Component.m_237110_("valvivan.condition.friendship_min", intValue);
            case FRIENDSHIP_MAX -> Component.m_237110_("valvivan.condition.friendship_max", intValue);
            case BEST_FRIEND -> Component.m_237115_("valvivan.condition.best_friend");
            case DATING -> Component.m_237115_("valvivan.condition.dating");
            case SOULMATE -> Component.m_237115_("valvivan.condition.soulmate");
            case MARRIED -> Component.m_237115_("valvivan.condition.married");
            case QUEST_ACTIVE -> Component.m_237110_("valvivan.condition.quest_active", text);
            case QUEST_COMPLETED -> Component.m_237110_("valvivan.condition.quest_completed", text);
            case QUEST_FAILED -> Component.m_237110_("valvivan.condition.quest_failed", text);
            // Time, weather, season and weekday print stringValue exactly as stored, e.g. MANHA.
            case TIME_OF_DAY -> Component.m_237110_("valvivan.condition.time_of_day", stringValue);
            case WEATHER -> Component.m_237110_("valvivan.condition.weather", stringValue);
            case SEASON -> Component.m_237110_("valvivan.condition.season", stringValue);
            case WEEKDAY -> Component.m_237110_("valvivan.condition.weekday", stringValue);
            case ROUTINE_ACTIVE -> Component.m_237110_("valvivan.condition.routine_active", text);
            case BIOME -> Component.m_237110_("valvivan.condition.biome", stringValue);
            case DIMENSION -> Component.m_237110_("valvivan.condition.dimension", stringValue);
            // A null pos prints ?; otherwise the three values read from pos are joined with
            // commas, and the radius follows as a second argument.
            case NEAR_COORDINATES -> Component.m_237110_("valvivan.condition.near_coordinates",
                    pos == null ? "?" : pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_(), intValue);
            case INSIDE_HOME -> Component.m_237110_("valvivan.condition.inside_home", intValue);
            case OUTSIDE_HOME -> Component.m_237110_("valvivan.condition.outside_home", intValue);
            // The count comes before the item id here, while hasScoreboard passes the objective
            // before the score, so the translation strings must expect that order.
            case HAS_ITEM -> Component.m_237110_("valvivan.condition.has_item", intValue, stringValue);
            case HAS_ADVANCEMENT -> Component.m_237110_("valvivan.condition.has_advancement", stringValue);
            case HAS_SCOREBOARD -> Component.m_237110_("valvivan.condition.has_scoreboard", stringValue, intValue);
            case HAS_TAG -> Component.m_237110_("valvivan.condition.has_tag", stringValue);
            case MIN_LEVEL -> Component.m_237110_("valvivan.condition.min_level", intValue);
            case USES_PER_DAY -> Component.m_237110_("valvivan.condition.uses_per_day", intValue);
            case USES_TOTAL -> Component.m_237110_("valvivan.condition.uses_total", intValue);
        };
    }

    /**
     * Writes every field under its own key; a null stringValue is saved as empty text, and a null
     * pos leaves out the Pos key entirely.
     */
    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        tag.m_128359_("StringValue", stringValue == null ? "" : stringValue);
        tag.m_128405_("IntValue", intValue);
        tag.m_128405_("IntValue2", intValue2);
        if (pos != null) {
            tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        }
        return tag;
    }

    public static NpcDialogueCondition fromNbt(CompoundTag tag) {
        // valueOf throws IllegalArgumentException for a Type name that no constant has, so one bad
        // saved name stops this condition from loading.
        DialogueConditionType type = DialogueConditionType.valueOf(tag.m_128461_("Type"));
        String stringValue = tag.m_128461_("StringValue");
        int intValue = tag.m_128451_("IntValue");
        int intValue2 = tag.m_128451_("IntValue2");
        // Pos is restored only when the key exists, so a condition saved with a null pos comes
        // back with null, and a null stringValue comes back as empty text.
        BlockPos pos = tag.m_128441_("Pos") ? NbtUtils.m_129239_(tag.m_128469_("Pos")) : null;
        return new NpcDialogueCondition(type, stringValue, intValue, intValue2, pos);
    }
}
