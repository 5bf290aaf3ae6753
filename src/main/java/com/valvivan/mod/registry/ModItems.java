/*
 * Registers the mod's items with a Forge DeferredRegister: a spawn egg for the NPC entity, plain
 * items with no behaviour of their own, items backed by custom classes, and block items for two
 * blocks from ModBlocks. Each supplier runs during the item registry event, which comes after the
 * block registry event, so block lookups inside a supplier find their blocks already registered.
 */
package com.valvivan.mod.registry;

import com.valvivan.mod.item.HomeMapItem;
import com.valvivan.mod.item.PathEditorItem;
import com.valvivan.mod.item.PositionWandItem;
import com.valvivan.mod.item.StructureWandItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "valvivan");

    /**
     * ForgeSpawnEggItem takes the RegistryObject itself rather than its value, so the entity type
     * is resolved later and not when this item is built; the two hex numbers are the egg's base
     * and spot colours in RGB.
     */
    public static final RegistryObject<Item> NPC_SPAWN_EGG = ITEMS.register("npc_spawn_egg", () ->
            new ForgeSpawnEggItem(ModEntityTypes.NPC, 0xA06540, 0xEEE0C9, new Item.Properties()));

    /**
     * The field is EDITOR_WAND but the registry id is "npc_editor"; saved item stacks and data
     * files refer to the id, so the field can be renamed freely but the id string cannot.
     */
    public static final RegistryObject<Item> EDITOR_WAND = ITEMS.register("npc_editor", () ->
            new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> HEART = ITEMS.register("heart", () ->
            new Item(new Item.Properties()));

    public static final RegistryObject<Item> EMPTY_HEART = ITEMS.register("empty_heart", () ->
            new Item(new Item.Properties()));

    public static final RegistryObject<Item> BOUQUET = ITEMS.register("bouquet", () ->
            new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> WEDDING_RING = ITEMS.register("wedding_ring", () ->
            new Item(new Item.Properties().m_41487_(1)));

    /**
     * The four coin items are plain Item instances with default properties, and this class gives
     * them no value or behaviour.
     */
    public static final RegistryObject<Item> COPPER_COIN = ITEMS.register("copper_coin", () ->
            new Item(new Item.Properties()));

    public static final RegistryObject<Item> SILVER_COIN = ITEMS.register("silver_coin", () ->
            new Item(new Item.Properties()));

    public static final RegistryObject<Item> GOLD_COIN = ITEMS.register("gold_coin", () ->
            new Item(new Item.Properties()));

    public static final RegistryObject<Item> PLATINUM_COIN = ITEMS.register("platinum_coin", () ->
            new Item(new Item.Properties()));

    /**
     * The id "map" lives in the valvivan namespace, so it does not clash with the vanilla map.
     */
    public static final RegistryObject<Item> MAP_ITEM = ITEMS.register("map", () ->
            new HomeMapItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> STRUCTURE_WAND = ITEMS.register("structure_wand", () ->
            new StructureWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> PATH_EDITOR = ITEMS.register("path_editor", () ->
            new PathEditorItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> POSITION_WAND = ITEMS.register("position_wand", () ->
            new PositionWandItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> POSTER = ITEMS.register("poster", () ->
            new Item(new Item.Properties()));

    /**
     * Only PLAYER_MANNEQUIN and RANKING_BOARD get block items here; the get() call sits inside the
     * supplier because it can only return once the block is registered.
     */
    public static final RegistryObject<Item> PLAYER_MANNEQUIN = ITEMS.register("player_mannequin", () ->
            new BlockItem(ModBlocks.PLAYER_MANNEQUIN.get(), new Item.Properties()));

    public static final RegistryObject<Item> RANKING_BOARD = ITEMS.register("ranking_board", () ->
            new BlockItem(ModBlocks.RANKING_BOARD.get(), new Item.Properties()));

    private ModItems() {
    }
}
