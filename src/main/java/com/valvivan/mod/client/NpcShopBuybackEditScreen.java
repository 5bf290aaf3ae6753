/*
 * Edits one buyback offer as a form. The item id, required quantity, priority and display order
 * are typed into text boxes. The payout list, the condition list and the hide-when-locked flag are
 * held in fields and changed through buttons. Each of those three changes replaces this screen
 * with a new instance built from currentDraft(), so text typed in the boxes carries over. Saving
 * hands the draft and the unchanged index to the list screen; going back shows the list screen and
 * drops the draft.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.NpcShopCost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcShopBuybackEditScreen extends ValviVanScreen {

    private static final int WIDTH = 300;

    private final NpcShopBuybackListScreen parent;
    private final NpcShopBuybackOffer initial;
    /**
     * Position of the offer in the list screen's full offer list, passed back untouched on save;
     * the list screen passes -1 for a new offer, which makes its save handler append instead of
     * replace.
     */
    private final int index;

    /**
     * The payout and condition lists are new ArrayList copies made in the constructor, so
     * sub-screens change these lists and not the lists held by the initial offer.
     */
    private List<NpcShopCost> payout;
    private List<NpcDialogueCondition> conditions;
    private boolean hideWhenLocked;

    private EditBox itemIdBox;
    private EditBox quantityBox;
    private EditBox priorityBox;
    private EditBox displayOrderBox;

    /**
     * Parallel lists: entry i of labelTexts is drawn at height labelY.get(i), always at the form's
     * left edge.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcShopBuybackEditScreen(NpcShopBuybackListScreen parent, NpcShopBuybackOffer initial, int index) {
        super(Component.m_237115_("valvivan.screen.shop_buyback_offer.title"));
        this.parent = parent;
        this.initial = initial;
        this.index = index;
        this.payout = new ArrayList<>(initial.payout());
        this.conditions = new ArrayList<>(initial.conditions());
        this.hideWhenLocked = initial.hideWhenLocked();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Both label lists are cleared first so that running this layout again on the same
        // instance does not draw each label twice.
        labelTexts.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // The fixed content height is used only to centre the form vertically, clamped to at least
        // 10: a height of 400 gives (400-168)/2 = 116, while a height of 150 gives -9, which
        // becomes 10.
        int contentHeight = 168;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        // Back and save share the top row: two 145-wide buttons with a 10 gap fill WIDTH exactly
        // (145+10+145 = 300).
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, 145, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"),
                b -> save()).m_252987_(left + 145 + 10, y, 145, 20).m_253136_());
        y += 26;

        addLabel(Component.m_237115_("valvivan.shop_buyback_field.item_accepted").getString(), left, y);
        y += 10;
        itemIdBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Item"));
        itemIdBox.m_94199_(128);
        itemIdBox.m_94144_(initial.itemId());
        this.m_142416_(itemIdBox);
        y += 22;

        addLabel(Component.m_237115_("valvivan.shop_buyback_field.quantity_required").getString(), left, y);
        y += 10;
        quantityBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Quantidade"));
        // A stored quantity of zero or less is shown as 1.
        quantityBox.m_94144_(Integer.toString(Math.max(1, initial.quantity())));
        this.m_142416_(quantityBox);
        y += 22;

        // The payout count is read into the label when the button is built, which is why
        // onPayoutUpdated opens a rebuilt screen instead of relabelling this one.
        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.shop_buyback_field.payout", payout.size()),
                b -> openPayout()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        addLabel(Component.m_237115_("valvivan.shop_product_field.priority_order").getString(), left, y);
        y += 10;

        priorityBox = new EditBox(this.f_96547_, left, y, 145, 20, Component.m_237113_("Prioridade"));
        priorityBox.m_94144_(Integer.toString(initial.priority()));
        this.m_142416_(priorityBox);

        displayOrderBox = new EditBox(this.f_96547_,
                left + 145 + 10, y, 145, 20, Component.m_237113_("Ordem"));
        displayOrderBox.m_94144_(Integer.toString(initial.displayOrder()));
        this.m_142416_(displayOrderBox);

        y += 22;

        this.m_142416_(Button.m_253074_(hideWhenLocked
                        ? Component.m_237115_("valvivan.shop_product_field.hide_when_locked_yes")
                        : Component.m_237115_("valvivan.shop_product_field.hide_when_locked_no"),
                b -> toggleHideWhenLocked()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.gui.conditions_n", conditions.size()),
                b -> openConditions()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        // The panel is the laid-out content padded by 12 on every side, with the bottom taken from
        // y after the last row.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int x, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    /**
     * Surrounding whitespace is trimmed before parsing, and text that is not an int, including
     * values beyond the int range, yields the fallback: " 7 " gives 7, "abc" gives fallback.
     */
    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Each value comes from its box if the box exists, else from the initial offer; id and
     * category always come from the initial offer. Quantity text is parsed with the old quantity
     * as fallback and then raised to at least 1, so "0" gives 1. When quantityBox is null, the
     * initial quantity is used without that clamp. The item id is taken as typed, with no trimming
     * or check.
     */
    private NpcShopBuybackOffer currentDraft() {
        String itemId = itemIdBox != null ? itemIdBox.m_94155_() : initial.itemId();
        int quantity = quantityBox != null
                ? Math.max(1, parseIntOr(quantityBox.m_94155_(), initial.quantity()))
                : initial.quantity();
        int priority = priorityBox != null
                ? parseIntOr(priorityBox.m_94155_(), initial.priority())
                : initial.priority();
        int displayOrder = displayOrderBox != null
                ? parseIntOr(displayOrderBox.m_94155_(), initial.displayOrder())
                : initial.displayOrder();
        return new NpcShopBuybackOffer(initial.id(), initial.category(), itemId, quantity,
                payout, conditions, priority, displayOrder, hideWhenLocked);
    }

    private void toggleHideWhenLocked() {
        hideWhenLocked = !hideWhenLocked;
        // The toggle label is fixed when the screen is built, so the screen is rebuilt from a
        // draft that carries the flipped flag and the current box text, keeping the same parent
        // and index.
        Minecraft.m_91087_().m_91152_(new NpcShopBuybackEditScreen(parent, currentDraft(), index));
    }

    private void openPayout() {
        // This screen is the cost editor's back target, so backing out returns to this instance
        // unchanged, while saving there calls onPayoutUpdated.
        Minecraft.m_91087_().m_91152_(new NpcShopCostListScreen(this,
                Component.m_237115_("valvivan.screen.shop_payout.title"),
                payout, this::onPayoutUpdated));
    }

    /**
     * Stores a copy of the saved costs, then opens a fresh edit screen so the payout count on the
     * button is current.
     */
    public void onPayoutUpdated(List<NpcShopCost> updated) {
        payout = new ArrayList<>(updated);
        Minecraft.m_91087_().m_91152_(new NpcShopBuybackEditScreen(parent, currentDraft(), index));
    }

    private void openConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this,
                conditions, this::onConditionsUpdated));
    }

    /**
     * Stores a copy of the saved conditions and rebuilds, so the conditions count on the button is
     * current.
     */
    public void onConditionsUpdated(List<NpcDialogueCondition> updated) {
        conditions = new ArrayList<>(updated);
        Minecraft.m_91087_().m_91152_(new NpcShopBuybackEditScreen(parent, currentDraft(), index));
    }

    private void goBack() {
        // The draft is not passed on, so unsaved edits here are lost.
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // This screen does not switch screens itself; the list screen's onOfferSaved writes the
        // offer into its list and passes the whole list to its own parent.
        parent.onOfferSaved(index, currentDraft());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // Drawing order is background, then panel, then widgets, then labels, so the panel never
        // covers the labels; the label x is computed with the same centring formula used in the
        // layout.
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i),
                    this.f_96543_ / 2 - WIDTH / 2, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
