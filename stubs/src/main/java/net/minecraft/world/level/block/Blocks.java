// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

// Only the vanilla blocks the mod names, plus what the console needs to start a job.
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.m_284310_().air()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(1.5F)));
    public static final Block f_50454_ = register("structure_void", new Block(Properties.m_284310_().m_60910_())); // STRUCTURE_VOID
    public static final Block OAK_PLANKS = register("oak_planks", new Block(wood()));
    /**
     * A plain block here; Minecraft's log is a rotated pillar with an axis property.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(wood()));
    /**
     * Minecraft uses a stair block with half and shape properties; this one only faces.
     */
    public static final Block OAK_STAIRS = register("oak_stairs", new HorizontalDirectionalBlock(wood().m_60955_()));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(wood().m_60955_()));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(wood()));
    public static final Block RED_BED = register("red_bed", new BedBlock(wood().m_60955_()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.m_284310_().m_60910_()));

    private static Properties wood() {
        return Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.0F).m_60918_(SoundType.f_56736_);
    }

    private static Block register(String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }
}
