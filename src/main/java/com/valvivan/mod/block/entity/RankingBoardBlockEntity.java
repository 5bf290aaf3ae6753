/*
 * Holds a ranking board's statistic key and entry count, and persists both under StatKey and
 * TopCount.
 */
package com.valvivan.mod.block.entity;

import com.valvivan.mod.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity du panneau de classement : stocke la clé de statistique affichée
 * et le nombre d'entrées (au moins 1).
 */
public class RankingBoardBlockEntity extends BlockEntity {

    private static final int DEFAULT_TOP_COUNT = 10;

    private String statKey = "";
    /**
     * Starts at 10 until setConfig or a load changes it.
     */
    private int topCount = DEFAULT_TOP_COUNT;

    public RankingBoardBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.RANKING_BOARD.get(), pos, blockState);
    }

    public String getStatKey() {
        return statKey;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setConfig(String statKey, int topCount) {
        this.statKey = statKey;
        // Counts below 1 are raised to 1; for example, 0 or -5 become 1.
        this.topCount = Math.max(1, topCount);
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("StatKey", statKey);
        tag.m_128405_("TopCount", topCount);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.statKey = tag.m_128461_("StatKey");
        // A missing TopCount key falls back to 10, while a stored value below 1 is raised to 1, so
        // a loaded board shows at least one entry.
        this.topCount = tag.m_128441_("TopCount") ? Math.max(1, tag.m_128451_("TopCount")) : DEFAULT_TOP_COUNT;
    }
}
