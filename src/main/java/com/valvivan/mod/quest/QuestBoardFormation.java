/*
 * Finds a 3-wide, 2-high wall of tagged blocks around a clicked block and replaces it with one
 * quest board controller and five part blocks facing the clicked face. tryForm tries each
 * placement that includes the clicked block, and matches checks all six cells of that placement.
 * form then places the blocks and links each part to the controller position.
 */
package com.valvivan.mod.quest;

import com.valvivan.mod.block.entity.QuestBoardPartBlockEntity;
import com.valvivan.mod.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

public final class QuestBoardFormation {

    private static final int WIDTH = 3;
    private static final int HEIGHT = 2;

    private QuestBoardFormation() {
    }

    public static boolean tryForm(Level level, BlockPos clicked, BlockHitResult hitResult) {
        Direction face = hitResult.m_82434_();
        // Only side faces are accepted, so clicks on a top or bottom face never form a board.
        if (face.m_122434_() == Direction.Axis.Y) return false;

        Direction widthDir = face.m_122427_();

        // Try every placement of the board that contains the clicked block
        for (int dw = 0; dw < WIDTH; dw++) {
            for (int dh = 0; dh < HEIGHT; dh++) {
                // Example: a click on the middle of the bottom row first succeeds at dw 1, dh 0,
                // where base sits one step back along widthDir. The first placement that matches
                // wins.
                BlockPos base = clicked.m_5484_(widthDir, -dw).m_6625_(dh);
                if (matches(level, base, widthDir)) {
                    form(level, base, widthDir, face);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(Level level, BlockPos base, Direction widthDir) {
        for (int dw = 0; dw < WIDTH; dw++) {
            for (int dh = 0; dh < HEIGHT; dh++) {
                BlockPos pos = base.m_5484_(widthDir, dw).m_6630_(dh);
                if (!level.m_8055_(pos).m_204336_(BlockTags.f_13090_)) return false;
            }
        }
        return true;
    }

    private static void form(Level level, BlockPos base, Direction widthDir, Direction face) {
        // The controller takes the middle column of the base row, and the other five cells become
        // parts.
        BlockPos controllerPos = base.m_5484_(widthDir, 1);
        BlockState controllerState = ModBlocks.QUEST_BOARD.get().m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, face);
        level.m_7731_(controllerPos, controllerState, 3);

        for (int dw = 0; dw < WIDTH; dw++) {
            for (int dh = 0; dh < HEIGHT; dh++) {
                BlockPos pos = base.m_5484_(widthDir, dw).m_6630_(dh);
                if (pos.equals(controllerPos)) continue;
                BlockState partState = ModBlocks.QUEST_BOARD_PART.get().m_49966_()
                        .m_61124_(BlockStateProperties.f_61374_, face);
                level.m_7731_(pos, partState, 3);
                // The part's controller position is set after placement, once its block entity
                // exists. A cell without a QuestBoardPartBlockEntity stays unlinked.
                if (level.m_7702_(pos) instanceof QuestBoardPartBlockEntity part) {
                    part.setControllerPos(controllerPos);
                }
            }
        }
    }
}
