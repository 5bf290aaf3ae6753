package com.valvivan.mod.client;

import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.data.shop.ShopCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * First screen of the Configure Products flow: lists the top-level
 * categories. Each button opens a {@link NpcShopProductListScreen} for that
 * category only.
 *
 * <p>When the user backs out of a sub-list the edited list is handed back via
 * {@link #onCategoryProductsUpdated} so no edits are lost while navigating.</p>
 */
public class NpcShopProductCategoryMenuScreen extends ValviVanScreen {

    private static final int WIDTH = 260;

    private final NpcShopModeMenuScreen parent;
    // Full (unfiltered) list - handed to sub-screens and back to the parent on exit.
    private final List<NpcShopProduct> products;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    /**
     * Copies the incoming list, so later changes to the caller's list do not show on this screen.
     */
    public NpcShopProductCategoryMenuScreen(NpcShopModeMenuScreen parent, List<NpcShopProduct> products) {
        super(Component.m_237115_("valvivan.screen.shop_products.title"));
        this.parent = parent;
        this.products = new ArrayList<>(products);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        ShopCategory[] categories = ShopCategory.values();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // The back-button step (26) plus one 22-pixel step per category plus 10 padding. With 5
        // categories that is 26 + 110 + 10 = 146.
        int contentHeight = 26 + categories.length * 22 + 10;
        // The top never goes above 10, even when the content is taller than f_96544_.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        for (ShopCategory category : categories) {
            // Counts are taken once per layout pass, from this screen's copy of the list.
            int count = 0;
            for (NpcShopProduct product : this.products) {
                if (product.category() == category) count++;
            }
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_(category.displayName() + " (" + count + ")"),
                            b -> openCategory(category))
                    .m_252987_(left, y, WIDTH, 20).m_253136_());
            y += 22;
        }

        // The panel adds a 12-pixel margin on every side. The bottom uses y after the last
        // category step.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void openCategory(ShopCategory category) {
        Minecraft.m_91087_().m_91152_(new NpcShopProductListScreen(this, this.products, category));
    }

    /** Called by a {@link NpcShopProductListScreen} when products change. */
    public void onCategoryProductsUpdated(List<NpcShopProduct> updatedAll) {
        // Hands on a separate copy, so the parent and the sub-list never share one list object.
        this.parent.onProductsUpdated(new ArrayList<>(updatedAll));
    }

    private void goBack() {
        this.parent.onProductsUpdated(new ArrayList<>(this.products));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The panel is drawn before the superclass render call so that call's output lands on top
        // of it.
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
