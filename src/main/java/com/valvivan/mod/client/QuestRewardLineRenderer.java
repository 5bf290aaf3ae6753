/*
 * Draws one quest reward line as text followed by item icons with their stack counts. It returns
 * the y coordinate where the next line should start, so callers can stack lines by chaining the
 * return value.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.QuestRewardLine;
import com.valvivan.mod.data.shop.NpcShopCost;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

final class QuestRewardLineRenderer {
    private static final int ICON_SIZE = 16;

    private QuestRewardLineRenderer() {}

    /**
     * Without icons the line advances by the font height plus 1. With icons it advances by the
     * 16-pixel icon height plus 2, and the text is centred vertically against the icons; a 9-pixel
     * font puts it 3 pixels down.
     */
    static int draw(GuiGraphics graphics, Font font, QuestRewardLine line, int x, int y, int color) {
        String text = line.text().getString();
        List<NpcShopCost> icons = line.icons();

        if (icons.isEmpty()) {
            graphics.m_280056_(font, text, x, y, color, false);
            return y + font.f_92710_ + 1;
        }

        int textY = y + (ICON_SIZE - font.f_92710_) / 2;
        graphics.m_280056_(font, text, x, textY, color, false);

        int iconX = x + font.m_92895_(text) + 4;
        for (NpcShopCost icon : icons) {
            ResourceLocation itemId = ResourceLocation.m_135820_(icon.itemId());
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            // Ids that are not in the item registry are skipped without leaving a gap in the icon
            // row.
            if (itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId)) continue;

            // Quantities below 1 still render as a single item.
            ItemStack stack = new ItemStack(item, Math.max(1, icon.quantity()));
            graphics.m_280480_(stack, iconX, y);
            graphics.m_280370_(font, stack, iconX, y);
            iconX += ICON_SIZE + 2;
        }

        return y + ICON_SIZE + 2;
    }
}
