/*
 * Lets the user collect item ids into a list, set one copper price and one quantity for all of
 * them, and then create one shop product per id in the given category. Items come in through
 * addStagedItem, which rebuilds the layout in place, while removals reopen a fresh screen that
 * shares the same list and carries over the typed price and quantity. m_7856_ stores the layout
 * coordinates in fields that rendering, clicks and scrolling read, and createAll hands every
 * product to the parent list screen before returning to it.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.data.shop.ShopCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;

public class BulkAddShopProductScreen extends ValviVanScreen {

    private static final int WIDTH = 340;
    private static final int DROP_ZONE_HEIGHT = 50;
    private static final int MAX_VISIBLE_ROWS = 6;
    private static final int ROW_HEIGHT = 16;

    private final NpcShopProductListScreen parent;
    private final ShopCategory category;
    /**
     * Shared by reference with screens opened through reopen, so staged ids survive the removal of
     * a row.
     */
    private final List<String> stagedItemIds;
    /**
     * priceValue and quantityValue seed the edit boxes on each layout; they are refreshed from the
     * boxes before a rebuild so typed text is not lost.
     */
    private String priceValue;
    private String quantityValue;
    private EditBox priceBox;
    private EditBox quantityBox;
    private int dropZoneLeft;
    private int dropZoneTop;
    private int listLeft;
    private int listTop;
    private int visibleHeight;
    private int scrollOffset;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public BulkAddShopProductScreen(NpcShopProductListScreen parent, ShopCategory category) {
        this(parent, category, new ArrayList<>(), "0", "1");
    }

    private BulkAddShopProductScreen(NpcShopProductListScreen parent, ShopCategory category,
                                     List<String> stagedItemIds, String priceValue, String quantityValue) {
        super(Component.m_237115_("valvivan.screen.bulk_add_products.title"));
        this.parent = parent;
        this.category = category;
        this.stagedItemIds = stagedItemIds;
        this.priceValue = priceValue;
        this.quantityValue = quantityValue;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the 340-wide content.
        int left = this.f_96543_ / 2 - WIDTH / 2;

        // Between 1 and 6 rows are shown: an empty list still reserves one row for the empty
        // message, and 10 items show 6 rows and scroll.
        int visibleRows = Math.max(1, Math.min(MAX_VISIBLE_ROWS, this.stagedItemIds.size()));
        this.visibleHeight = visibleRows * ROW_HEIGHT;
        // The height adds the buttons row, the fields row, the drop zone with its gap, the list
        // and a bottom margin; for example, 3 items give 26+26+50+6+48+10 = 166, so on a 240-high
        // screen y = max(10, 37) = 37.
        int contentHeight = 26 + 26 + DROP_ZONE_HEIGHT + 6 + visibleHeight + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int panelTopY = y;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.back"),
                button -> this.goBack()
        ).m_252987_(left, y, 165, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.bulk_create_all"),
                button -> this.createAll()
        ).m_252987_(left + 165 + 10, y, 165, 20).m_253136_());
        y += 26;

        this.priceBox = new EditBox(
                this.f_96547_, left, y, 165, 20,
                Component.m_237115_("valvivan.reward_field.money_copper")
        );
        this.priceBox.m_94144_(this.priceValue);
        this.m_142416_(this.priceBox);
        this.quantityBox = new EditBox(
                this.f_96547_, left + 165 + 10, y, 165, 20,
                Component.m_237115_("valvivan.objective_field.quantity")
        );
        this.quantityBox.m_94144_(this.quantityValue);
        this.m_142416_(this.quantityBox);
        y += 26;

        this.dropZoneLeft = left;
        this.dropZoneTop = y;
        y += DROP_ZONE_HEIGHT + 6;

        this.listLeft = left;
        this.listTop = y;
        y += this.visibleHeight;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 10;

        // scrollOffset survives a rebuild in place, so it is clamped to the new range; a reopened
        // screen starts at 0.
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, this.maxScroll()));
    }

    public void addStagedItem(String itemId) {
        // Duplicate ids are ignored, but the layout is still rebuilt.
        if (!this.stagedItemIds.contains(itemId)) {
            this.stagedItemIds.add(itemId);
        }
        // The box text is copied out first because m_7856_ creates new boxes from priceValue and
        // quantityValue.
        this.priceValue = this.priceBox.m_94155_();
        this.quantityValue = this.quantityBox.m_94155_();
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * The coordinates come from the last m_7856_ call and are all 0 before the first one.
     */
    public Rect2i dropZoneArea() {
        return new Rect2i(this.dropZoneLeft, this.dropZoneTop, WIDTH, DROP_ZONE_HEIGHT);
    }

    private int maxScroll() {
        // For example, 10 items at 16 px take 160 px against a 96 px window, so the list scrolls
        // by at most 64; with 6 or fewer items the result is 0.
        return Math.max(0, this.stagedItemIds.size() * ROW_HEIGHT - this.visibleHeight);
    }

    private void removeStaged(int index) {
        this.stagedItemIds.remove(index);
        this.reopen();
    }

    /**
     * The new screen starts with scrollOffset 0 and sizes its list window from the current list
     * length.
     */
    private void reopen() {
        Minecraft.m_91087_().m_91152_(new BulkAddShopProductScreen(
                this.parent, this.category, this.stagedItemIds,
                this.priceBox.m_94155_(), this.quantityBox.m_94155_()
        ));
    }

    private void createAll() {
        // An unparsable price falls back to 0 and an unparsable quantity to 1; the quantity is
        // then raised to at least 1.
        long priceCopper = parseLongOr(this.priceBox.m_94155_(), 0L);
        int quantity = Math.max(1, (int) parseLongOr(this.quantityBox.m_94155_(), 1L));
        for (String itemId : this.stagedItemIds) {
            // Each product takes its id and every other field from createNew, and only the item
            // id, quantity and price are replaced.
            NpcShopProduct base = NpcShopProduct.createNew(this.category);
            NpcShopProduct product = new NpcShopProduct(
                    base.id(), base.category(), itemId, quantity, priceCopper,
                    base.conditions(), base.priority(), base.displayOrder(), base.stockMode(), base.maxStock(),
                    base.hideWhenLocked(), base.description(), base.sellsTerritory(), base.territoryName(),
                    base.spawnsStructure(), base.structureName(), base.structureUseOriginalPosition(),
                    base.structureOffsetX(), base.structureOffsetY(), base.structureOffsetZ(),
                    base.adminLabel(), base.displayItemId(), base.customIconId()
            );
            this.parent.onProductSaved(-1, product);
        }
        // With an empty list nothing is saved and the screen just returns to the parent.
        this.goBack();
    }

    private static long parseLongOr(String value, long fallback) {
        try {
            // Surrounding spaces are trimmed; empty or non-numeric text returns the fallback.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        // Widgets are drawn over the outer panel, and the drop zone and list are drawn after them.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        ScreenPanelUtil.drawLightPanel(
                guiGraphics,
                this.dropZoneLeft, this.dropZoneTop, this.dropZoneLeft + WIDTH, this.dropZoneTop + DROP_ZONE_HEIGHT
        );
        guiGraphics.m_280653_(
                this.f_96547_,
                Component.m_237115_("valvivan.bulk_add_products.drop_hint"),
                this.dropZoneLeft + WIDTH / 2, this.dropZoneTop + DROP_ZONE_HEIGHT / 2 - this.f_96547_.f_92710_ / 2,
                0xAAAAAA
        );

        if (this.stagedItemIds.isEmpty()) {
            guiGraphics.m_280056_(
                    this.f_96547_, Component.m_237115_("valvivan.bulk_add_products.empty").getString(),
                    this.listLeft, this.listTop + 2, 0x888888, false
            );
        } else {
            // Drawing is clipped to the list window, so rows that are partly scrolled out are cut
            // at its edges.
            guiGraphics.m_280588_(this.listLeft, this.listTop, this.listLeft + WIDTH, this.listTop + this.visibleHeight);
            for (int index = 0; index < this.stagedItemIds.size(); index++) {
                int rowTop = this.listTop - this.scrollOffset + index * ROW_HEIGHT;
                // Rows that lie fully outside the window are skipped; for example, with
                // scrollOffset 20, row 0 starts 20 px above listTop and is skipped, while row 1
                // starts 4 px above and is drawn clipped.
                if (rowTop + ROW_HEIGHT < this.listTop || rowTop > this.listTop + this.visibleHeight) {
                    continue;
                }
                guiGraphics.m_280056_(
                        this.f_96547_, this.stagedItemIds.get(index),
                        this.listLeft, rowTop + 2, 0xFFFFFF, false
                );
                // The remove control is the rightmost 16 px of the row, the same strip that
                // m_6375_ tests.
                boolean hovered = mouseX >= this.listLeft + WIDTH - 16 && mouseX < this.listLeft + WIDTH
                        && mouseY >= rowTop && mouseY < rowTop + ROW_HEIGHT;
                guiGraphics.m_280056_(
                        this.f_96547_, "X",
                        this.listLeft + WIDTH - 14, rowTop + 2, hovered ? 0xFF5555 : 0xAAAAAA, false
                );
            }
            guiGraphics.m_280618_();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && !this.stagedItemIds.isEmpty()
                && mouseX >= this.listLeft && mouseX <= this.listLeft + WIDTH
                && mouseY >= this.listTop && mouseY <= this.listTop + this.visibleHeight) {
            // Maps the click to a row; for example, 10 px below listTop with scrollOffset 20 gives
            // (10+20)/16 = 1. The index check guards the inclusive bottom edge.
            int index = (int) ((mouseY - this.listTop + this.scrollOffset) / ROW_HEIGHT);
            if (index >= 0 && index < this.stagedItemIds.size() && mouseX >= this.listLeft + WIDTH - 16) {
                this.removeStaged(index);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = this.maxScroll();
        // A scroll step with delta 1 lowers scrollOffset by 16, toward the top of the list,
        // clamped to 0..maxScroll; the event is always consumed.
        this.scrollOffset = Math.max(0, Math.min(maxScroll, this.scrollOffset - (int) (delta * ROW_HEIGHT)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
