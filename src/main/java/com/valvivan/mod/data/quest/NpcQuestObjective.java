/*
 * A single quest objective: its type, a target id, a required amount, and an optional block
 * position with a radius. The factory methods set the fields each type needs, describe() renders
 * them as translated text, and the NBT methods store the position only when it exists.
 */
package com.valvivan.mod.data.quest;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;

public record NpcQuestObjective(
        QuestObjectiveType type,
        String targetId,
        int amount,
        BlockPos pos,
        int radius
) {

    public static NpcQuestObjective collectItem(String itemId, int amount) {
        // Collect and kill objectives carry no position, so pos is null and radius is 0.
        return new NpcQuestObjective(QuestObjectiveType.COLLECT_ITEM, itemId, amount, null, 0);
    }

    public static NpcQuestObjective killEntity(String entityId, int amount) {
        return new NpcQuestObjective(QuestObjectiveType.KILL_ENTITY, entityId, amount, null, 0);
    }

    public static NpcQuestObjective talkToNpc(String npcName) {
        // Talking and visiting always need a count of 1. A visit keeps its target in pos and
        // radius and leaves targetId as "".
        return new NpcQuestObjective(QuestObjectiveType.TALK_TO_NPC, npcName, 1, null, 0);
    }

    public static NpcQuestObjective visitLocation(BlockPos pos, int radius) {
        return new NpcQuestObjective(QuestObjectiveType.VISIT_LOCATION, "", 1, pos, radius);
    }

    public Component describe() {
        return switch (type) {
            case COLLECT_ITEM ->
                    Component.m_237110_(
                            "valvivan.objective.collect_item",
                            amount,
                            QuestDisplayNames.item(targetId));

            case KILL_ENTITY ->
                    Component.m_237110_(
                            "valvivan.objective.kill_entity",
                            amount,
                            QuestDisplayNames.entity(targetId));

            case TALK_TO_NPC ->
                    Component.m_237110_(
                            "valvivan.objective.talk_to_npc",
                            targetId);

            case VISIT_LOCATION ->
                    pos == null
                            ? Component.m_237115_("valvivan.objective.visit_location")
                            : Component.m_237110_(
                            "valvivan.objective.visit_location_pos",
                            pos.m_123341_(),
                            pos.m_123342_(),
                            pos.m_123343_());
        };
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        tag.m_128359_("TargetId", targetId == null ? "" : targetId);
        tag.m_128405_("Amount", amount);
        // The Pos key is written only for a non-null position, and that absence is how fromNbt
        // restores null.
        if (pos != null) {
            tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
        }
        tag.m_128405_("Radius", radius);
        return tag;
    }

    public static NpcQuestObjective fromNbt(CompoundTag tag) {
        QuestObjectiveType type = QuestObjectiveType.valueOf(tag.m_128461_("Type"));
        String targetId = tag.m_128461_("TargetId");
        // The amount is clamped to at least 1, so a stored 0 or -3 reads back as 1.
        int amount = Math.max(1, tag.m_128451_("Amount"));
        BlockPos pos = tag.m_128441_("Pos")
                ? NbtUtils.m_129239_(tag.m_128469_("Pos"))
                : null;
        // Radius is read for every type; objectives that set it to 0 read back 0.
        int radius = tag.m_128451_("Radius");
        return new NpcQuestObjective(type, targetId, amount, pos, radius);
    }
}
