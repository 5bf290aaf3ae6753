/*
 * Pairs a reward's display text with a list of shop-cost icons.
 */
package com.valvivan.mod.data.quest;

import com.valvivan.mod.data.shop.NpcShopCost;

import java.util.List;

import net.minecraft.network.chat.Component;

public record QuestRewardLine(Component text, List<NpcShopCost> icons) {
    /**
     * Builds a text-only line whose icon list is the immutable List.of(), so icons can't be added
     * to it later.
     */
    public static QuestRewardLine text(Component text) {
        return new QuestRewardLine(text, List.of());
    }
}
