// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

// Declared in the order their entries must be created (blocks before the items that place them).
public class ForgeRegistries {
    private static final ResourceLocation AIR = new ResourceLocation("minecraft", "air");
    public static final MapRegistry<Block> BLOCKS = new MapRegistry<>(Registries.f_256747_, AIR);
    public static final MapRegistry<Item> ITEMS = new MapRegistry<>(Registries.ITEM, AIR);
    public static final MapRegistry<MobEffect> MOB_EFFECTS = new MapRegistry<>(Registries.MOB_EFFECT, null);
    public static final MapRegistry<EntityType<?>> ENTITY_TYPES = new MapRegistry<>(Registries.f_256939_, null);
    public static final MapRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new MapRegistry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final MapRegistry<MenuType<?>> MENU_TYPES = new MapRegistry<>(Registries.MENU, null);
}
