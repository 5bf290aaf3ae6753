/*
 * Counts a dialogue's uses, in total and on day lastUsedDay; recordUse returns a new value, and
 * EMPTY's lastUsedDay of -1 makes the first use on any other day start at 1.
 */
package com.valvivan.mod.data.dialogue;

import net.minecraft.nbt.CompoundTag;

public record NpcDialogueUsage(
        int totalUses,
        int usesToday,
        long lastUsedDay
) {

    public static final NpcDialogueUsage EMPTY = new NpcDialogueUsage(0, 0, -1L);

    public NpcDialogueUsage recordUse(long today) {
        // The same day adds one and any other day restarts at 1: (5, 2, 10).recordUse(10) gives
        // (6, 3, 10), while recordUse(11) gives (6, 1, 11).
        int newUsesToday = (lastUsedDay == today) ? usesToday + 1 : 1;
        return new NpcDialogueUsage(totalUses + 1, newUsesToday, today);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("TotalUses", totalUses);
        tag.m_128405_("UsesToday", usesToday);
        tag.m_128356_("LastUsedDay", lastUsedDay);
        return tag;
    }

    public static NpcDialogueUsage fromNbt(CompoundTag tag) {
        return new NpcDialogueUsage(
                tag.m_128451_("TotalUses"),
                tag.m_128451_("UsesToday"),
                tag.m_128454_("LastUsedDay")
        );
    }
}
