/*
 * Represents one dialogue line an NPC can say: its category, text, weight, priority and its list
 * of conditions. createNew makes a blank entry for a category, and toNbt and fromNbt save and
 * restore it, handing each condition to NpcDialogueCondition.
 */
package com.valvivan.mod.data.dialogue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public record NpcDialogueEntry(
        String id,
        DialogueCategory category,
        String text,
        List<NpcDialogueCondition> conditions,
        int weight,
        int priority
) {

    public static NpcDialogueEntry createNew(DialogueCategory category) {
        return new NpcDialogueEntry(
                "dialogue_" + UUID.randomUUID().toString().substring(0, 8),
                category,
                "",
                new ArrayList<>(),
                1,
                0
        );
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", id == null ? "" : id);
        tag.m_128359_("Category", category.name());
        tag.m_128359_("Text", text == null ? "" : text);
        tag.m_128405_("Weight", weight);
        tag.m_128405_("Priority", priority);
        ListTag conditionsList = new ListTag();
        for (NpcDialogueCondition condition : conditions) {
            conditionsList.add(condition.toNbt());
        }
        tag.m_128365_("Conditions", conditionsList);
        return tag;
    }

    public static NpcDialogueEntry fromNbt(CompoundTag tag) {
        String id = tag.m_128461_("Id");
        DialogueCategory category = DialogueCategory.valueOf(tag.m_128461_("Category"));
        String text = tag.m_128461_("Text");
        // Weight is raised to at least 1 on load, so a saved 0 or -3 comes back as 1.
        int weight = Math.max(1, tag.m_128451_("Weight"));
        int priority = tag.m_128451_("Priority");

        List<NpcDialogueCondition> conditions = new ArrayList<>();
        // Without a Conditions key, the entry loads with an empty, mutable condition list.
        if (tag.m_128441_("Conditions")) {
            ListTag conditionsList = tag.m_128437_("Conditions", 10);
            for (int i = 0; i < conditionsList.size(); i++) {
                conditions.add(NpcDialogueCondition.fromNbt(conditionsList.m_128728_(i)));
            }
        }
        return new NpcDialogueEntry(id, category, text, conditions, weight, priority);
    }
}
