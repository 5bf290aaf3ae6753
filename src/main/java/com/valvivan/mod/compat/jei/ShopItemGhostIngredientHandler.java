/*
 * Gives JEI one drop target for each item-id edit box on the product edit screen. Dropping an item
 * stack on a box passes that item's registry id string to the box. The target list is rebuilt from
 * the screen's current boxes on every query. Each target reads its area from its box when JEI
 * asks.
 */
package com.valvivan.mod.compat.jei;

import com.valvivan.mod.client.NpcShopProductEditScreen;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Allows dragging an item from JEI directly into an EditBox on the
 * NpcShopProductEditScreen.
 */
public class ShopItemGhostIngredientHandler implements IGhostIngredientHandler<NpcShopProductEditScreen> {

    @Override
    public <I> List<Target<I>> getTargetsTyped(NpcShopProductEditScreen gui,
                                               ITypedIngredient<I> ingredient,
                                               boolean doStart) {
        // Only item stacks get targets. Any other ingredient type gets an empty list, so no box
        // highlights for it.
        if (ingredient.getType() != VanillaTypes.ITEM_STACK) {
            return List.of();
        }
        List<Target<I>> targets = new ArrayList<>();
        // Targets follow the order in which the screen returns its boxes. An empty box collection
        // gives no targets.
        for (EditBox box : gui.itemIdEditBoxes()) {
            targets.add(new ButtonGhostTarget<>(box));
        }
        return targets;
    }

    @Override
    public void onComplete() {
        // no-op
    }

    private record ButtonGhostTarget<I>(EditBox box) implements Target<I> {
        @Override
        public Rect2i getArea() {
            // The four box values fill Rect2i as x, y, width and height. They are read at call
            // time, so a box that moves is still tracked.
            return new Rect2i(box.m_252754_(), box.m_252907_(), box.m_5711_(), box.m_93694_());
        }

        @Override
        public void accept(I ingredient) {
            // The cast depends on the item-stack type check in getTargetsTyped, which is the only
            // place these targets are created.
            ItemStack stack = (ItemStack) ingredient;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // A stack with no registry key leaves the box untouched. Otherwise an id like
            // "minecraft:stone" is passed in.
            if (id != null) {
                box.m_94144_(id.toString());
            }
        }
    }
}
