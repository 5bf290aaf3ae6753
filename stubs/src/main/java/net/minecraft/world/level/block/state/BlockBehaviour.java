// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { // getShape
        return properties.air ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // getShape gets a null context here, where Minecraft passes CollisionContext.empty().
        return properties.hasCollision ? m_5940_(state, level, pos, null) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) { return properties.air ? RenderShape.INVISIBLE : RenderShape.MODEL; } // getRenderShape

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, // use
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        boolean hasCollision = true, air;

        public static Properties m_284310_() { return new Properties(); } // of

        /**
         * mapColor, strength, sound and noOcclusion store nothing here, while in Minecraft they
         * set the map colour, hardness and resistance, sound and occlusion.
         */
        public Properties m_284180_(MapColor color) { return this; } // mapColor

        public Properties m_60978_(float time) { return this; } // strength

        public Properties m_60918_(SoundType type) { return this; } // sound

        public Properties m_60955_() { return this; } // noOcclusion

        public Properties m_60910_() { hasCollision = false; return this; } // noCollission

        public Properties air() { air = true; return m_60910_(); }
    }
}
