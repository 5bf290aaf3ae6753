/*
 * An extra block of a multi-block quest board: it has the same facing property and
 * QuestBoardShapes outline as QuestBoardBlock, plus a QuestBoardPartBlockEntity that records a
 * controller position. Using it looks up the block at that position and calls that block's use
 * handler with the controller's own state and position. The board therefore opens the same way
 * whichever part is clicked.
 */
package com.valvivan.mod.block;

import com.valvivan.mod.block.entity.QuestBoardPartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class QuestBoardPartBlock extends Block implements EntityBlock {

    public QuestBoardPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Uses the same NORTH default as the controller block, so an unrotated part lines up with
        // it.
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61374_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Uses the same shape table as the controller, so all pieces of one board share a matching
        // outline for a given facing.
        return QuestBoardShapes.forFacing(state.m_61143_(BlockStateProperties.f_61374_));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * The entity holds the controller position that the use handler follows; it may be null when
     * no controller is linked.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new QuestBoardPartBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state,
                                     Level level,
                                     BlockPos pos,
                                     Player player,
                                     InteractionHand hand,
                                     BlockHitResult hitResult) {
        // Returns SUCCESS when f_46443_ is set, so the forwarding below runs only when it is
        // false.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Forward the interaction to the board's controller block
        if (level.m_7702_(pos) instanceof QuestBoardPartBlockEntity part && part.getControllerPos() != null) {
            BlockPos controllerPos = part.getControllerPos();
            BlockState controllerState = level.m_8055_(controllerPos);
            // Calls whatever block currently sits at controllerPos and discards its result. The
            // original hitResult is passed on unchanged, so its hit data still refers to this
            // part.
            controllerState.m_60734_().m_6227_(controllerState, level, controllerPos, player, hand, hitResult);
        }
        return InteractionResult.CONSUME;
    }
}
