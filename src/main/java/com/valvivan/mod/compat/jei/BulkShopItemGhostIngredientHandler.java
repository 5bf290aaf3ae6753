/*
 * Gives JEI one drop target on the bulk-add shop screen, covering the screen's drop-zone
 * rectangle. When an item stack is dropped there, its registry id string is passed to the screen's
 * staging list. Other ingredient types get no targets.
 */
package com.valvivan.mod.compat.jei;

import com.valvivan.mod.client.BulkAddShopProductScreen;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Allows dragging items from JEI directly onto the drop zone in the bulk-add
 * shop dialog. The dropped item is added to the staging queue.
 */
public class BulkShopItemGhostIngredientHandler implements IGhostIngredientHandler<BulkAddShopProductScreen> {

    @Override
    public <I> List<Target<I>> getTargetsTyped(BulkAddShopProductScreen gui,
                                                 ITypedIngredient<I> ingredient,
                                                 boolean doStart) {
        // Any ingredient type other than item stacks gets an empty list, so nothing on this screen
        // accepts it.
        if (ingredient.getType() != VanillaTypes.ITEM_STACK) {
            return List.of();
        }
        return List.of(new Target<>() {
            @Override
            public Rect2i getArea() {
                // The target stores no rectangle and asks the screen on every call, so it follows
                // the drop zone's current layout.
                return gui.dropZoneArea();
            }

            @Override
            public void accept(I ingredientToAccept) {
                // The cast depends on the item-stack type check above, since only those
                // ingredients get this target.
                ItemStack stack = (ItemStack) ingredientToAccept;
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                // A stack whose item has no registry key is ignored. Otherwise the namespaced id,
                // e.g. "minecraft:stone", is staged.
                if (id != null) {
                    gui.addStagedItem(id.toString());
                }
            }
        });
    }

    @Override public void onComplete() {}
}
