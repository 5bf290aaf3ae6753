/*
 * A quest board block with a horizontal facing state, whose outline QuestBoardShapes picks from
 * that facing. When used, it sends the player an OpenQuestBoardPacket filled by
 * QuestLogic.buildBoardAvailableQuests for that level and player. The list is rebuilt on every use
 * and nothing is stored on the block. QuestBoardPartBlock forwards its interactions to this
 * handler.
 */
package com.valvivan.mod.block;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenQuestBoardPacket;
import com.valvivan.mod.quest.QuestLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.PacketDistributor;

public class QuestBoardBlock extends Block {

    public QuestBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state sets f_61374_ to NORTH; this relies on m_7926_ below having registered
        // that property.
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers the facing property that the constructor and the shape lookup both read.
        builder.m_61104_(BlockStateProperties.f_61374_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline varies with the stored facing, so each rotation gets its matching shape.
        return QuestBoardShapes.forFacing(state.m_61143_(BlockStateProperties.f_61374_));
    }

    @Override
    public InteractionResult m_6227_(BlockState state,
                                     Level level,
                                     BlockPos pos,
                                     Player player,
                                     InteractionHand hand,
                                     BlockHitResult hitResult) {
        // Returns SUCCESS when f_46443_ is set, so the quest list is built only when it is false.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new OpenQuestBoardPacket(QuestLogic.buildBoardAvailableQuests(level, serverPlayer))
            );
        }
        // CONSUME is returned even when the player is not a ServerPlayer and no packet went out.
        return InteractionResult.CONSUME;
    }
}
