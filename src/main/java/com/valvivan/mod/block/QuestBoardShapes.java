package com.valvivan.mod.block;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shared by QuestBoardBlock and QuestBoardPartBlock: a board 2/16 deep lying against the wall on
 * the side opposite its facing, full width and height.
 */
final class QuestBoardShapes {

    private static final double DEPTH = 2.0D / 16.0D;

    private static final VoxelShape NORTH = Shapes.m_83048_(0.0D, 0.0D, 1.0D - DEPTH, 1.0D, 1.0D, 1.0D);
    private static final VoxelShape SOUTH = Shapes.m_83048_(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, DEPTH);
    private static final VoxelShape WEST = Shapes.m_83048_(1.0D - DEPTH, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    private static final VoxelShape EAST = Shapes.m_83048_(0.0D, 0.0D, 0.0D, DEPTH, 1.0D, 1.0D);

    private QuestBoardShapes() {
    }

    static VoxelShape forFacing(Direction facing) {
        // The state only holds horizontal facings; anything else gets the NORTH shape.
        return switch (facing) {
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            case EAST -> EAST;
            default -> NORTH;
        };
    }
}
