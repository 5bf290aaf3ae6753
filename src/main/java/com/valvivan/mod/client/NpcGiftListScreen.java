/*
 * Editable list of item strings, with one text field and remove button per entry, an add button,
 * and a save that passes a copy of the list to the caller's onSave callback. Add and remove first
 * copy field text back into the screen's own list with syncFromBoxes, change the list, then
 * replace the screen with a new instance built from it, so the layout always matches the list
 * size. Going back shows backTarget without calling onSave.
 */
package com.valvivan.mod.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class NpcGiftListScreen extends ValviVanScreen {

    private static final int WIDTH = 340;
    private static final int ROW_HEIGHT = 24;

    private final Screen backTarget;
    private final Component titleText;
    private final Component headerText;
    /**
     * The screen's own mutable copy of the passed list; the caller's list is never touched, and
     * save hands out yet another copy.
     */
    private final List<String> items;
    private final Consumer<List<String>> onSave;

    /**
     * Parallel to items: box i shows entry i, and syncFromBoxes depends on that matching.
     */
    private final List<EditBox> itemBoxes = new ArrayList<>();

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcGiftListScreen(Screen backTarget, Component titleText, Component headerText,
            List<String> items, Consumer<List<String>> onSave) {
        super(titleText);
        this.backTarget = backTarget;
        this.titleText = titleText;
        this.headerText = headerText;
        this.items = new ArrayList<>(items);
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.itemBoxes.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // Room for the 38-pixel top part, 24 per row, 30 for the add button and 10 more; three
        // items give 38+72+30+10 = 150.
        int contentHeight = 38 + items.size() * ROW_HEIGHT + 30 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, WIDTH / 2 - 5, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.save"),
                b -> save()).m_252987_(left + WIDTH / 2 + 5, y, WIDTH / 2 - 5, 20).m_253136_());
        // The 38-pixel step leaves a gap between the button row and the first field, where the
        // draw method places the header text.
        y += 38;

        for (int i = 0; i < items.size(); i++) {
            EditBox box = new EditBox(this.f_96547_, left, y, WIDTH - 44, 20, Component.m_237113_("Item"));
            box.m_94199_(128);
            box.m_257771_(Component.m_237115_("valvivan.gift_list.item_hint"));
            box.m_94144_(items.get(i));
            itemBoxes.add(this.m_142416_(box));

            // Copies i into an effectively final local so that each remove button's lambda
            // captures its own row index.
            int index = i;
            this.m_142416_(Button.m_253074_(
                    Component.m_237115_("valvivan.gui.remove_short"),
                    b -> remove(index)).m_252987_(left + WIDTH - 40, y, 40, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gift_list.add_button"),
                b -> addItem()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * Relies on itemBoxes and items sharing indices; each caller runs it before changing the list
     * size.
     */
    private void syncFromBoxes() {
        for (int i = 0; i < itemBoxes.size(); i++) {
            items.set(i, itemBoxes.get(i).m_94155_());
        }
    }

    private void remove(int index) {
        syncFromBoxes();
        items.remove(index);
        Minecraft.m_91087_().m_91152_(new NpcGiftListScreen(backTarget, titleText, headerText, items, onSave));
    }

    private void addItem() {
        syncFromBoxes();
        items.add("");
        Minecraft.m_91087_().m_91152_(new NpcGiftListScreen(backTarget, titleText, headerText, items, onSave));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(backTarget);
    }

    /**
     * Stays on this screen; what happens next is up to onSave.
     */
    private void save() {
        syncFromBoxes();
        this.onSave.accept(new ArrayList<>(items));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // panelTop + 12 + 26 equals the button row's y plus 26, which falls in the gap before the
        // first field at +38.
        guiGraphics.m_280488_(this.f_96547_, headerText.getString(),
                panelLeft + 12, panelTop + 12 + 26, 0xAAAAAA);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
