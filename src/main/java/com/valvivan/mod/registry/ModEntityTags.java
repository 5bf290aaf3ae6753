package com.valvivan.mod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class ModEntityTags {
    /**
     * Key for valvivan:boss_mobs. Membership comes from tag data, not from this class.
     */
    public static final TagKey<EntityType<?>> BOSS_MOBS =
            TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("valvivan", "boss_mobs"));

    private ModEntityTags() {}
}
