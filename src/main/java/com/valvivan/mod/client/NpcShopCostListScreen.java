/*
 * Edits a list of item and quantity costs: one row per cost with an item box, a quantity box and a
 * remove button, plus add, back and save. The caller supplies the title, the screen to return to
 * and a callback that receives the saved list. Typed text lives only in the boxes until
 * syncFromBoxes copies it into costs. Adding or removing syncs first and then opens a new instance
 * from the synced list, so typed values survive. Back shows backTarget without calling onSave,
 * which drops the edits.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.shop.NpcShopCost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class NpcShopCostListScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 24;
    private static final int WIDTH = 300;

    private final Screen backTarget;
    private final Consumer<List<NpcShopCost>> onSave;
    private final List<NpcShopCost> costs;
    /**
     * Parallel to costs: entry i of each list belongs to costs.get(i), which syncFromBoxes relies
     * on; the layout creates exactly one box of each kind per cost.
     */
    private final List<EditBox> itemBoxes = new ArrayList<>();
    private final List<EditBox> qtyBoxes = new ArrayList<>();

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcShopCostListScreen(Screen backTarget, Component title,
                                 List<NpcShopCost> costs, Consumer<List<NpcShopCost>> onSave) {
        super(title);
        this.backTarget = backTarget;
        this.costs = new ArrayList<>(costs);
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        itemBoxes.clear();
        qtyBoxes.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // The height is 30 for the top row, 24 per cost, 30 for the add row and 10 more, so 3
        // costs give 30+72+30+10 = 142.
        int contentHeight = 30 + costs.size() * ROW_HEIGHT + 30 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, 145, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"),
                b -> save()).m_252987_(left + 145 + 10, y, 145, 20).m_253136_());
        y += 30;

        for (int i = 0; i < costs.size(); i++) {
            NpcShopCost cost = costs.get(i);

            EditBox itemBox = new EditBox(this.f_96547_, left, y, 210, 20,
                    Component.m_237113_("Item"));
            itemBox.m_257771_(Component.m_237115_("valvivan.shop_cost.item_hint"));
            itemBox.m_94199_(128);
            itemBox.m_94144_(cost.itemId());
            itemBoxes.add(this.m_142416_(itemBox));

            // Row geometry: the item box spans 0 to 210 from the left edge, the quantity box 215
            // to 260 (WIDTH-85), and the remove button starts at 280 (WIDTH-20).
            EditBox qtyBox = new EditBox(this.f_96547_, left + WIDTH - 85, y, 45, 20,
                    Component.m_237113_("Qtd"));
            // A stored quantity of zero or less is shown as 1.
            qtyBox.m_94144_(Integer.toString(Math.max(1, cost.quantity())));
            qtyBoxes.add(this.m_142416_(qtyBox));

            // A per-iteration copy of i for the lambda; it is a position in costs.
            int index = i;
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"),
                    b -> remove(index)).m_252987_(left + WIDTH - 20, y, 20, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.shop_cost.add_button"),
                b -> addCost()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The item text is taken as typed, and may be empty. The quantity falls back to 1 on bad text,
     * not to the old value, and is raised to at least 1: "0", "-3" and "abc" all give 1, while "
     * 4" gives 4.
     */
    private void syncFromBoxes() {
        for (int i = 0; i < costs.size(); i++) {
            costs.set(i, new NpcShopCost(
                    itemBoxes.get(i).m_94155_(),
                    Math.max(1, parseIntOr(qtyBoxes.get(i).m_94155_(), 1))));
        }
    }

    private void addCost() {
        syncFromBoxes();
        // A new row starts with an empty item and quantity 1.
        costs.add(new NpcShopCost("", 1));
        Minecraft.m_91087_().m_91152_(
                new NpcShopCostListScreen(backTarget, this.m_96636_(), costs, onSave));
    }

    private void remove(int index) {
        syncFromBoxes();
        // index is an int, so this removes by position.
        costs.remove(index);
        Minecraft.m_91087_().m_91152_(
                new NpcShopCostListScreen(backTarget, this.m_96636_(), costs, onSave));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(backTarget);
    }

    private void save() {
        syncFromBoxes();
        // The callback receives a copy and decides what happens next; this screen does not switch
        // screens itself.
        onSave.accept(new ArrayList<>(costs));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
