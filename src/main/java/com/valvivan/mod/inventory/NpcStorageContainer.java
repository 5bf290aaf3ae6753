/*
 * Wraps a caller-supplied list of stacks as a container; the menu passes the NPC's storage list.
 * The list reference is stored, so each set, split and clear acts directly on that list, and the
 * size follows the list's length. Use is allowed under the same rule as the equipment container:
 * the NPC passes m_6084_ and m_20280_ to it is below 4096.
 */
package com.valvivan.mod.inventory;

import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class NpcStorageContainer implements Container {
    private final ValviVanNpc npc;
    private final NonNullList<ItemStack> items;

    public NpcStorageContainer(ValviVanNpc npc, NonNullList<ItemStack> items) {
        this.npc = npc;
        this.items = items;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        return items.get(index);
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        ItemStack current = items.get(index);
        ItemStack split = current.m_41620_(count);
        if (!split.m_41619_()) {
            m_6596_();
        }
        return split;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack current = items.get(index);
        items.set(index, ItemStack.f_41583_);
        return current;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        items.set(index, stack);
        // Counts above m_6893_ are cut down to it after the stack is placed in the list.
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return npc.m_6084_() && player.m_20280_(npc) < 64.0 * 64.0;
    }

    @Override
    public void m_6211_() {
        // Each entry is overwritten with ItemStack.f_41583_, so the list keeps its length and the
        // menu's slot indices remain in range.
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
    }
}
