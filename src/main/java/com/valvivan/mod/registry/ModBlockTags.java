package com.valvivan.mod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModBlockTags {
    /**
     * This only names the tag valvivan:sittable. Which blocks belong to it is decided by tag
     * data files.
     */
    public static final TagKey<Block> SITTABLE =
            TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("valvivan", "sittable"));

    private ModBlockTags() {
    }
}
