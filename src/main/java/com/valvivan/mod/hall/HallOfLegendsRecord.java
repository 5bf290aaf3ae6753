/*
 * Permanent claim of a category by one player. It holds the player's profile with skin properties,
 * the real time and the world age of the claim, and converts to and from NBT for
 * HallOfLegendsData.
 */
package com.valvivan.mod.hall;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

/**
 * An immutable Hall of Legends entry: a category claimed by one player. The
 * player's {@link GameProfile} carries their skin properties.
 */
public record HallOfLegendsRecord(String category, GameProfile profile, long achievedAtEpochMillis, long worldAgeTicks) {

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Category", category);
        CompoundTag profileTag = new CompoundTag();
        // The profile is written into its own compound under "Profile", so fromNbt can rebuild it,
        // properties included, through NbtUtils.
        NbtUtils.m_129230_(profileTag, profile);
        tag.m_128365_("Profile", profileTag);
        tag.m_128356_("AchievedAt", achievedAtEpochMillis);
        tag.m_128356_("WorldAge", worldAgeTicks);
        return tag;
    }

    public static HallOfLegendsRecord fromNbt(CompoundTag tag) {
        String category = tag.m_128461_("Category");
        GameProfile profile = NbtUtils.m_129228_(tag.m_128469_("Profile"));
        // Time tags that are missing read as 0.
        long achievedAt = tag.m_128454_("AchievedAt");
        long worldAge = tag.m_128454_("WorldAge");
        return new HallOfLegendsRecord(category, profile, achievedAt, worldAge);
    }
}
