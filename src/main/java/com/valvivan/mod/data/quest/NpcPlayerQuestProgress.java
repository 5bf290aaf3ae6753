/*
 * Holds one player's progress on one quest: its state, one counter per objective, and two tick
 * timestamps. The record round-trips through a CompoundTag, and fromNbt supplies defaults for the
 * keys it treats as optional.
 */
package com.valvivan.mod.data.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;

public record NpcPlayerQuestProgress(
        String questId,
        QuestState state,
        List<Integer> objectiveProgress,
        long acceptedAtTick,
        long lastCompletedAtTick
) {

    /** Cria progresso inicial no estado LOCKED. */
    public static NpcPlayerQuestProgress locked(String questId) {
        // The progress list is a fresh mutable ArrayList, so callers can add counters to it
        // without affecting other instances.
        return new NpcPlayerQuestProgress(
                questId,
                QuestState.LOCKED,
                new ArrayList<>(),
                -1L,
                -1L
        );
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("QuestId", questId);
        tag.m_128359_("State", state.name());
        // Each element is unboxed into an int array, so a null entry in objectiveProgress would
        // throw a NullPointerException here; an empty list writes an empty array.
        int[] arr = new int[objectiveProgress.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = objectiveProgress.get(i);
        }
        tag.m_128365_("ObjectiveProgress", new IntArrayTag(arr));
        tag.m_128356_("AcceptedAtTick", acceptedAtTick);
        tag.m_128356_("LastCompletedAtTick", lastCompletedAtTick);
        return tag;
    }

    public static NpcPlayerQuestProgress fromNbt(CompoundTag tag) {
        String id = tag.m_128461_("QuestId");
        // The state is stored by enum name, so renaming a QuestState constant makes valueOf throw
        // IllegalArgumentException for tags saved under the old name.
        QuestState state = tag.m_128441_("State")
                ? QuestState.valueOf(tag.m_128461_("State"))
                : QuestState.LOCKED;
        // If ObjectiveProgress is absent, the list stays empty rather than being filled with
        // zeros.
        List<Integer> progress = new ArrayList<>();
        if (tag.m_128441_("ObjectiveProgress")) {
            for (int v : tag.m_128465_("ObjectiveProgress")) {
                progress.add(v);
            }
        }
        long acceptedAt = tag.m_128454_("AcceptedAtTick");
        long lastCompleted = tag.m_128441_("LastCompletedAtTick")
                ? tag.m_128454_("LastCompletedAtTick")
                : -1L;
        return new NpcPlayerQuestProgress(id, state, progress, acceptedAt, lastCompleted);
    }
}
