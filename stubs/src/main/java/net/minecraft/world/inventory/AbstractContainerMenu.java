// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>(); // slots
    private final MenuType<?> menuType;
    public ItemStack carried = ItemStack.f_41583_; // the stack on the cursor

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot m_38897_(Slot slot) { // addSlot
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract boolean m_6875_(Player player); // stillValid

    public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

    // moveItemStackTo: merges into matching stacks, then fills empty slots, in [start, end); true if any moved.
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (pass == 0 && !there.m_41619_() && ItemStack.isSameItemSameTags(there, stack)) {
                    int add = Math.min(stack.m_41613_(), slot.getMaxStackSize(there) - there.m_41613_());
                    if (add > 0) {
                        there.grow(add);
                        stack.m_41774_(add);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }

    // A click on a slot: a plain click picks up all, puts down what fits, merges or swaps, as the slot allows;
    // a shift-click quick-moves the stack by the menu's own rule.
    public void clicked(int index, boolean quickMove, Player player) {
        Slot slot = f_38839_.get(index);
        ItemStack there = slot.m_7993_();
        if (quickMove) {
            m_7648_(player, index);
        } else if (carried.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
            carried = there;
        } else if (!slot.m_5857_(carried)) {
            return;
        } else if (there.m_41619_()) {
            slot.m_5852_(carried.m_41620_(slot.getMaxStackSize(carried)));
        } else if (ItemStack.isSameItemSameTags(there, carried)) {
            int add = Math.max(0, Math.min(carried.m_41613_(), slot.getMaxStackSize(there) - there.m_41613_()));
            there.grow(add);
            carried.m_41774_(add);
            slot.m_6654_();
        } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
            slot.m_5852_(carried);
            carried = there;
        }
    }

    // Closing the menu puts the carried stack back in the player's inventory, or drops it.
    public void removed(Player player) {
        if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
        carried = ItemStack.f_41583_;
    }
}
