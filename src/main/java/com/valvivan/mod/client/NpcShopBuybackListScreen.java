/*
 * Shows the buyback offers of one category out of a full offer list, with edit and remove buttons
 * on each row, an add button below, and scrolling by one row when the rows do not fit.
 * filteredIndices maps each displayed row to its index in allOffers, so edits and removals act on
 * the full list while only one category is shown. Scrolling opens a new instance with a new start
 * index, which the layout clamps into range. Saving, removing and going back each hand a copy of
 * the whole list to the category menu screen.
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

public class NpcShopBuybackListScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 24;
    private static final int SCROLLBAR_HEIGHT = 22;
    private static final int LIST_WIDTH = 340;

    private final NpcShopBuybackCategoryMenuScreen parent;
    private final List<NpcShopBuybackOffer> allOffers;
    private final ShopCategory category;

    /**
     * Ascending indices into allOffers of the offers whose category matches this screen's
     * category; filled once in the constructor and not updated when allOffers changes later.
     */
    private final List<Integer> filteredIndices = new ArrayList<>();
    /**
     * May be out of range, because scrollBy adds ±1 without bounds; the layout clamps it.
     */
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

    public NpcShopBuybackListScreen(NpcShopBuybackCategoryMenuScreen parent,
                                    List<NpcShopBuybackOffer> allOffers, ShopCategory category) {
        this(parent, allOffers, category, 0);
    }

    public NpcShopBuybackListScreen(NpcShopBuybackCategoryMenuScreen parent,
                                    List<NpcShopBuybackOffer> allOffers, ShopCategory category,
                                    int initialScrollIndex) {
        super(Component.m_237113_(category.displayName()));
        this.parent = parent;
        this.allOffers = new ArrayList<>(allOffers);
        this.category = category;
        this.initialScrollIndex = initialScrollIndex;
        for (int i = 0; i < this.allOffers.size(); i++) {
            if (this.allOffers.get(i).category() == category) {
                filteredIndices.add(i);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rowLabels.clear();
        rowLabelY.clear();

        int left = this.f_96543_ / 2 - LIST_WIDTH / 2;
        int rowCount = filteredIndices.size();

        int margin = 20;
        int reservedTop = 30;
        int reservedBottom = 30;
        // With a height of 400 there is 400-40-30-30 = 300 pixels for rows, so 12 rows fit. With
        // 15 rows the scrollbar is needed and (300-22)/24 = 11 rows show. Both counts are kept at
        // least 1, so a very short window still shows one row.
        int availableForRows = this.f_96544_ - margin * 2 - reservedTop - reservedBottom;
        int maxRowsNoScrollbar = Math.max(1, availableForRows / ROW_HEIGHT);
        boolean needsScroll = rowCount > maxRowsNoScrollbar;
        maxVisibleRows = needsScroll
                ? Math.max(1, (availableForRows - SCROLLBAR_HEIGHT) / ROW_HEIGHT)
                : maxRowsNoScrollbar;

        // The largest start index still leaves a full page: 15 rows with 11 visible gives 4, so a
        // requested start of 7 becomes 4 and -1 becomes 0.
        int maxScrollIndex = Math.max(0, rowCount - maxVisibleRows);
        scrollIndex = Math.max(0, Math.min(initialScrollIndex, maxScrollIndex));

        // The height counts only the rows actually shown plus the reserved top and bottom, and the
        // scroll row when it is present, so the panel shrinks to fit short lists.
        int contentHeight = reservedTop
                + (needsScroll ? SCROLLBAR_HEIGHT : 0)
                + Math.min(maxVisibleRows, rowCount) * ROW_HEIGHT
                + reservedBottom;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        scrollLabelVisible = needsScroll;
        if (needsScroll) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"),
                    b -> scrollBy(-1)).m_252987_(left, y, 20, 18).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"),
                    b -> scrollBy(1)).m_252987_(left + LIST_WIDTH - 20, y, 20, 18).m_253136_());
            // The range shown is 1-based: a start index of 4 with 11 visible rows out of 15 reads
            // 5 to 15 of 15.
            int shownFrom = scrollIndex + 1;
            int shownTo = Math.min(rowCount, scrollIndex + maxVisibleRows);
            scrollLabelText = Component.m_237110_("valvivan.gui.showing_range",
                    shownFrom, shownTo, rowCount).getString();
            scrollLabelX = left + LIST_WIDTH / 2;
            scrollLabelY = y + 5;
            y += SCROLLBAR_HEIGHT;
        }

        rowLabelX = left + 4;
        // The result is 0 for an empty category, leaving only the back and add buttons.
        int visibleRows = Math.min(maxVisibleRows, rowCount - scrollIndex);
        for (int row = 0; row < visibleRows; row++) {
            int globalIdx = scrollIndex + row;
            NpcShopBuybackOffer offer = allOffers.get(filteredIndices.get(globalIdx));

            // A missing or empty item id is shown as a translated placeholder instead of a blank
            // row.
            String itemLabel = offer.itemId() == null || offer.itemId().isEmpty()
                    ? Component.m_237115_("valvivan.shop_product.no_item").getString()
                    : offer.itemId();
            String label = itemLabel + " x" + offer.quantity() + " "
                    + Component.m_237110_("valvivan.shop_buyback.summary_suffix",
                    offer.priority(), offer.conditions().size()).getString();
            rowLabels.add(label);
            rowLabelY.add(y + 6);

            // The captured index is a row position in filteredIndices, not an index into
            // allOffers; openEditor and remove convert it.
            int rowIndex = globalIdx;
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"),
                    b -> openEditor(rowIndex))
                    .m_252987_(left + LIST_WIDTH - 44, y, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"),
                    b -> remove(rowIndex))
                    .m_252987_(left + LIST_WIDTH - 20, y, 20, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.shop_buyback.add_button"),
                b -> addOffer()).m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + LIST_WIDTH + 12;
        panelBottom = y + 12;
    }

    /**
     * The new index may be out of range; the new instance's layout clamps it, so scrolling past
     * either end just shows the same page again.
     */
    private void scrollBy(int delta) {
        Minecraft.m_91087_().m_91152_(
                new NpcShopBuybackListScreen(parent, allOffers, category, scrollIndex + delta));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The wheel scrolls only when there are more rows than fit, and then the event is
        // consumed; a positive delta moves up one row, any other value moves down one row.
        if (filteredIndices.size() > maxVisibleRows) {
            scrollBy(delta > 0 ? -1 : 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void openEditor(int row) {
        int absoluteIndex = filteredIndices.get(row);
        Minecraft.m_91087_().m_91152_(
                new NpcShopBuybackEditScreen(this, allOffers.get(absoluteIndex), absoluteIndex));
    }

    private void addOffer() {
        // Index -1 marks a new offer, so onOfferSaved appends it instead of replacing one.
        Minecraft.m_91087_().m_91152_(new NpcShopBuybackEditScreen(this,
                NpcShopBuybackOffer.createNew(category), -1));
    }

    /**
     * A non-negative index replaces that offer in place and -1 appends. Only a copy of the updated
     * list goes to the parent, which decides what is shown next; this screen is not redrawn.
     */
    public void onOfferSaved(int absoluteIndex, NpcShopBuybackOffer updated) {
        if (absoluteIndex >= 0) {
            allOffers.set(absoluteIndex, updated);
        } else {
            allOffers.add(updated);
        }
        parent.onCategoryOffersUpdated(new ArrayList<>(allOffers));
    }

    private void remove(int row) {
        int absoluteIndex = filteredIndices.get(row);
        // absoluteIndex is a primitive int, so List.remove(int) removes by position; passing the
        // Integer from filteredIndices directly would select remove(Object) and remove nothing.
        allOffers.remove(absoluteIndex);
        parent.onCategoryOffersUpdated(new ArrayList<>(allOffers));
    }

    private void goBack() {
        // The list goes back even when nothing changed, so the parent always receives a current
        // copy.
        parent.onCategoryOffersUpdated(new ArrayList<>(allOffers));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < rowLabels.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, rowLabels.get(i), rowLabelX, rowLabelY.get(i), 0xFFFFFF);
        }
        if (scrollLabelVisible) {
            guiGraphics.m_280137_(this.f_96547_, scrollLabelText,
                    scrollLabelX, scrollLabelY, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
