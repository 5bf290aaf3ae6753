/*
 * One measurable goal of an achievement. It is built through the three factory methods, shown to
 * players as a translated description and stored as NBT inside its achievement. Each factory fixes
 * the type, which decides how targetId is read.
 */
package com.valvivan.mod.hall;

import com.valvivan.mod.data.quest.QuestDisplayNames;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * A single objective. {@code targetId} is an item or entity registry id for the
 * item/entity types, or the objective name for {@link HallObjectiveType#SCOREBOARD}.
 */
public record HallOfLegendsObjective(HallObjectiveType type, String targetId, int amount) {

    public static HallOfLegendsObjective haveItem(String itemId, int amount) {
        return new HallOfLegendsObjective(HallObjectiveType.HAVE_ITEM, itemId, amount);
    }

    public static HallOfLegendsObjective killEntity(String entityId, int amount) {
        return new HallOfLegendsObjective(HallObjectiveType.KILL_ENTITY, entityId, amount);
    }

    public static HallOfLegendsObjective scoreboard(String objectiveName, int threshold) {
        return new HallOfLegendsObjective(HallObjectiveType.SCOREBOARD, objectiveName, threshold);
    }

    /**
     * Item and entity ids are turned into display names. Scoreboard targets are shown by their raw
     * objective name, with the amount in the second argument.
     */
    public Component describe() {
        return switch (type) {
            case HAVE_ITEM -> Component.m_237110_("valvivan.hall_objective.have_item",
                    amount, QuestDisplayNames.item(targetId));
            case KILL_ENTITY -> Component.m_237110_("valvivan.hall_objective.kill_entity",
                    amount, QuestDisplayNames.entity(targetId));
            case SCOREBOARD -> Component.m_237110_("valvivan.hall_objective.scoreboard",
                    targetId, amount);
        };
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        // A null target is stored as an empty string, so it reads back as empty rather than null.
        tag.m_128359_("TargetId", targetId == null ? "" : targetId);
        tag.m_128405_("Amount", amount);
        return tag;
    }

    public static HallOfLegendsObjective fromNbt(CompoundTag tag) {
        // valueOf throws on an unrecognised type name, and the exception propagates out of the
        // achievement load.
        HallObjectiveType type = HallObjectiveType.valueOf(tag.m_128461_("Type"));
        String targetId = tag.m_128461_("TargetId");
        // Stored amounts below 1 become 1; for example, a stored 0 or a missing tag reads as 1.
        int amount = Math.max(1, tag.m_128451_("Amount"));
        return new HallOfLegendsObjective(type, targetId, amount);
    }
}
