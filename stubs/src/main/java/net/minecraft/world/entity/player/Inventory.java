// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar), then 4 armour slots (feet to head), then the offhand.
public class Inventory implements Container {
    public final Player f_35978_; // player
    public final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack getSelected() { return items.get(selected); }

    // add: merges into matching stacks, then empty main slots; what fits leaves the given stack.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
                ItemStack there = items.get(i);
                if (pass == 0 && !there.m_41619_() && ItemStack.isSameItemSameTags(there, stack)) {
                    int add = Math.min(stack.m_41613_(), Math.min(there.getMaxStackSize(), m_6893_()) - there.m_41613_());
                    if (add > 0) { there.grow(add); stack.m_41774_(add); }
                } else if (pass == 1 && there.m_41619_()) {
                    items.set(i, stack.m_41620_(Math.min(stack.getMaxStackSize(), m_6893_())));
                }
            }
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public boolean m_7983_() {
        for (List<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> list : compartments) {
            if (slot < list.size()) { list.set(slot, stack); return; }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack part = m_8020_(slot).m_41620_(count);
        if (m_8020_(slot).m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return part;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    /**
     * Empty here; the game's version counts each change.
     */
    @Override
    public void m_6596_() { }

    /**
     * Only the owner passes here; the game's check accepts any player within 8 blocks of an owner
     * that is still present.
     */
    @Override
    public boolean m_6542_(Player player) { return f_35978_.m_6084_() && player == f_35978_; }

    @Override
    public void m_6211_() { for (List<ItemStack> list : compartments) list.replaceAll(s -> ItemStack.f_41583_); }

    /**
     * The game saves a list tag with armour at slots 100-103 and the offhand at 150; this stub
     * writes one flat container tag plus the selected slot, so the formats differ.
     */
    public CompoundTag save(CompoundTag tag) {
        NonNullList<ItemStack> all = NonNullList.m_122780_(m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < m_6643_(); i++) all.set(i, m_8020_(i));
        tag.m_128405_("Selected", selected);
        return ContainerHelper.m_18973_(tag, all);
    }

    public void load(CompoundTag tag) {
        NonNullList<ItemStack> all = NonNullList.m_122780_(m_6643_(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, all);
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, all.get(i));
        selected = tag.m_128451_("Selected");
    }
}
