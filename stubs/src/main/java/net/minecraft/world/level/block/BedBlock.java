// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Not a block entity holder here; Minecraft's bed also creates a bed block entity.
 */
public class BedBlock extends HorizontalDirectionalBlock {
    public static final Property<BedPart> f_49440_ = BlockStateProperties.BED_PART; // PART
    public static final Property<Boolean> f_49441_ = BlockStateProperties.OCCUPIED; // OCCUPIED

    public BedBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_49440_, f_49441_);
    }
}
