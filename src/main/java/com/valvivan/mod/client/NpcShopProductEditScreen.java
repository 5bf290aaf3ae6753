package com.valvivan.mod.client;

import com.valvivan.mod.data.StructureFiles;
import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.data.shop.ShopStockMode;
import com.valvivan.mod.economy.CoinDenomination;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Add/edit screen for a single NPC shop product - either an item product
 * (item id, quantity, price, stock mode, max stock) or a territory product
 * (territory name), optionally spawning a structure, plus admin label,
 * display item, custom icon, priority/display order, "hide when locked",
 * description and conditions.
 *
 * <p>When the full form is taller than the usable height below the Back/Save
 * row, only a window of rows is built and an up/down scroll row is shown;
 * every scroll step rebuilds the screen at the new row offset.
 */
public class NpcShopProductEditScreen extends ValviVanScreen {

    private static final int WIDTH = 300;
    /** Height of a one-line control row (a single button) and its trailing gap. */
    private static final int ROW_H_BUTTON = 22;
    /** Height of a labeled text-field row: label line, gap, then the field itself. */
    private static final int ROW_H_FIELD = 32;
    /** Like {@link #ROW_H_FIELD} but with an extra trailing line (the price preview). */
    private static final int ROW_H_PRICE = 42;
    /** Vertical gap after the Back/Save row, before the scroll row or the form rows. */
    private static final int HEADER_GAP = 26;
    private static final int SCROLLBAR_HEIGHT = 22;

    private static final ShopStockMode[] STOCK_MODES = ShopStockMode.values();

    private final NpcShopProductListScreen parent;
    private final NpcShopProduct initial;
    private final int index;
    /**
     * The first form row to show when this screen is built; clamped in
     * {@link #m_7856_()} to the farthest useful scroll position. Rebuilds
     * pass the current offset so the view stays in place.
     */
    private final int initialScrollRowIndex;

    private List<NpcDialogueCondition> conditions;
    private int stockModeIndex;
    private boolean hideWhenLocked;
    private boolean sellsTerritory;
    private boolean spawnsStructure;
    private boolean structureUseOriginalPosition;
    /**
     * The selected custom icon id, or empty for none - chosen through
     * {@link ClientSkinListHandler} from the "icons" category. Kept as local
     * draft state and carried forward on every {@link #currentDraft()}
     * rebuild, not persisted until Save.
     */
    private String customIconId;

    private EditBox adminLabelBox;
    private EditBox displayItemIdBox;
    private EditBox itemIdBox;
    private EditBox quantityBox;
    private EditBox priceCopperBox;
    private EditBox maxStockBox;
    private EditBox territoryNameBox;
    private EditBox structureNameBox;
    private EditBox structureOffsetXBox;
    private EditBox structureOffsetYBox;
    private EditBox structureOffsetZBox;
    private EditBox priorityBox;
    private EditBox displayOrderBox;
    private EditBox descriptionBox;

    /** Label text + its y-coordinate, drawn in {@code render()} right above its field. */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private String pricePreviewText = "";
    private int pricePreviewY;

    private int scrollRowIndex;
    private boolean needsScroll;
    private boolean scrollLabelVisible;
    private int scrollLabelX;
    private int scrollLabelY;
    private String scrollLabelText = "";

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcShopProductEditScreen(NpcShopProductListScreen parent, NpcShopProduct initial, int index) {
        this(parent, initial, index, 0);
    }

    public NpcShopProductEditScreen(NpcShopProductListScreen parent, NpcShopProduct initial, int index,
            int initialScrollRowIndex) {
        super(Component.m_237115_("valvivan.screen.shop_product.title"));
        this.parent = parent;
        this.initial = initial;
        this.index = index;
        this.initialScrollRowIndex = initialScrollRowIndex;
        // Edits work on a copy, so this screen does not change the list held by the initial
        // product.
        this.conditions = new ArrayList<>(initial.conditions());
        // A null icon id becomes the empty string, which the icon row and the draft treat as "no
        // icon".
        this.customIconId = initial.customIconId() == null ? "" : initial.customIconId();
        this.hideWhenLocked = initial.hideWhenLocked();
        this.sellsTerritory = initial.sellsTerritory();
        this.spawnsStructure = initial.spawnsStructure();
        this.structureUseOriginalPosition = initial.structureUseOriginalPosition();
        // If the initial stock mode is not among the values (for example null), the index stays at
        // 0, the first mode.
        for (int i = 0; i < STOCK_MODES.length; i++) {
            if (STOCK_MODES[i] == initial.stockMode()) {
                this.stockModeIndex = i;
                break;
            }
        }
    }

