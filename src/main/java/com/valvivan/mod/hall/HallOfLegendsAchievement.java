/*
 * Immutable achievement definition: a category, its objectives and whether all of them or any one
 * must be met. It converts to and from NBT for storage in the saved achievement data.
 */
package com.valvivan.mod.hall;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public record HallOfLegendsAchievement(String category, List<HallOfLegendsObjective> objectives, boolean requireAll) {

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Category", category);
        tag.m_128379_("RequireAll", requireAll);
        ListTag objsList = new ListTag();
        for (HallOfLegendsObjective obj : objectives) {
            objsList.add(obj.toNbt());
        }
        tag.m_128365_("Objectives", objsList);
        return tag;
    }

    public static HallOfLegendsAchievement fromNbt(CompoundTag tag) {
        String category = tag.m_128461_("Category");
        boolean requireAll = tag.m_128471_("RequireAll");
        List<HallOfLegendsObjective> objectives = new ArrayList<>();
        // The list holds the compound entries written by toNbt, and each one is parsed by
        // HallOfLegendsObjective.fromNbt, which raises stored amounts below 1 to 1.
        ListTag objsList = tag.m_128437_("Objectives", 10);
        for (int i = 0; i < objsList.size(); i++) {
            objectives.add(HallOfLegendsObjective.fromNbt(objsList.m_128728_(i)));
        }
        return new HallOfLegendsAchievement(category, objectives, requireAll);
    }
}
