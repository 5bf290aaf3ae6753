package com.valvivan.mod.compat.jei;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.client.BulkAddShopProductScreen;
import com.valvivan.mod.client.ValviVanScreen;
import com.valvivan.mod.client.NpcShopProductEditScreen;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI plugin for Living Tales Mod.
 *
 * Enables drag-and-drop from JEI into the shop product edit and bulk-add
 * screens, and tells JEI the panel bounds of Living Tales screens.
 */
@JeiPlugin
public class ValviVanJeiPlugin implements IModPlugin {

    /**
     * JEI identifies plugins by this id, so it must stay unique across mods.
     */
    private static final ResourceLocation PLUGIN_ID = new ResourceLocation("valvivan", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        ValviVan.LOGGER.info("[jeidebug] registerGuiHandlers called - JEI plugin loaded");
        // The two ghost handlers provide drag-and-drop. The screen handler only reports panel
        // bounds for ValviVanScreen.
        registration.addGhostIngredientHandler(NpcShopProductEditScreen.class,
                new ShopItemGhostIngredientHandler());
        registration.addGhostIngredientHandler(BulkAddShopProductScreen.class,
                new BulkShopItemGhostIngredientHandler());
        registration.addGuiScreenHandler(ValviVanScreen.class,
                new ValviVanJeiScreenHandler());
    }
}
