// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final Property<Boolean> OPEN = BlockStateProperties.f_61446_;
    public static final Property<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_, OPEN, HALF);
    }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Open doors lose all collision here; in Minecraft an open door keeps a thin panel.
        return state.m_61143_(OPEN) ? Shapes.m_83040_() : super.collisionShape(state, level, pos);
    }

    public void m_153165_(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) { // setOpen, both halves
        if (!state.is(this) || state.m_61143_(OPEN) == open) return;
        level.m_7731_(pos, state.m_61124_(OPEN, open), 10);
        // Updates the other half itself; Minecraft sets one half and lets shape updates copy it
        // across.
        BlockPos other = state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(other);
        if (otherState.is(this)) level.m_7731_(other, otherState.m_61124_(OPEN, open), 10);
    }
}
