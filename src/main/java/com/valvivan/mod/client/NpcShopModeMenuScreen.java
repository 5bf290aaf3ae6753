/*
 * Top-level shop menu that shows how many products and buyback offers the NPC editor holds and
 * opens the category menu for each. Both lists are copied when the menu is built. The category
 * menus report back through onProductsUpdated or onOffersUpdated, which push the new list into the
 * editor and ask it to save now. A fresh menu then opens so the counts in the button labels are
 * current. Back only shows the editor again.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.NpcShopProduct;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcShopModeMenuScreen extends ValviVanScreen {

    private static final int WIDTH = 260;

    private final NpcEditorScreen parent;
    private final List<NpcShopProduct> products;
    private final List<NpcShopBuybackOffer> offers;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcShopModeMenuScreen(NpcEditorScreen parent,
                                 List<NpcShopProduct> products,
                                 List<NpcShopBuybackOffer> offers) {
        super(Component.m_237115_("valvivan.screen.shop.title"));
        this.parent = parent;
        // Copies, so the category menus work on lists separate from the caller's.
        this.products = new ArrayList<>(products);
        this.offers = new ArrayList<>(offers);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // The fixed height is used only to centre the three rows vertically, clamped to a top of
        // at least 10.
        int contentHeight = 80;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.shop_mode.products_row", products.size()),
                b -> openProducts()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.shop_mode.buyback_row", offers.size()),
                b -> openBuyback()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void openProducts() {
        Minecraft.m_91087_().m_91152_(
                new NpcShopProductCategoryMenuScreen(this, products));
    }

    private void openBuyback() {
        Minecraft.m_91087_().m_91152_(
                new NpcShopBuybackCategoryMenuScreen(this, offers));
    }

    /**
     * The order is: give the editor a copy of the list, ask it to save, then open a new menu that
     * pairs the updated products with the unchanged offers.
     */
    public void onProductsUpdated(List<NpcShopProduct> updated) {
        parent.onShopProductsUpdated(new ArrayList<>(updated));
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(new NpcShopModeMenuScreen(parent, updated, offers));
    }

    /**
     * Same order as for products: the editor gets a copy of the offers and saves, then a new menu
     * opens with the unchanged products.
     */
    public void onOffersUpdated(List<NpcShopBuybackOffer> updated) {
        parent.onBuybackOffersUpdated(new ArrayList<>(updated));
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(new NpcShopModeMenuScreen(parent, products, updated));
    }

    private void goBack() {
        // Nothing is passed on here; changes reach the editor only through the two update methods.
        Minecraft.m_91087_().m_91152_(parent);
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
