/*
 * Persists achievement definitions and per-player kill counters as one saved-data entry on the
 * overworld. Definitions are keyed by category, so setting one with an existing category replaces
 * it, and removing one also drops every player's progress for that category. Progress lists line
 * up by index with an achievement's objectives and are padded with zeros when first needed; only
 * increments and definition changes mark the data dirty. load and m_7176_ mirror each other:
 * definitions go into an "Achievements" list, and each player/category pair becomes one "Progress"
 * entry.
 */
package com.valvivan.mod.hall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class HallOfLegendsAchievementData extends SavedData {

    private static final String DATA_NAME = "valvivan_hall_achievements";

    private final Map<String, HallOfLegendsAchievement> achievements = new HashMap<>();
    /** Player UUID -> Category -> List of int progress (used for KILL_ENTITY runtime counts) */
    private final Map<UUID, Map<String, List<Integer>>> progress = new HashMap<>();

    public HallOfLegendsAchievementData() {
    }

    /**
     * Returns the instance stored under DATA_NAME in the overworld's data storage, loading it
     * through load or creating an empty one on first use.
     */
    public static HallOfLegendsAchievementData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                HallOfLegendsAchievementData::load,
                HallOfLegendsAchievementData::new,
                DATA_NAME
        );
    }

    public Map<String, HallOfLegendsAchievement> achievements() {
        // Returns an immutable copy, so callers that loop over it, such as the event handler, are
        // not affected by later changes.
        return Map.copyOf(achievements);
    }

    public HallOfLegendsAchievement getAchievement(String category) {
        return achievements.get(category);
    }

    public void setAchievement(HallOfLegendsAchievement achievement) {
        achievements.put(achievement.category(), achievement);
        m_77762_();
    }

    public void removeAchievement(String category) {
        achievements.remove(category);
        progress.values().forEach(catMap -> catMap.remove(category));
        m_77762_();
    }

    /**
     * Creates empty maps and pads with zeros as needed, then returns an immutable copy; for
     * example, a stored [2] with objectiveCount 3 yields [2, 0, 0]. The padding is kept in the map
     * but does not mark the data dirty.
     */
    public List<Integer> getProgress(UUID playerId, String category, int objectiveCount) {
        List<Integer> list = this.progress.computeIfAbsent(playerId, p -> new HashMap<>())
                .computeIfAbsent(category, c -> new ArrayList<>());
        // Ensure list size matches
        while (list.size() < objectiveCount) {
            list.add(0);
        }
        return List.copyOf(list);
    }

    public void incrementKillProgress(UUID playerId, String category, int objectiveIndex, int objectiveCount) {
        List<Integer> list = this.progress.computeIfAbsent(playerId, p -> new HashMap<>())
                .computeIfAbsent(category, c -> new ArrayList<>());
        while (list.size() < objectiveCount) {
            list.add(0);
        }
        // objectiveIndex must be below the padded size; a larger index throws from List.get.
        int current = list.get(objectiveIndex);
        list.set(objectiveIndex, current + 1);
        m_77762_();
    }

    private static HallOfLegendsAchievementData load(CompoundTag root) {
        HallOfLegendsAchievementData data = new HallOfLegendsAchievementData();
        ListTag achList = root.m_128437_("Achievements", 10);
        for (int i = 0; i < achList.size(); i++) {
            HallOfLegendsAchievement ach = HallOfLegendsAchievement.fromNbt(achList.m_128728_(i));
            data.achievements.put(ach.category(), ach);
        }

        // Each progress entry restores one player/category list; if the same pair appears twice,
        // the later entry overwrites the earlier one.
        ListTag progList = root.m_128437_("Progress", 10);
        for (int i = 0; i < progList.size(); i++) {
            CompoundTag pTag = progList.m_128728_(i);
            UUID id = pTag.m_128342_("PlayerId");
            String cat = pTag.m_128461_("Category");
            List<Integer> values = new ArrayList<>();
            ListTag valTags = pTag.m_128437_("Values", 3);
            for (int j = 0; j < valTags.size(); j++) {
                values.add(((IntTag) valTags.get(j)).m_7047_());
            }
            data.progress.computeIfAbsent(id, u -> new HashMap<>()).put(cat, values);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag achList = new ListTag();
        for (HallOfLegendsAchievement ach : achievements.values()) {
            achList.add(ach.toNbt());
        }
        root.m_128365_("Achievements", achList);

        ListTag progList = new ListTag();
        for (var entry : progress.entrySet()) {
            for (var catEntry : entry.getValue().entrySet()) {
                CompoundTag pTag = new CompoundTag();
                pTag.m_128362_("PlayerId", entry.getKey());
                pTag.m_128359_("Category", catEntry.getKey());
                ListTag valTags = new ListTag();
                for (int val : catEntry.getValue()) {
                    valTags.add(IntTag.m_128679_(val));
                }
                pTag.m_128365_("Values", valTags);
                progList.add(pTag);
            }
        }
        root.m_128365_("Progress", progList);

        return root;
    }
}
