/*
 * The complete authored form of a quest: texts, repeat settings, objectives, unlock conditions and
 * their logic, rewards, failure rules, dialogue, commands run on accept, origin and delivery
 * target. createNew builds an editable default, and toNbt and fromNbt write every part into one
 * CompoundTag by delegating to each nested record's own toNbt and fromNbt. Enums are stored by
 * name. Keys read with a presence check fall back to the same defaults that createNew uses.
 */
package com.valvivan.mod.data.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public record NpcQuestDefinition(
        String id,
        String name,
        String description,
        String category,
        String difficulty,
        String customIconId,
        boolean repeatable,
        int repeatCooldownMinutes,
        int priority,
        List<NpcQuestObjective> objectives,
        boolean requireAllObjectives,
        List<NpcQuestCondition> unlockConditions,
        QuestConditionLogic unlockLogic,
        List<NpcQuestReward> rewards,
        NpcQuestFailureConfig failure,
        NpcQuestDialogueSet dialogue,
        List<String> acceptCommands,
        QuestOrigin origin,
        QuestDeliveryTarget delivery
) {
    /**
     * The defaults are the name "Nova Quest", category "Principal", difficulty "Facil", not
     * repeatable, all objectives required, AND logic, NPC origin, and delivery to the same NPC;
     * every list starts empty and mutable.
     */
    public static NpcQuestDefinition createNew(String id) {
        return new NpcQuestDefinition(
                id, "Nova Quest", "", "Principal", "Facil", "",
                false, 0, 0,
                new ArrayList<>(), true,
                new ArrayList<>(),
                QuestConditionLogic.AND,
                new ArrayList<>(),
                NpcQuestFailureConfig.DEFAULT,
                NpcQuestDialogueSet.DEFAULT,
                new ArrayList<>(),
                QuestOrigin.NPC,
                QuestDeliveryTarget.sameNpc()
        );
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", id);
        tag.m_128359_("Name", name);
        tag.m_128359_("Description", description);
        tag.m_128359_("Category", category);
        tag.m_128359_("Difficulty", difficulty);
        // A null customIconId is written as "", and it reads back as "".
        tag.m_128359_("CustomIconId", customIconId == null ? "" : customIconId);
        tag.m_128379_("Repeatable", repeatable);
        tag.m_128405_("RepeatCooldownMinutes", repeatCooldownMinutes);
        tag.m_128405_("Priority", priority);

        // Objectives, conditions, rewards and commands are each written in list order, and fromNbt
        // rebuilds them in that same order.
        ListTag objTag = new ListTag();
        for (NpcQuestObjective o : objectives) {
            objTag.add(o.toNbt());
        }
        tag.m_128365_("Objectives", objTag);

        tag.m_128379_("RequireAllObjectives", requireAllObjectives);

        ListTag condTag = new ListTag();
        for (NpcQuestCondition c : unlockConditions) {
            condTag.add(c.toNbt());
        }
        tag.m_128365_("UnlockConditions", condTag);
        tag.m_128359_("UnlockLogic", unlockLogic.name());

        ListTag rewTag = new ListTag();
        for (NpcQuestReward r : rewards) {
            rewTag.add(r.toNbt());
        }
        tag.m_128365_("Rewards", rewTag);

        tag.m_128365_("Failure", failure.toNbt());
        tag.m_128365_("Dialogue", dialogue.toNbt());

        ListTag cmdTag = new ListTag();
        for (String command : acceptCommands) {
            cmdTag.add(StringTag.m_129297_(command));
        }
        tag.m_128365_("AcceptCommands", cmdTag);

        tag.m_128359_("Origin", origin.name());
        tag.m_128365_("Delivery", delivery.toNbt());

        return tag;
    }

    public static NpcQuestDefinition fromNbt(CompoundTag tag) {
        String id = tag.m_128461_("Id");
        String name = tag.m_128461_("Name");
        String description = tag.m_128461_("Description");
        String category = tag.m_128461_("Category");
        // When Difficulty is absent, it falls back to "Facil", matching createNew.
        String difficulty = tag.m_128441_("Difficulty") ? tag.m_128461_("Difficulty") : "Facil";
        String customIconId = tag.m_128461_("CustomIconId");
        boolean repeatable = tag.m_128471_("Repeatable");
        int repeatCooldownMinutes = tag.m_128451_("RepeatCooldownMinutes");
        int priority = tag.m_128451_("Priority");

        List<NpcQuestObjective> objectives = new ArrayList<>();
        ListTag objList = tag.m_128437_("Objectives", 10);
        for (int i = 0; i < objList.size(); i++) {
            objectives.add(NpcQuestObjective.fromNbt(objList.m_128728_(i)));
        }

        // When the key is absent, requireAllObjectives reads as true, which is also createNew's
        // value.
        boolean requireAllObjectives = tag.m_128441_("RequireAllObjectives")
                ? tag.m_128471_("RequireAllObjectives")
                : true;

        List<NpcQuestCondition> unlockConditions = new ArrayList<>();
        ListTag condList = tag.m_128437_("UnlockConditions", 10);
        for (int i = 0; i < condList.size(); i++) {
            // A condition whose Type names no QuestConditionType is skipped, so the rest of the
            // quest still loads with one fewer condition.
            try {
                unlockConditions.add(NpcQuestCondition.fromNbt(condList.m_128728_(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }

        // UnlockLogic is not guarded the way conditions are, so an unknown logic name throws out
        // of fromNbt.
        QuestConditionLogic unlockLogic = tag.m_128441_("UnlockLogic")
                ? QuestConditionLogic.valueOf(tag.m_128461_("UnlockLogic"))
                : QuestConditionLogic.AND;

        List<NpcQuestReward> rewards = new ArrayList<>();
        ListTag rewList = tag.m_128437_("Rewards", 10);
        for (int i = 0; i < rewList.size(); i++) {
            rewards.add(NpcQuestReward.fromNbt(rewList.m_128728_(i)));
        }

        // Missing Failure or Dialogue compounds are replaced by the shared DEFAULT instances of
        // those records.
        NpcQuestFailureConfig failure = tag.m_128441_("Failure")
                ? NpcQuestFailureConfig.fromNbt(tag.m_128469_("Failure"))
                : NpcQuestFailureConfig.DEFAULT;

        NpcQuestDialogueSet dialogue = tag.m_128441_("Dialogue")
                ? NpcQuestDialogueSet.fromNbt(tag.m_128469_("Dialogue"))
                : NpcQuestDialogueSet.DEFAULT;

        List<String> acceptCommands = new ArrayList<>();
        ListTag cmdList = tag.m_128437_("AcceptCommands", 8);
        for (int i = 0; i < cmdList.size(); i++) {
            acceptCommands.add(cmdList.m_128778_(i));
        }

        QuestOrigin origin = tag.m_128441_("Origin")
                ? QuestOrigin.valueOf(tag.m_128461_("Origin"))
                : QuestOrigin.NPC;

        // When Delivery is absent, the delivery target falls back to
        // QuestDeliveryTarget.sameNpc(), the same as createNew.
        QuestDeliveryTarget delivery = tag.m_128441_("Delivery")
                ? QuestDeliveryTarget.fromNbt(tag.m_128469_("Delivery"))
                : QuestDeliveryTarget.sameNpc();

        return new NpcQuestDefinition(
                id, name, description, category, difficulty, customIconId,
                repeatable, repeatCooldownMinutes, priority,
                objectives, requireAllObjectives, unlockConditions, unlockLogic,
                rewards, failure, dialogue, acceptCommands, origin, delivery
        );
    }
}
