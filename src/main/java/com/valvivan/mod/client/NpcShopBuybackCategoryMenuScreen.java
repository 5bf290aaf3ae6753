/*
 * Shows one button per shop category, labelled with how many buyback offers fall into it, and
 * opens a list screen for the chosen category. The screen keeps its own copy of all offers.
 * Updates arrive through onCategoryOffersUpdated and are forwarded as a copy to the parent's
 * onOffersUpdated, and Back forwards the unchanged list the same way.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.ShopCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcShopBuybackCategoryMenuScreen extends ValviVanScreen {
    /**
     * Width of every button and of the column the panel surrounds.
     */
    private static final int WIDTH = 260;

    private final NpcShopModeMenuScreen parent;
    private final List<NpcShopBuybackOffer> offers;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcShopBuybackCategoryMenuScreen(NpcShopModeMenuScreen parent, List<NpcShopBuybackOffer> offers) {
        super(Component.m_237115_("valvivan.screen.shop_buyback.title"));
        this.parent = parent;
        this.offers = new ArrayList<>(offers);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        var categories = ShopCategory.values();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        // The Back row (20) plus its 6-pixel gap, 22 pixels per category and 10 spare. With 5
        // categories that is 20 + 6 + 110 + 10 = 146, centred vertically but starting no higher
        // than y = 10.
        int contentHeight = 20 + 6 + categories.length * 22 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.goBack())
                .m_252987_(left, y, WIDTH, 20)
                .m_253136_());
        y += 26;

        // Counts by scanning all offers once per category. A category with no offers still gets a
        // button showing (0).
        for (ShopCategory category : categories) {
            int count = 0;
            for (NpcShopBuybackOffer offer : this.offers) {
                if (offer.category() == category) {
                    count++;
                }
            }
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_(category.displayName() + " (" + count + ")"),
                            b -> this.openCategory(category))
                    .m_252987_(left, y, WIDTH, 20)
                    .m_253136_());
            y += 22;
        }

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * Hands over the full offer list, not only this category's, together with the category to
     * show.
     */
    private void openCategory(ShopCategory category) {
        Minecraft.m_91087_().m_91152_(new NpcShopBuybackListScreen(this, this.offers, category));
    }

    /**
     * Forwards a new copy of the complete updated list and leaves this screen's own list as it is.
     */
    public void onCategoryOffersUpdated(List<NpcShopBuybackOffer> updatedAll) {
        this.parent.onOffersUpdated(new ArrayList<>(updatedAll));
    }

    /**
     * Does not switch screens itself; it reports the current offers to the parent through the same
     * callback.
     */
    private void goBack() {
        this.parent.onOffersUpdated(new ArrayList<>(this.offers));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
