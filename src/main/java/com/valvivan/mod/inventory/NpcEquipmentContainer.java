/*
 * Presents six of the NPC's equipment slots as a numbered container so a menu can address them by
 * index. SLOTS fixes the order, and each read and write goes straight to the NPC through m_6844_
 * and m_8061_, so the container keeps no items of its own. NpcInventoryMenu uses the same array to
 * build its first six slots and to map an EquipmentSlot back to a menu index.
 */
package com.valvivan.mod.inventory;

import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class NpcEquipmentContainer implements Container {
    /**
     * The array order is the index contract: index 0 is HEAD and index 5 is OFFHAND, and an index
     * outside 0–5 throws ArrayIndexOutOfBoundsException in each indexed method.
     */
    static final EquipmentSlot[] SLOTS = {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET,
        EquipmentSlot.MAINHAND,
        EquipmentSlot.OFFHAND
    };

    private final ValviVanNpc npc;

    public NpcEquipmentContainer(ValviVanNpc npc) {
        this.npc = npc;
    }

    @Override
    public int m_6643_() {
        return SLOTS.length;
    }

    @Override
    public boolean m_7983_() {
        for (EquipmentSlot slot : SLOTS) {
            if (!npc.m_6844_(slot).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        return npc.m_6844_(SLOTS[index]);
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        ItemStack current = m_8020_(index);
        ItemStack split = current.m_41620_(count);
        if (!split.m_41619_()) {
            m_6596_();
        }
        return split;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack current = m_8020_(index);
        npc.m_8061_(SLOTS[index], ItemStack.f_41583_);
        return current;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        npc.m_8061_(SLOTS[index], stack);
        // Counts above m_6893_, which is 1, are cut down after the stack is handed to the NPC; a
        // stack passing m_41619_ is left as it is.
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Use is allowed only while npc.m_6084_() holds and m_20280_ to the NPC is below 64
        // squared, 4096.
        return npc.m_6084_() && player.m_20280_(npc) < 64.0 * 64.0;
    }

    @Override
    public void m_6211_() {
        for (EquipmentSlot slot : SLOTS) {
            npc.m_8061_(slot, ItemStack.f_41583_);
        }
    }
}