    /** Height of each row this form can show, in build order - see {@link #ROW_H_BUTTON}/{@link #ROW_H_FIELD}/{@link #ROW_H_PRICE}. */
    private List<Integer> rowHeights() {
        // The order and conditions here must match the row blocks built in m_7856_ one for one.
        // Each entry must also equal the y advance of its block: 10 + 22 for a field, 10 + 22 + 10
        // for the price row, and 22 for a button. If they drift apart, the scroll window and the
        // panel size no longer match what is drawn.
        List<Integer> h = new ArrayList<>();
        h.add(ROW_H_FIELD);                                                  // admin label
        h.add(ROW_H_FIELD);                                                  // display item id
        h.add(ROW_H_BUTTON);                                                 // custom icon picker
        h.add(ROW_H_BUTTON);                                                 // sells-territory toggle
        if (sellsTerritory) {
            h.add(ROW_H_FIELD);                                              // territory name
        } else {
            h.add(ROW_H_FIELD);                                              // item sold
            h.add(ROW_H_FIELD);                                              // quantity
            h.add(ROW_H_PRICE);                                              // price + its preview line
            h.add(ROW_H_BUTTON);                                             // stock mode cycler
            h.add(ROW_H_FIELD);                                              // max stock
        }
        h.add(ROW_H_BUTTON);                                                 // spawns-structure toggle
        if (spawnsStructure) {
            h.add(ROW_H_FIELD);                                              // structure file
            h.add(ROW_H_BUTTON);                                             // original-vs-manual position toggle
            if (!structureUseOriginalPosition) {
                h.add(ROW_H_FIELD);                                          // manual x/y/z offset fields
            }
        }
        h.add(ROW_H_FIELD);                                                  // priority / order
        h.add(ROW_H_BUTTON);                                                 // hide when locked
        h.add(ROW_H_FIELD);                                                  // description
        h.add(ROW_H_BUTTON);                                                 // conditions
        return h;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // m_7856_ can run again on the same instance, for example when a child screen returns here,
        // so labels from the previous build are dropped first.
        this.labelTexts.clear();
        this.labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        List<Integer> heights = rowHeights();
        int totalRows = heights.size();
        int totalContentHeight = heights.stream().mapToInt(Integer::intValue).sum();

        int margin = 20;
        // Vertical budget for the form's own rows only - the Back/Save row
        // at the top plus its gap, (optionally) the scroll row under it, and
        // a small bottom margin.
        int maxViewportHeight = this.f_96544_ - margin * 2 - HEADER_GAP - SCROLLBAR_HEIGHT - 10;
        this.needsScroll = totalContentHeight > maxViewportHeight;
        int availableHeight = this.needsScroll ? maxViewportHeight : totalContentHeight;

        int visibleStart;
        int visibleCount;
        if (this.needsScroll) {
            // Walk backward from the last row to find the farthest start row
            // whose remaining rows still fit into the available height.
            int maxScrollRowIndex = 0;
            int acc = 0;
            // Example for an item product without a structure on a 240-high screen: the budget is
            // 240 - 98 = 142. Summing back from the conditions row gives 22, 54, 76, 108 and 130.
            // The max-stock row then pushes it to 162, so the farthest start is the
            // spawns-structure row (index 9), and rows 9 to 13 fill the last view. If even the
            // last row alone is taller than the budget, the result is totalRows and no row is
            // built.
            for (int i = totalRows - 1; i >= 0; i--) {
                acc += heights.get(i);
                if (acc > availableHeight) {
                    maxScrollRowIndex = i + 1;                               // this row didn't fit -- the view starts at the next one
                    break;
                }
                maxScrollRowIndex = i;                                       // every row so far still fits
            }
            // Clamps the requested start. A step above row 0, or a start past the farthest one
            // (including after a toggle removed rows), lands on the nearest valid row.
            visibleStart = Math.max(0, Math.min(this.initialScrollRowIndex, maxScrollRowIndex));
            int count = 0;
            int acc2 = 0;
            // Counts forward from the start and stops at the first row that overflows, so later,
            // shorter rows are not pulled in to fill the gap.
            for (int i = visibleStart; i < totalRows; i++) {
                acc2 += heights.get(i);
                if (acc2 > availableHeight) {
                    break;
                }
                count++;
            }
            visibleCount = count;
        } else {
            visibleStart = 0;
            visibleCount = totalRows;
        }
        this.scrollRowIndex = visibleStart;
        final int windowStart = visibleStart;
        final int windowEnd = visibleStart + visibleCount;
        // Rows outside this window are skipped entirely, so their EditBox fields stay null.
        // currentDraft() then takes those values from the initial product, which on every rebuild
        // is the previous draft, so scrolling loses nothing that was typed.
        IntPredicate isVisible = idx -> idx >= windowStart && idx < windowEnd;
        // Panel height follows the rows that are actually shown, so it can be
        // centered vertically.
        int visibleContentHeight = 0;
        for (int i = windowStart; i < windowEnd; i++) {
            visibleContentHeight += heights.get(i);
        }
        // Mirrors the budget in maxViewportHeight: the header gap, the scroll row only when shown,
        // the visible rows and the 10-pixel tail.
        int contentHeight = HEADER_GAP + (this.needsScroll ? SCROLLBAR_HEIGHT : 0) + visibleContentHeight + 10;
        // Centers the panel vertically but never places it closer than 10 pixels to the top.
        int y = Math.max(margin / 2, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        // -- Back / Save (fixed, always on top of the panel) ---------------------
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, 145, 20).m_253136_());
        // Two 145-wide buttons with a 10-pixel gap span exactly the 300-pixel form width.
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"),
                b -> save()).m_252987_(left + 145 + 10, y, 145, 20).m_253136_());
        y += HEADER_GAP;

        // -- this form's own scroll row, if needed -------------------------------
        this.scrollLabelVisible = this.needsScroll;
        if (this.needsScroll) {
            // Up/down buttons on the row's two ends, counter text between them.
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"),
                    b -> scrollBy(-1)).m_252987_(left, y, 20, 18).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"),
                    b -> scrollBy(1)).m_252987_(left + WIDTH - 20, y, 20, 18).m_253136_());

            // The counter is 1-based and inclusive: a start of 9 with five rows shown reads "10-14
            // of 14".
            int shownFrom = windowStart + 1;
            int shownTo = windowEnd;
            this.scrollLabelText = Component.m_237110_("valvivan.gui.showing_range",
                    shownFrom, shownTo, totalRows).getString();
            // The counter is centered between the two arrow buttons. It sits 5 pixels down to land
            // in the middle of the 18-high row.
            this.scrollLabelX = left + WIDTH / 2;
            this.scrollLabelY = y + 5;
            y += SCROLLBAR_HEIGHT;
        }

        // -- the form rows; only those inside the visible window are built ------
        int rowIndex = 0;

        // rowIndex advances after every block whether or not it was built, so it stays aligned
        // with the index into the heights list.
        if (isVisible.test(rowIndex)) {
        addLabel(Component.m_237115_("valvivan.shop_product_field.admin_label").getString(), left, y);
        y += 10;
        this.adminLabelBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Nome"));
        this.adminLabelBox.m_94199_(64);
        this.adminLabelBox.m_94144_(initial.adminLabel() == null ? "" : initial.adminLabel());
        this.m_142416_(this.adminLabelBox);
        y += 22;
        }
        rowIndex++;

        if (isVisible.test(rowIndex)) {
        addLabel(Component.m_237115_("valvivan.shop_product_field.display_item").getString(), left, y);
        y += 10;
        this.displayItemIdBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Item de exibicao"));
        this.displayItemIdBox.m_94199_(128);
        this.displayItemIdBox.m_94144_(initial.displayItemId() == null ? "" : initial.displayItemId());
        this.m_142416_(this.displayItemIdBox);
        y += 22;
        }
        rowIndex++;

        if (isVisible.test(rowIndex)) {
        String iconLabel = this.customIconId.isEmpty()
                ? Component.m_237115_("valvivan.shop_product_field.custom_icon_none").getString()
                : this.customIconId.substring(this.customIconId.lastIndexOf('/') + 1);
        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.shop_product_field.custom_icon_value", iconLabel),
                b -> openIconPicker()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;
        }
        rowIndex++;

        if (isVisible.test(rowIndex)) {
        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.shop_product_field.sells_territory",
                this.sellsTerritory ? Component.m_237115_("valvivan.gui.yes")
                                    : Component.m_237115_("valvivan.gui.no")),
                b -> toggleSellsTerritory()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;
        }
        rowIndex++;

        if (this.sellsTerritory) {
            if (isVisible.test(rowIndex)) {
            addLabel(Component.m_237115_("valvivan.shop_product_field.territory_name").getString(), left, y);
            y += 10;
            this.territoryNameBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Terreno"));
            this.territoryNameBox.m_94199_(64);
            this.territoryNameBox.m_94144_(initial.territoryName() == null ? "" : initial.territoryName());
            this.m_142416_(this.territoryNameBox);
            y += 22;
            }
            rowIndex++;
        } else {
            if (isVisible.test(rowIndex)) {
            addLabel(Component.m_237115_("valvivan.shop_product_field.item_sold").getString(), left, y);
            y += 10;
            this.itemIdBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Item"));
            this.itemIdBox.m_94199_(128);
            this.itemIdBox.m_94144_(initial.itemId());
            this.m_142416_(this.itemIdBox);
            y += 22;
            }
            rowIndex++;

            if (isVisible.test(rowIndex)) {
            addLabel(Component.m_237115_("valvivan.shop_product_field.quantity_delivered").getString(), left, y);
            y += 10;
            this.quantityBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Quantidade"));
            // The field starts at no less than 1, even if the stored quantity is lower.
            this.quantityBox.m_94144_(Integer.toString(Math.max(1, initial.quantity())));
            this.m_142416_(this.quantityBox);
            y += 22;
            }
            rowIndex++;

            if (isVisible.test(rowIndex)) {
            addLabel(Component.m_237115_("valvivan.shop_product_field.price").getString(), left, y);
            y += 10;
            this.priceCopperBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Preco"));
            // Twelve digits keep any typed value far below the long limit. Text that still fails
            // to parse makes currentDraft() keep the initial price.
            this.priceCopperBox.m_94199_(12);
            this.priceCopperBox.m_94144_(Long.toString(Math.max(0, initial.priceCopper())));
            this.priceCopperBox.m_94151_(v -> updatePricePreview());
            this.m_142416_(this.priceCopperBox);
            y += 22;
            this.pricePreviewY = y;
            // The text was set before the responder was attached, so this call fills the preview
            // for the starting value. Later edits refresh it through the responder.
            updatePricePreview();
            y += 10;
            }
            rowIndex++;

            if (isVisible.test(rowIndex)) {
            this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.shop_product_field.stock_mode",
                    STOCK_MODES[this.stockModeIndex].displayName()), b -> cycleStockMode()).m_252987_(left, y, WIDTH, 20).m_253136_());
            y += 22;
            }
            rowIndex++;

            if (isVisible.test(rowIndex)) {
            addLabel(Component.m_237115_("valvivan.shop_product_field.max_stock").getString(), left, y);
            y += 10;
            this.maxStockBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Estoque maximo"));
            this.maxStockBox.m_94144_(Integer.toString(Math.max(0, initial.maxStock())));
            this.m_142416_(this.maxStockBox);
            y += 22;
            }
            rowIndex++;
        }

        if (isVisible.test(rowIndex)) {
        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.shop_product_field.spawns_structure",
                this.spawnsStructure ? Component.m_237115_("valvivan.gui.yes")
                                     : Component.m_237115_("valvivan.gui.no")),
                b -> toggleSpawnsStructure()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;
        }
        rowIndex++;

        if (this.spawnsStructure) {
            if (isVisible.test(rowIndex)) {
            addLabel(Component.m_237115_("valvivan.shop_product_field.structure_file").getString(), left, y);
            y += 10;
            // The 200-wide name field and the 95-wide folder button at left + 205 leave a 5-pixel
            // gap inside the form width.
            this.structureNameBox = new EditBox(this.f_96547_, left, y, 200, 20, Component.m_237113_("Estrutura"));
            this.structureNameBox.m_94199_(64);
            this.structureNameBox.m_94144_(initial.structureName() == null ? "" : initial.structureName());
            this.m_142416_(this.structureNameBox);
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.open_folder"),
                    b -> NpcExportFolderUtil.open(StructureFiles.directory()))
                    .m_252987_(left + WIDTH - 95, y, 95, 20).m_253136_());
            y += 22;
            }
            rowIndex++;

            if (isVisible.test(rowIndex)) {
            this.m_142416_(Button.m_253074_(this.structureUseOriginalPosition
                            ? Component.m_237115_("valvivan.shop_product_field.position_original")
                            : Component.m_237115_("valvivan.shop_product_field.position_manual"),
                    b -> toggleStructureUseOriginalPosition()).m_252987_(left, y, WIDTH, 20).m_253136_());
            y += 22;
            }
            rowIndex++;

            if (!this.structureUseOriginalPosition) {
                if (isVisible.test(rowIndex)) {
                addLabel(Component.m_237115_("valvivan.shop_product_field.structure_offset").getString(), left, y);
                y += 10;
                // Three 93-wide boxes with two 10-pixel gaps take 299 of the 300 pixels.
                int boxWidth = 93;
                this.structureOffsetXBox = new EditBox(this.f_96547_, left, y, boxWidth, 20, Component.m_237113_("X"));
                this.structureOffsetXBox.m_257771_(Component.m_237113_("X"));
                this.structureOffsetXBox.m_94144_(Integer.toString(initial.structureOffsetX()));
                this.m_142416_(this.structureOffsetXBox);
                this.structureOffsetYBox = new EditBox(this.f_96547_, left + boxWidth + 10, y, boxWidth, 20, Component.m_237113_("Y"));
                this.structureOffsetYBox.m_257771_(Component.m_237113_("Y"));
                this.structureOffsetYBox.m_94144_(Integer.toString(initial.structureOffsetY()));
                this.m_142416_(this.structureOffsetYBox);
                this.structureOffsetZBox = new EditBox(this.f_96547_, left + (boxWidth + 10) * 2, y, boxWidth, 20, Component.m_237113_("Z"));
                this.structureOffsetZBox.m_257771_(Component.m_237113_("Z"));
                this.structureOffsetZBox.m_94144_(Integer.toString(initial.structureOffsetZ()));
                this.m_142416_(this.structureOffsetZBox);
                y += 22;
                }
                rowIndex++;
            }
        }

        if (isVisible.test(rowIndex)) {
        addLabel(Component.m_237115_("valvivan.shop_product_field.priority_order").getString(), left, y);
        y += 10;
        this.priorityBox = new EditBox(this.f_96547_, left, y, 145, 20, Component.m_237113_("Prioridade"));
        this.priorityBox.m_94144_(Integer.toString(initial.priority()));
        this.m_142416_(this.priorityBox);
        this.displayOrderBox = new EditBox(this.f_96547_, left + 145 + 10, y, 145, 20, Component.m_237113_("Ordem"));
        this.displayOrderBox.m_94144_(Integer.toString(initial.displayOrder()));
        this.m_142416_(this.displayOrderBox);
        y += 22;
        }
        rowIndex++;

        if (isVisible.test(rowIndex)) {
        this.m_142416_(Button.m_253074_(this.hideWhenLocked
                ? Component.m_237115_("valvivan.shop_product_field.hide_when_locked_yes")
                : Component.m_237115_("valvivan.shop_product_field.hide_when_locked_no"),
                b -> toggleHideWhenLocked()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;
        }
        rowIndex++;

        if (isVisible.test(rowIndex)) {
        addLabel(Component.m_237115_("valvivan.shop_product_field.description").getString(), left, y);
        y += 10;
        this.descriptionBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Descricao"));
        this.descriptionBox.m_94199_(256);
        this.descriptionBox.m_94144_(initial.description() == null ? "" : initial.description());
        this.m_142416_(this.descriptionBox);
        y += 22;
        }
        rowIndex++;

        if (isVisible.test(rowIndex)) {
        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.gui.conditions_n", this.conditions.size()),
                b -> openConditions()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;
        }
        rowIndex++;

        // -- panel bounds, covering the rows that were actually built
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /** Register a label to be drawn right above the next field added. */
    private void addLabel(String text, int x, int y) {
        this.labelTexts.add(text);
        this.labelY.add(y);
    }

    /**
     * Blank or non-numeric text, and values outside the int range, return the fallback rather than
     * zero. Negative numbers are kept as typed, and callers clamp where needed.
     */
    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Like parseIntOr, but negative values that parse are raised to 0. The fallback is returned
     * unchanged.
     */
    private static long parseLongOr(String value, long fallback) {
        try {
            return Math.max(0, Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Live "= count coin, ..." breakdown of the copper amount being typed. */
    private void updatePricePreview() {
        // Before the price box exists, or when its text does not parse, the amount is 0 and the
        // "free" text is shown.
        long amount = this.priceCopperBox != null ? parseLongOr(this.priceCopperBox.m_94155_(), 0L) : 0L;
        StringBuilder sb = new StringBuilder("= ");
        long remaining = amount;
        boolean any = false;
        // Each denomination, in declaration order, takes as many whole coins as fit in what is
        // left, and denominations with a count of zero are omitted. The breakdown is largest-first
        // only as far as the enum is declared that way.
        for (CoinDenomination coin : CoinDenomination.values()) {
            long count = remaining / coin.value();
            if (count > 0) {
                if (any) {
                    sb.append(", ");
                }
                sb.append(count).append(' ').append(coin.displayName());
                remaining -= count * coin.value();
                any = true;
            }
        }
        this.pricePreviewText = any ? sb.toString()
                : Component.m_237115_("valvivan.shop_product.free").getString();
    }

    /**
     * Builds a product from the current field values and local state; fields
     * not built (scrolled out or hidden) fall back to the initial product's
     * values.
     */
    private NpcShopProduct currentDraft() {
        String itemId = this.itemIdBox != null ? this.itemIdBox.m_94155_() : initial.itemId();
        // Quantity is never below 1 and max stock never below 0, matching the values the fields
        // are first filled with.
        int quantity = this.quantityBox != null ? Math.max(1, parseIntOr(this.quantityBox.m_94155_(), initial.quantity())) : initial.quantity();
        long priceCopper = this.priceCopperBox != null ? parseLongOr(this.priceCopperBox.m_94155_(), initial.priceCopper()) : initial.priceCopper();
        int maxStock = this.maxStockBox != null ? Math.max(0, parseIntOr(this.maxStockBox.m_94155_(), initial.maxStock())) : initial.maxStock();
        int priority = this.priorityBox != null ? parseIntOr(this.priorityBox.m_94155_(), initial.priority()) : initial.priority();
        int displayOrder = this.displayOrderBox != null ? parseIntOr(this.displayOrderBox.m_94155_(), initial.displayOrder()) : initial.displayOrder();
        String description = this.descriptionBox != null ? this.descriptionBox.m_94155_() : initial.description();
        String territoryName = this.territoryNameBox != null ? this.territoryNameBox.m_94155_() : initial.territoryName();
        String structureName = this.structureNameBox != null ? this.structureNameBox.m_94155_() : initial.structureName();
        int offsetX = this.structureOffsetXBox != null ? parseIntOr(this.structureOffsetXBox.m_94155_(), initial.structureOffsetX()) : initial.structureOffsetX();
        int offsetY = this.structureOffsetYBox != null ? parseIntOr(this.structureOffsetYBox.m_94155_(), initial.structureOffsetY()) : initial.structureOffsetY();
        int offsetZ = this.structureOffsetZBox != null ? parseIntOr(this.structureOffsetZBox.m_94155_(), initial.structureOffsetZ()) : initial.structureOffsetZ();
        String adminLabel = this.adminLabelBox != null ? this.adminLabelBox.m_94155_() : initial.adminLabel();
        String displayItemId = this.displayItemIdBox != null ? this.displayItemIdBox.m_94155_() : initial.displayItemId();
        // The id and category always come from the initial product. The scroll and toggle rebuilds
        // pass this draft as the next screen's initial product, so these two survive every rebuild
        // unchanged.
        return new NpcShopProduct(initial.id(), initial.category(), itemId, quantity, priceCopper, conditions, priority, displayOrder,
                STOCK_MODES[stockModeIndex], maxStock, hideWhenLocked, description, sellsTerritory, territoryName, spawnsStructure, structureName, structureUseOriginalPosition, offsetX, offsetY, offsetZ, adminLabel, displayItemId, customIconId);
    }

    /**
     * Steps this form's internal scroll one row at a time - the arrow
     * buttons and the mouse wheel both route here - by rebuilding the
     * whole page at the new scroll offset.
     */
    private void scrollBy(int delta) {
        // The offset is not clamped here; the new screen clamps it in m_7856_. The same parent and
        // index are passed on so Save still writes to the same slot.
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex + delta));
    }

    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // Rebuilds from the current draft so typed but unsaved values survive a resize.
        minecraft.m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.needsScroll) {
            // A positive wheel delta (scrolling up) moves the window one row toward the top.
            // Without a scroll row, the event falls through to the base screen.
            scrollBy(delta > 0 ? -1 : 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Cycles stock mode and rebuilds the page with the new value applied,
     * carrying every other field's current value forward.
     */
    private void cycleStockMode() {
        // Wraps back to the first mode after the last one.
        this.stockModeIndex = (this.stockModeIndex + 1) % STOCK_MODES.length;
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex));
    }

    /** Flips the "hide when locked" toggle (same rebuild approach as {@link #cycleStockMode()}). */
    private void toggleHideWhenLocked() {
        this.hideWhenLocked = !this.hideWhenLocked;
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex));
    }

    /** Opens the skin browser scoped to the "icons" category. */
    private void openIconPicker() {
        ClientSkinListHandler.request(this, "icons", id -> {
            // The id must be stored before currentDraft() runs, since the draft reads
            // customIconId.
            this.customIconId = id;
            Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                    currentDraft(), this.index, this.scrollRowIndex));
        });
    }

    /**
     * Flips whether this product sells a territory instead of an item
     * (same rebuild approach as {@link #cycleStockMode()}, swapping the
     * item-or-territory block of fields).
     */
    private void toggleSellsTerritory() {
        this.sellsTerritory = !this.sellsTerritory;
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex));
    }

    /**
     * Flips whether this product spawns a saved structure when purchased -
     * same rebuild approach as {@link #toggleSellsTerritory()}, adding or
     * removing the structure fields.
     */
    private void toggleSpawnsStructure() {
        this.spawnsStructure = !this.spawnsStructure;
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex));
    }

    /**
     * Flips between the structure's original position and a manual offset -
     * same rebuild approach as {@link #toggleSpawnsStructure()}, adding or
     * removing the offset fields.
     */
    private void toggleStructureUseOriginalPosition() {
        this.structureUseOriginalPosition = !this.structureUseOriginalPosition;
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex));
    }

    /** Opens the conditions editor. */
    private void openConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, conditions, this::onConditionsUpdated));
    }

    public void onConditionsUpdated(List<NpcDialogueCondition> updated) {
        // Takes its own copy of the returned list, set before the draft is built so the rebuilt
        // screen carries the new conditions. This runs on the screen that opened the editor, whose
        // boxes still hold the values typed before leaving.
        this.conditions = new ArrayList<>(updated);
        Minecraft.m_91087_().m_91152_(new NpcShopProductEditScreen(this.parent,
                currentDraft(), this.index, this.scrollRowIndex));
    }

    private void goBack() {
        // Returns to the parent without saving, so edits made in this screen are dropped.
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * This screen's item-id {@code EditBox}es that are currently built - the
     * "Item sold" field and the display-item field, each only if present.
     */
    public List<EditBox> itemIdEditBoxes() {
        // Empty in territory mode when the display-item field is scrolled out, or when both fields
        // are out of view.
        List<EditBox> boxes = new ArrayList<>();
        if (this.itemIdBox != null) {
            boxes.add(this.itemIdBox);
        }
        if (this.displayItemIdBox != null) {
            boxes.add(this.displayItemIdBox);
        }
        return boxes;
    }

    private void save() {
        // Hands the draft and the slot index to the parent, which decides what is shown next.
        parent.onProductSaved(index, currentDraft());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The panel is drawn before super so buttons and fields render on top of it. Labels and
        // the counter are drawn afterwards so they sit above both.
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Field labels, each drawn right above its field.
        for (int i = 0; i < this.labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, this.labelTexts.get(i), this.f_96543_ / 2 - WIDTH / 2, this.labelY.get(i), 0xAAAAAA);
        }

        // Coin breakdown under the (copper-denominated) price field.
        if (!this.sellsTerritory && this.priceCopperBox != null) {
            guiGraphics.m_280488_(this.f_96547_, this.pricePreviewText, this.f_96543_ / 2 - WIDTH / 2, this.pricePreviewY, 0x55FF55);
        }

        // Scroll row's "showing A-B of N" counter.
        if (this.scrollLabelVisible) {
            guiGraphics.m_280137_(this.f_96547_, this.scrollLabelText, this.scrollLabelX, this.scrollLabelY, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while this screen is open, instead of pausing a
        // single-player world.
        return false;
    }
}
