package com.valvivan.mod.block;

import com.valvivan.mod.block.entity.RankingBoardBlockEntity;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenRankingBoardConfigPacket;
import com.valvivan.mod.network.OpenRankingBoardPacket;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.PacketDistributor;

/**
 * A ranking board backed by RankingBoardBlockEntity, which shows either the ranking or its
 * settings. A sneaking player who passes m_20310_(2) gets OpenRankingBoardConfigPacket with the
 * entity's stat key and top count. Everyone else gets a view built by
 * OpenRankingBoardPacket.forBoard from the server and the board. It keeps the default shape and
 * render settings of Block.
 */
public class RankingBoardBlock extends Block implements EntityBlock {

    public RankingBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed board gets its own entity, which holds the stat key and top count read in
        // the use handler.
        return new RankingBoardBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state,
                                     Level level,
                                     BlockPos pos,
                                     Player player,
                                     InteractionHand hand,
                                     BlockHitResult hitResult) {
        // Returns SUCCESS when f_46443_ is set, so no packet is built in that case.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A missing entity, or one of another type, yields PASS.
        if (!(level.m_7702_(pos) instanceof RankingBoardBlockEntity board)) {
            return InteractionResult.PASS;
        }
        // Players that are not ServerPlayer instances get PASS with nothing sent.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        // Sneaking operators configure the board; everyone else views the ranking
        if (player.m_6144_() && serverPlayer.m_20310_(2)) {
            // The config packet carries the position plus the current stat key and top count, so
            // the editor opens on the board's present settings.
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new OpenRankingBoardConfigPacket(pos, board.getStatKey(), board.getTopCount())
            );
            return InteractionResult.CONSUME;
        }
        // The view packet is built from the server and this board at the moment of the click, so
        // it reflects the current ranking.
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                OpenRankingBoardPacket.forBoard(serverPlayer.m_20194_(), board)
        );
        return InteractionResult.CONSUME;
    }
}
