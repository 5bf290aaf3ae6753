/*
 * Bundles one quest's display data into a single record, including its state, objective lines,
 * reward lines and the owner's entity id.
 */
package com.valvivan.mod.data.quest;

import java.util.List;

import net.minecraft.network.chat.Component;

public record QuestSummary(String id, String name, String description, String category, String difficulty, String customIconId, QuestState state, String dialogueLine, List<Component> objectiveLines,
                           int ownerEntityId, List<QuestRewardLine> rewardLines) {
}
