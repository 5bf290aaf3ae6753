// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

// The vanilla block tags the mod names, with built-in members (no vanilla data files are on the classpath).
public final class BlockTags {
    public static final TagKey<Block> f_13082_ = create("climbable", "ladder", "vine", "scaffolding"); // CLIMBABLE
    public static final TagKey<Block> f_13090_ = create("planks", "oak_planks", "spruce_planks", "birch_planks", // PLANKS
            "jungle_planks", "acacia_planks", "dark_oak_planks", "mangrove_planks", "cherry_planks", "bamboo_planks",
            "crimson_planks", "warped_planks");
    public static final TagKey<Block> f_13106_ = create("logs", "oak_log", "spruce_log", "birch_log", "jungle_log", // LOGS
            "acacia_log", "dark_oak_log", "mangrove_log", "cherry_log", "oak_wood", "spruce_wood", "birch_wood",
            "jungle_wood", "acacia_wood", "dark_oak_wood", "crimson_stem", "warped_stem");

    private static TagKey<Block> create(String name, String... members) {
        TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name));
        TagKey.addBuiltIn(tag, Arrays.stream(members).map(m -> new ResourceLocation("minecraft", m)).toArray(ResourceLocation[]::new));
        return tag;
    }
}
