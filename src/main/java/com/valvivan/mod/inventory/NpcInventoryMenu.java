/*
 * Builds the menu for one NPC from three regions: six equipment slots backed by
 * NpcEquipmentContainer, a 3×7 grid backed by NpcStorageContainer over the NPC's storage list, and
 * 27 player inventory slots. The buffer constructor reads an entity id, resolves the NPC in the
 * player's level and then delegates to the main constructor. Shift-click transfers route a stack
 * by which index range it came from, preferring the matching equipment slot where one applies.
 * Validity is taken from the equipment container's distance and m_6084_ check.
 */
package com.valvivan.mod.inventory;

import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.registry.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for editing an NPC's equipment and storage.
 *
 * <p>Slot layout:
 * <ul>
 *   <li>Indices [0, EQUIPMENT_COUNT) are the NPC equipment slots.</li>
 *   <li>Indices [STORAGE_START, STORAGE_END) are the three-column storage slots.</li>
 *   <li>The remaining indices are the player inventory, without the hotbar.</li>
 * </ul>
 * Pixel coordinates are kept in the static constants below.
 */
public class NpcInventoryMenu extends AbstractContainerMenu {
    private static final int SLOT_SIZE = 18;

    // Equipment column layout
    static final int EQUIPMENT_LEFT = 31;
    static final int EQUIPMENT_TOP = 81;
    /**
     * Each pitch is SLOT_SIZE + 1 = 19 px; equipment slot i sits at y = 81 + 19i, so OFFHAND (i =
     * 5) lands at y = 176.
     */
    static final int EQUIPMENT_PITCH = SLOT_SIZE + 1;

    // Storage grid layout
    static final int STORAGE_LEFT = 155;
    static final int STORAGE_TOP = 72;
    static final int STORAGE_COL_PITCH = SLOT_SIZE + 1;
    static final int STORAGE_ROW_PITCH = SLOT_SIZE + 1;
    static final int STORAGE_COLUMNS = 3;
    /**
     * These give STORAGE_COUNT = 21; the rightmost column sits at x = 155 + 2×19 = 193 and the
     * bottom row at y = 72 + 6×19 = 186.
     */
    static final int STORAGE_ROWS = 7;

    // Player inventory row layout
    static final int PLAYER_INV_LEFT = 33;
    static final int PLAYER_INV_TOP = 213;
    static final int PLAYER_INV_COL_PITCH = SLOT_SIZE + 1;
    static final int PLAYER_INV_ROW_PITCH = SLOT_SIZE + 1;

    private static final int EQUIPMENT_COUNT = NpcEquipmentContainer.SLOTS.length;
    private static final int STORAGE_COUNT = STORAGE_COLUMNS * STORAGE_ROWS;
    /**
     * With six equipment slots the menu indices are: equipment 0–5, storage 6–26 (STORAGE_END =
     * 27), player inventory 27–53.
     */
    private static final int STORAGE_START = EQUIPMENT_COUNT;
    private static final int STORAGE_END = STORAGE_START + STORAGE_COUNT;

    private final ValviVanNpc npc;
    private final NpcEquipmentContainer equipmentContainer;
    private final NpcStorageContainer storageContainer;

