/*
 * Remembers, for one part block of a quest board, the position of its controller block and saves
 * it with the block.
 */
package com.valvivan.mod.block.entity;

import com.valvivan.mod.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class QuestBoardPartBlockEntity extends BlockEntity {

    private static final String CONTROLLER_POS_KEY = "ControllerPos";

    /**
     * Null until setControllerPos is called or a tag containing ControllerPos is loaded.
     */
    private BlockPos controllerPos;

    public QuestBoardPartBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.QUEST_BOARD_PART.get(), pos, blockState);
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    public void setControllerPos(BlockPos controllerPos) {
        this.controllerPos = controllerPos;
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // A null position writes no key at all, and m_142466_ turns a missing key back into null,
        // so an unlinked part round-trips as null.
        if (controllerPos != null) {
            tag.m_128365_(CONTROLLER_POS_KEY, NbtUtils.m_129224_(controllerPos));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        controllerPos = tag.m_128441_(CONTROLLER_POS_KEY)
                ? NbtUtils.m_129239_(tag.m_128469_(CONTROLLER_POS_KEY))
                : null;
    }
}
