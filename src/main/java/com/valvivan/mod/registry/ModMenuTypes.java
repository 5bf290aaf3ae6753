/*
 * Registers the NPC inventory menu type through a Forge DeferredRegister.
 */
package com.valvivan.mod.registry;

import com.valvivan.mod.inventory.NpcInventoryMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "valvivan");

    /**
     * IForgeMenuType.create expects a factory that takes the window id, the player inventory and a
     * packet buffer, so NpcInventoryMenu needs a constructor of that shape.
     */
    public static final RegistryObject<MenuType<NpcInventoryMenu>> NPC_INVENTORY = MENU_TYPES.register("npc_inventory", () ->
            IForgeMenuType.create(NpcInventoryMenu::new));

    private ModMenuTypes() {
    }
}
