/*
 * Registers the mod's single NPC entity type, in the MISC mob category, through a Forge
 * DeferredRegister.
 */
package com.valvivan.mod.registry;

import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "valvivan");

    /**
     * The id passed to the final builder call, "valvivan:npc", matches this register's namespace
     * and the "npc" path, so the two should change together.
     */
    public static final RegistryObject<EntityType<ValviVanNpc>> NPC = ENTITY_TYPES.register("npc", () ->
            EntityType.Builder.<ValviVanNpc>m_20704_(ValviVanNpc::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20712_("valvivan:npc"));

    private ModEntityTypes() {
    }
}
