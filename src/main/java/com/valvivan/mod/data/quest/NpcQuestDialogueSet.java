/*
 * Four lines an NPC speaks for a quest, one for each stage: available, in progress, ready to turn
 * in, and completed. They persist as four string keys, and each key falls back to DEFAULT on its
 * own.
 */
package com.valvivan.mod.data.quest;

import net.minecraft.nbt.CompoundTag;

public record NpcQuestDialogueSet(
        String available,
        String inProgress,
        String readyToTurnIn,
        String completed
) {

    /**
     * NpcQuestDefinition uses these Portuguese lines for new quests and for tags that have no
     * Dialogue compound.
     */
    public static final NpcQuestDialogueSet DEFAULT = new NpcQuestDialogueSet(
            "Preciso de ajuda.",
            "Ainda esta trabalhando nisso?",
            "Excelente! Voce conseguiu.",
            "Muito obrigado novamente."
    );

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        // Null lines are written as "", so after a round trip they come back as empty strings, not
        // as the default text.
        tag.m_128359_("Available", available == null ? "" : available);
        tag.m_128359_("InProgress", inProgress == null ? "" : inProgress);
        tag.m_128359_("ReadyToTurnIn", readyToTurnIn == null ? "" : readyToTurnIn);
        tag.m_128359_("Completed", completed == null ? "" : completed);
        return tag;
    }

    public static NpcQuestDialogueSet fromNbt(CompoundTag tag) {
        // A missing key takes only the matching DEFAULT line; the other lines keep their stored
        // values.
        String available = tag.m_128441_("Available") ? tag.m_128461_("Available") : DEFAULT.available();
        String inProgress = tag.m_128441_("InProgress") ? tag.m_128461_("InProgress") : DEFAULT.inProgress();
        String readyToTurnIn = tag.m_128441_("ReadyToTurnIn") ? tag.m_128461_("ReadyToTurnIn") : DEFAULT.readyToTurnIn();
        String completed = tag.m_128441_("Completed") ? tag.m_128461_("Completed") : DEFAULT.completed();
        return new NpcQuestDialogueSet(available, inProgress, readyToTurnIn, completed);
    }
}
