/*
 * Turns registry id strings for items and entity types into display names. When an id can't be
 * resolved, the raw id is shown as text instead.
 */
package com.valvivan.mod.data.quest;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class QuestDisplayNames {
    private QuestDisplayNames() {
    }

    public static Component item(String itemId) {
        // Null becomes an empty literal and blank input is echoed back unchanged, so the registry
        // is consulted only for non-blank ids.
        if (itemId == null || itemId.isBlank()) {
            return Component.m_237113_(itemId == null ? "" : itemId);
        }

        // Either a null parse result or an id missing from the item registry gives the raw id as
        // literal text: "foo:bar" shows exactly "foo:bar".
        ResourceLocation itemKey = ResourceLocation.m_135820_(itemId);
        Item item = itemKey == null || !ForgeRegistries.ITEMS.containsKey(itemKey)
                ? null : ForgeRegistries.ITEMS.getValue(itemKey);
        // Known items take their name from a new ItemStack of that item.
        return item == null ? Component.m_237113_(itemId) : new ItemStack(item).m_41786_();
    }

    public static Component entity(String entityId) {
        if (entityId == null || entityId.isBlank()) {
            return Component.m_237113_(entityId == null ? "" : entityId);
        }

        // Uses the same fallback rules as item, checked against the entity-type registry instead.
        ResourceLocation entityKey = ResourceLocation.m_135820_(entityId);
        EntityType<?> entityType = entityKey == null || !ForgeRegistries.ENTITY_TYPES.containsKey(entityKey)
                ? null : ForgeRegistries.ENTITY_TYPES.getValue(entityKey);
        return entityType == null ? Component.m_237113_(entityId) : entityType.m_20676_();
    }
}
