/*
 * A narrow column block backed by PlayerMannequinBlockEntity, whose use handler sends one of two
 * screen packets to the interacting player. It reads the entity's category and sends either
 * OpenMannequinCategoryEditorPacket or an info packet built by OpenMannequinInfoPacket.forCategory
 * from the server and that category. When level.f_46443_ is true it returns SUCCESS and sends
 * nothing. Packets go only to that player through PacketDistributor.PLAYER.
 */
package com.valvivan.mod.block;

import com.valvivan.mod.block.entity.PlayerMannequinBlockEntity;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenMannequinCategoryEditorPacket;
import com.valvivan.mod.network.OpenMannequinInfoPacket;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.PacketDistributor;

public class PlayerMannequinBlock extends Block implements EntityBlock {

    /**
     * Spans 5/16 to 11/16 (0.3125 to 0.6875) on both horizontal axes and the full height, giving a
     * 6/16-wide column centred in the block.
     */
    private static final VoxelShape SHAPE = Shapes.m_83048_(
            5.0D / 16.0D, 0.0D, 5.0D / 16.0D,
            11.0D / 16.0D, 1.0D, 11.0D / 16.0D
    );

    public PlayerMannequinBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Each placed mannequin gets its own entity, which holds the category read in the use handler
     * below.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new PlayerMannequinBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state,
                                     Level level,
                                     BlockPos pos,
                                     Player player,
                                     InteractionHand hand,
                                     BlockHitResult hitResult) {
        // This early return means the entity lookup and packet sending below run only when
        // f_46443_ is false.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A missing entity, or one of another type, yields PASS with nothing sent.
        if (!(level.m_7702_(pos) instanceof PlayerMannequinBlockEntity mannequin)) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // Sneaking operators edit the category; everyone else sees its info
            if (player.m_6144_() && serverPlayer.m_20310_(2)) {
                // The editor packet carries the block position along with the current category, so
                // the edit can be tied back to this mannequin.
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new OpenMannequinCategoryEditorPacket(pos, mannequin.getCategory())
                );
                return InteractionResult.CONSUME;
            }
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    OpenMannequinInfoPacket.forCategory(serverPlayer.m_20194_(), mannequin.getCategory())
            );
            return InteractionResult.CONSUME;
        }
        // Players that are not ServerPlayer instances get PASS.
        return InteractionResult.PASS;
    }
}
