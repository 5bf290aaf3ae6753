// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

import java.util.List;

public final class BlockStateProperties {
    public static final Property<Direction> f_61374_ = new Property<>("facing", // horizontal facing
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final Property<Boolean> f_61446_ = Property.bool("open");
    public static final Property<Boolean> OCCUPIED = Property.bool("occupied");
    public static final Property<BedPart> BED_PART = new Property<>("part", List.of(BedPart.values()));
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = new Property<>("half", List.of(DoubleBlockHalf.values()));
    public static final Property<Integer> AGE_7 = Property.integer("age", 0, 7);
}
