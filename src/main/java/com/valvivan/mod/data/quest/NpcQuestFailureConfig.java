/*
 * Sets when a quest fails (a time limit, the NPC dying, or the player dying) and what follows: a
 * QuestFailureAction plus a reputation penalty. isTriggerEnabled maps each QuestFailureTrigger to
 * its flag, and the NBT methods store all six fields.
 */
package com.valvivan.mod.data.quest;

import net.minecraft.nbt.CompoundTag;

public record NpcQuestFailureConfig(
        boolean timeLimitEnabled,
        int timeLimitMinutes,
        boolean npcDiedEnabled,
        boolean playerDiedEnabled,
        QuestFailureAction action,
        int reputationPenalty
) {

    /**
     * The default has every trigger off, a zero limit and zero penalty, and CANCEL as the action.
     */
    public static final NpcQuestFailureConfig DEFAULT = new NpcQuestFailureConfig(
            false, 0,
            false, false,
            QuestFailureAction.CANCEL, 0
    );

    public boolean isTriggerEnabled(QuestFailureTrigger trigger) {
        // This switch must stay exhaustive over QuestFailureTrigger, so a new trigger needs both a
        // flag field and a case here.
        return switch (trigger) {
            case TIME_LIMIT -> timeLimitEnabled;
            case NPC_DIED -> npcDiedEnabled;
            case PLAYER_DIED -> playerDiedEnabled;
        };
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("TimeLimitEnabled", timeLimitEnabled);
        // The minutes value is stored even while the time limit is disabled, so it survives a
        // toggle off and back on.
        tag.m_128405_("TimeLimitMinutes", timeLimitMinutes);
        tag.m_128379_("NpcDiedEnabled", npcDiedEnabled);
        tag.m_128379_("PlayerDiedEnabled", playerDiedEnabled);
        tag.m_128359_("Action", action.name());
        tag.m_128405_("ReputationPenalty", reputationPenalty);
        return tag;
    }

    public static NpcQuestFailureConfig fromNbt(CompoundTag tag) {
        boolean timeLimitEnabled = tag.m_128471_("TimeLimitEnabled");
        int timeLimitMinutes = tag.m_128451_("TimeLimitMinutes");
        boolean npcDiedEnabled = tag.m_128471_("NpcDiedEnabled");
        boolean playerDiedEnabled = tag.m_128471_("PlayerDiedEnabled");
        // A missing Action falls back to CANCEL, but an unrecognized name makes valueOf throw
        // IllegalArgumentException.
        QuestFailureAction action = tag.m_128441_("Action")
                ? QuestFailureAction.valueOf(tag.m_128461_("Action"))
                : QuestFailureAction.CANCEL;
        int reputationPenalty = tag.m_128451_("ReputationPenalty");
        return new NpcQuestFailureConfig(
                timeLimitEnabled, timeLimitMinutes,
                npcDiedEnabled, playerDiedEnabled,
                action, reputationPenalty
        );
    }
}