    public NpcInventoryMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // resolveNpc throws IllegalStateException when the id does not lead to a ValviVanNpc, so
        // opening fails instead of producing a menu with no NPC.
        this(windowId, playerInventory, resolveNpc(playerInventory, extraData.readInt()));
    }

    public NpcInventoryMenu(int windowId, Inventory playerInventory, ValviVanNpc npc) {
        super(ModMenuTypes.NPC_INVENTORY.get(), windowId);
        this.npc = npc;
        this.equipmentContainer = new NpcEquipmentContainer(npc);
        // The list from getNpcStorage must hold at least 21 entries, because storage slots are
        // created for container indices 0–20.
        this.storageContainer = new NpcStorageContainer(npc, npc.getNpcStorage());

        for (int i = 0; i < EQUIPMENT_COUNT; i++) {
            final EquipmentSlot equipmentSlot = NpcEquipmentContainer.SLOTS[i];
            m_38897_(new EquipmentSlotWidget(
                equipmentContainer, i,
                EQUIPMENT_LEFT, EQUIPMENT_TOP + i * EQUIPMENT_PITCH,
                equipmentSlot));
        }

        for (int row = 0; row < STORAGE_ROWS; row++) {
            for (int col = 0; col < STORAGE_COLUMNS; col++) {
                // The container index is row-major, col + row × 3, so row 1, col 2 maps to 5.
                m_38897_(new Slot(storageContainer,
                    col + row * STORAGE_COLUMNS,
                    STORAGE_LEFT + col * STORAGE_COL_PITCH,
                    STORAGE_TOP + row * STORAGE_ROW_PITCH));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The +9 skips player inventory indices 0–8, so these rows cover 9–35; row 2, col
                // 8 gives 8 + 18 + 9 = 35.
                m_38897_(new Slot(playerInventory,
                    col + row * 9 + 9,
                    PLAYER_INV_LEFT + col * PLAYER_INV_COL_PITCH,
                    PLAYER_INV_TOP + row * PLAYER_INV_ROW_PITCH));
            }
        }

        // The hotbar row gets no slots.
    }

    private static ValviVanNpc resolveNpc(Inventory playerInventory, int entityId) {
        // instanceof is also false for a null lookup result, which then reaches the exception
        // below.
        if (playerInventory.f_35978_.m_9236_().m_6815_(entityId) instanceof ValviVanNpc npc) {
            return npc;
        }

        throw new IllegalStateException("NPC " + entityId + " not found for inventory menu");
    }

    public ValviVanNpc getNpc() {
        return npc;
    }

    @Override
    public boolean m_6875_(Player player) {
        return equipmentContainer.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack original = slot.m_7993_();
        // This m_41777_ result is taken before m_38903_ changes original, and it is what the
        // method returns once something has moved.
        ItemStack moving = original.m_41777_();
        int playerInvStart = STORAGE_END;
        int playerInvEnd = this.f_38839_.size();

        if (index < EQUIPMENT_COUNT) {
            // Equipment slot -> storage or player inventory
            if (!this.m_38903_(original, STORAGE_START, playerInvEnd, true)) {
                return ItemStack.f_41583_;
            }
        } else if (index < STORAGE_END) {
            // Storage slot -> matching equipment slot, else player inventory
            if (!tryMoveToMatchingEquipmentSlot(original)
                    && !this.m_38903_(original, playerInvStart, playerInvEnd, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Player inventory -> storage, else matching equipment slot
            if (!this.m_38903_(original, STORAGE_START, STORAGE_END, false)
                    && !tryMoveToMatchingEquipmentSlot(original)) {
                return ItemStack.f_41583_;
            }
        }

        // original now holds what stayed behind: when it passes m_41619_ the slot is set to
        // ItemStack.f_41583_, otherwise m_6654_ is called on the slot.
        if (original.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return moving;
    }

    private boolean tryMoveToMatchingEquipmentSlot(ItemStack stack) {
        // m_147233_ picks the slot type for the stack; an index of -1 or a target slot that
        // already holds something makes this return false before m_38903_ runs, and the move range
        // is that single index, e.g. 4 for MAINHAND.
        EquipmentSlot targetEquipmentSlot = LivingEntity.m_147233_(stack);
        int targetIndex = indexOfEquipmentSlot(targetEquipmentSlot);
        return targetIndex >= 0
            && this.f_38839_.get(targetIndex).m_7993_().m_41619_()
            && this.m_38903_(stack, targetIndex, targetIndex + 1, false);
    }

    private static int indexOfEquipmentSlot(EquipmentSlot equipmentSlot) {
        for (int i = 0; i < EQUIPMENT_COUNT; i++) {
            if (NpcEquipmentContainer.SLOTS[i] == equipmentSlot) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Equipment slot that filters which stacks it accepts and reports 1 from m_6641_.
     */
    private static class EquipmentSlotWidget extends Slot {
        private final EquipmentSlot equipmentSlot;

        EquipmentSlotWidget(Container container, int index, int x, int y, EquipmentSlot equipmentSlot) {
            super(container, index, x, y);
            this.equipmentSlot = equipmentSlot;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Hand slots take any stack; the four armour slots take only stacks whose m_147233_
            // result equals their own slot, so a stack mapped to CHEST fits only index 1.
            if (this.equipmentSlot == EquipmentSlot.MAINHAND || this.equipmentSlot == EquipmentSlot.OFFHAND) {
                return true;
            }

            return this.equipmentSlot == LivingEntity.m_147233_(stack);
        }

        @Override
        public int m_6641_() {
            return 1;
        }
    }
}
