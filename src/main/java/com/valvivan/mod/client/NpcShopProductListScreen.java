/*
 * Shows one category's slice of a product list. Each row is built by looking up a filtered index
 * in a private copy of the full list, and a fresh copy of that full list goes to the category menu
 * after every save, removal or Back. Scrolling never moves widgets in place: scrollBy and the
 * wheel handler open a new instance over the same list with a new start row, and the layout pass
 * clamps that row and rebuilds every button and label. Edit and Add both open
 * NpcShopProductEditScreen, which reports back through onProductSaved with an absolute index or
 * -1.
 */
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
 * Screen with a scrollable list of the products of a given
 * {@link ShopCategory}, with Edit and Remove buttons per row plus Add.
 *
 * <p>Products are mutated in a working copy of the full list and handed back
 * to the parent category-menu screen after every change (see
 * {@link #onProductSaved}).</p>
 */
public class NpcShopProductListScreen extends ValviVanScreen {

    /**
     * Vertical step per row; also the divisor that turns free height into a row count.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Height taken by the arrow buttons and range label, reserved only when the rows overflow.
     */
    private static final int SCROLLBAR_HEIGHT = 22;
    private static final int LIST_WIDTH = 340;

    private final NpcShopProductCategoryMenuScreen parent;
    // Working copy of the full (unfiltered) list, mutated here.
    private final List<NpcShopProduct> allProducts;
    private final ShopCategory category;
    // Indices into allProducts for entries of this category (resolved in the constructor)
    private final List<Integer> filteredIndices = new ArrayList<>();
    private final int initialScrollIndex;
    private final List<String> rowLabels = new ArrayList<>();
    private final List<Integer> rowLabelY = new ArrayList<>();
    private int scrollIndex;
    private int maxVisibleRows;
    private int rowLabelX;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private boolean scrollLabelVisible;
    private int scrollLabelX;
    private int scrollLabelY;
    private String scrollLabelText = "";

    public NpcShopProductListScreen(NpcShopProductCategoryMenuScreen parent, List<NpcShopProduct> allProducts,
                                    ShopCategory category) {
        this(parent, allProducts, category, 0);
    }

    public NpcShopProductListScreen(NpcShopProductCategoryMenuScreen parent, List<NpcShopProduct> allProducts,
                                    ShopCategory category, int initialScrollIndex) {
        super(Component.m_237113_(category.displayName()));
        this.parent = parent;
        this.allProducts = new ArrayList<>(allProducts);
        this.category = category;
        // Requested scroll position; clamped to the valid range in init.
        this.initialScrollIndex = initialScrollIndex;
        // Positions are recorded once here; drawing rows, Edit and Remove all go through
        // filteredIndices.get(row) to reach the product in allProducts.
        for (int i = 0; i < this.allProducts.size(); i++) {
            if (this.allProducts.get(i).category() == category) {
                this.filteredIndices.add(i);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first because the layout pass can run again on the same instance, and the render
        // loop draws every stored label.
        this.rowLabels.clear();
        this.rowLabelY.clear();

        int left = this.f_96543_ / 2 - LIST_WIDTH / 2;
        int rowCount = this.filteredIndices.size();

        int margin = 20;
        int reservedTop = 30;
        int reservedBottom = 30;
        // Example: height 300 gives 300 - 40 - 30 - 30 = 200 px for rows, so 8 rows fit; with 10
        // rows the scroll strip is needed and leaves (200 - 22) / 24 = 7 visible rows.
        int availableForRows = this.f_96544_ - margin * 2 - reservedTop - reservedBottom;
        int maxRowsNoScrollbar = Math.max(1, availableForRows / ROW_HEIGHT);
        boolean needsScroll = rowCount > maxRowsNoScrollbar;
        this.maxVisibleRows = needsScroll
                ? Math.max(1, (availableForRows - SCROLLBAR_HEIGHT) / ROW_HEIGHT)
                : maxRowsNoScrollbar;
        // Continuing the example, 10 rows with 7 visible gives a highest start row of 3, so a
        // requested scroll of 5 becomes 3 and a negative one becomes 0.
        int maxScrollIndex = Math.max(0, rowCount - this.maxVisibleRows);
        this.scrollIndex = Math.max(0, Math.min(this.initialScrollIndex, maxScrollIndex));

        // reservedBottom and the extra 30 leave room for the two add buttons below the rows; with
        // the example numbers this is 30 + 22 + 168 + 30 + 30 = 280, centred to a top of 10.
        int contentHeight = reservedTop
                + (needsScroll ? SCROLLBAR_HEIGHT : 0)
                + (Math.min(this.maxVisibleRows, rowCount) * ROW_HEIGHT)
                + reservedBottom + 30;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        this.scrollLabelVisible = needsScroll;
        if (needsScroll) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"), b -> scrollBy(-1))
                    .m_252987_(left, y, 20, 18).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"), b -> scrollBy(1))
                    .m_252987_(left + LIST_WIDTH - 20, y, 20, 18).m_253136_());
            // The range is one-based for display: start row 3 with 7 visible and 10 rows reads 4
            // to 10.
            int shownFrom = this.scrollIndex + 1;
            int shownTo = Math.min(rowCount, this.scrollIndex + this.maxVisibleRows);
            this.scrollLabelText = Component.m_237110_("valvivan.gui.showing_range",
                    new Object[]{shownFrom, shownTo, rowCount}).getString();
            this.scrollLabelX = left + LIST_WIDTH / 2;
            this.scrollLabelY = y + 5;
            y += SCROLLBAR_HEIGHT;
        }

        this.rowLabelX = left + 4;
        // Smaller than maxVisibleRows only on the last page, and 0 when the category is empty, in
        // which case only Back and the two add buttons appear.
        int visibleRows = Math.min(this.maxVisibleRows, rowCount - this.scrollIndex);
        for (int j = 0; j < visibleRows; j++) {
            int row = this.scrollIndex + j;
            NpcShopProduct product = this.allProducts.get(this.filteredIndices.get(row));
            String itemLabel = describeProduct(product);
            String label = itemLabel + " x" + product.quantity()
                    + " " + Component.m_237110_("valvivan.shop_product.summary_suffix",
                            product.stockMode().displayName(),
                            product.priority(),
                            product.conditions().size()).getString();
            this.rowLabels.add(label);
            this.rowLabelY.add(y + 6);

            // row indexes filteredIndices, not allProducts; openEditor and remove translate it to
            // an absolute position.
            int rowIndex = row;
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"),
                            b -> openEditor(rowIndex))
                    .m_252987_(left + LIST_WIDTH - 44, y, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"),
                            b -> remove(rowIndex))
                    .m_252987_(left + LIST_WIDTH - 20, y, 20, 20).m_253136_());

            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.shop_product.add_button"),
                        b -> addProduct())
                .m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += ROW_HEIGHT;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.shop_product.bulk_add_button"),
                        b -> openBulkAdd())
                .m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + LIST_WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * Label fallback order: a non-empty admin label, then for territory sales the territory name
     * (or the unnamed placeholder) inside the territory prefix, then the item id, then the no-item
     * placeholder when the id is null or empty.
     */
    private static String describeProduct(NpcShopProduct product) {
        if (product.adminLabel() != null && !product.adminLabel().isEmpty()) {
            return product.adminLabel();
        }
        if (product.sellsTerritory()) {
            String territoryName = product.territoryName() == null || product.territoryName().isEmpty()
                    ? Component.m_237115_("valvivan.gui.unnamed").getString()
                    : product.territoryName();
            return Component.m_237110_("valvivan.shop_product.territory_prefix", territoryName).getString();
        }
        return product.itemId() == null || product.itemId().isEmpty()
                ? Component.m_237115_("valvivan.shop_product.no_item").getString()
                : product.itemId();
    }

    /**
     * The new screen gets the same working list and an unclamped start row; its layout pass clamps
     * it, so scrolling past either end just redraws the same page.
     */
    private void scrollBy(int delta) {
        Minecraft.m_91087_().m_91152_(
                new NpcShopProductListScreen(this.parent, this.allProducts, this.category,
                        this.scrollIndex + delta));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // With every row on screen the wheel goes to the superclass; otherwise a positive delta
        // moves one row up and any other delta one row down, and the event is consumed.
        if (this.filteredIndices.size() <= this.maxVisibleRows) return super.m_6050_(mouseX, mouseY, delta);
        scrollBy(delta > 0 ? -1 : 1);
        return true;
    }

    private void openEditor(int row) {
        int absoluteIndex = this.filteredIndices.get(row);
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this, this.allProducts.get(absoluteIndex), absoluteIndex));
    }

    private void addProduct() {
        // -1 marks a new product; onProductSaved appends it instead of replacing an entry.
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this, NpcShopProduct.createNew(this.category), -1));
    }

    private void openBulkAdd() {
        Minecraft.m_91087_().m_91152_(new BulkAddShopProductScreen(this, this.category));
    }

    /** Called by the editor screen when a product is saved. */
    public void onProductSaved(int absoluteIndex, NpcShopProduct updated) {
        // A non-negative index replaces that entry of the working list in place; the parent then
        // receives a separate copy, so later edits here do not change the list it was handed.
        if (absoluteIndex >= 0) {
            this.allProducts.set(absoluteIndex, updated);
        } else {
            this.allProducts.add(updated);
        }
        this.parent.onCategoryProductsUpdated(new ArrayList<>(this.allProducts));
    }

    private void remove(int row) {
        int absoluteIndex = this.filteredIndices.get(row);
        // absoluteIndex is an int, so this removes by position rather than searching for an equal
        // element.
        this.allProducts.remove(absoluteIndex);
        this.parent.onCategoryProductsUpdated(new ArrayList<>(this.allProducts));
    }

    private void goBack() {
        this.parent.onCategoryProductsUpdated(new ArrayList<>(this.allProducts));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Row text and the range label are drawn last, over the panel painted above.
        for (int j = 0; j < this.rowLabels.size(); j++) {
            guiGraphics.m_280488_(this.f_96547_, this.rowLabels.get(j), this.rowLabelX, this.rowLabelY.get(j), 0xFFFFFF);
        }
        if (this.scrollLabelVisible) {
            guiGraphics.m_280137_(this.f_96547_, this.scrollLabelText, this.scrollLabelX, this.scrollLabelY, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
