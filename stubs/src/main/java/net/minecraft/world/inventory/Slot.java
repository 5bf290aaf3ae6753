// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_; // container
    private final int slot;
    public int index; // position in the menu

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    public boolean m_5857_(ItemStack stack) { return true; } // mayPlace

    public int m_6641_() { return f_40218_.m_6893_(); } // getMaxStackSize

    public int getMaxStackSize(ItemStack stack) { return Math.min(m_6641_(), stack.getMaxStackSize()); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); } // hasItem

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); } // getItem

    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); m_6654_(); } // set

    public void m_6654_() { f_40218_.m_6596_(); } // setChanged
}
