/*
 * Client-side shop screen for an NPC. It lets the player browse that NPC's products (buy mode) or
 * buyback offers (sell mode), filter them by name, select one, choose a quantity and send a
 * purchase or sell packet to the server. The init override computes every layout coordinate once
 * from the panel origin and re-filters the lists, and the render override draws background,
 * widgets, header, mode buttons, grid and details in that order. Most clicks do not mutate this
 * screen but build a fresh NpcShopScreen through reopen, carrying mode, page, selection, quantity
 * and search text forward. Only the page, the filtered lists, the quantity and the inline quantity
 * editor change in place.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.shop.NpcShopCost;
import com.valvivan.mod.data.shop.ShopBuybackSummary;
import com.valvivan.mod.data.shop.ShopProductSummary;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.PurchaseProductPacket;
import com.valvivan.mod.network.SellItemPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * Shop screen for an NPC: portrait header, buy/sell mode buttons, a searchable,
 * paged 4x5 item grid and a details column with a quantity stepper and an action button.
 */
public class NpcShopScreen extends ValviVanScreen {
        /**
         * Translucent white drawn over a hovered card, mode button or action button; the same
         * value is reused so all hover feedback looks alike.
         */
        private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF;
        private static final int FACE_FRAME_SIZE = 34;
        /**
         * The portrait image fills a 30 px square inset by FACE_HOLE_OFFSET inside the 34 px
         * frame, so 2 + 30 + 2 matches FACE_FRAME_SIZE on both axes.
         */
        private static final int FACE_HOLE_SIZE = 30;
        private static final int FACE_HOLE_OFFSET = 2;
        /**
         * Size of a standard skin texture; the auto portrait samples the 8x8 face region at (8, 8)
         * of this 64x64 sheet.
         */
        private static final int SKIN_TEXTURE_SIZE = 64;
        private static final int HEADER_SIDE_INSET = 16;
        private static final int NAME_LINE_HEIGHT = 16;
        /**
         * Scale applied to the NPC name so a font line is drawn at roughly NAME_LINE_HEIGHT
         * pixels; nameY layout assumes this scaled height.
         */
        private static final float NAME_FONT_SCALE = 16f / 9f;
        /**
         * Full panel texture size; the panel is centred horizontally on this width and placed
         * vertically from this height in init.
         */
        private static final int STORAGE_BG_WIDTH = 464;
        private static final int STORAGE_BG_HEIGHT = 360;
        /**
         * The panel has two columns of INTERIOR_WIDTH: the left one (from x 11) holds the grid,
         * the right one (from x 235) holds the search field and details.
         */
        private static final int LEFT_INTERIOR_X = 11;
        private static final int RIGHT_INTERIOR_X = 235;
        private static final int INTERIOR_WIDTH = 216;
        private static final int TITLE_BAND_TOP = 15;
        private static final int TITLE_BAND_HEIGHT = 42;
        private static final int CONTROLS_TOP = 57;
        private static final int CONTROLS_HEIGHT = 34;
        private static final int CONTENT_TOP = 91;
        // Height of the content area below CONTENT_TOP.
        private static final int CONTENT_HEIGHT = 258;
        private static final int TEXT_PADDING = 8;
        private static final int BUYSELL_WIDTH = 95;
        private static final int BUYSELL_HEIGHT = 26;
        private static final int BUYSELL_GAP = 8;
        private static final int SEARCH_HEIGHT = 20;
        private static final int SEARCH_BOX_TOP = 61;
        private static final int SEARCH_BOX_HEIGHT = 25;
        // Translucent tint on the buy/sell button of the current mode.
        private static final int BUYSELL_TINT = 0x80305090;
        private static final int GRID_COLS = 4;
        private static final int GRID_ROWS = 5;
        /**
         * Twenty cards per page; page indexing and the totalPages ceiling in refreshFiltered both
         * divide by this value.
         */
        private static final int PAGE_SIZE = GRID_COLS * GRID_ROWS;
        /**
         * Source width of store_item.png; drawGrid samples this many texels and stretches them to
         * CARD_WIDTH.
         */
        private static final int CARD_TEXTURE_WIDTH = 30;
        // store_item.png is stretched horizontally to the card cell.
        private static final int CARD_WIDTH = 48;
        private static final int CARD_HEIGHT = 41;
        private static final int CARD_GAP = 4;
        private static final int GRID_SIDE_MARGIN = 6;
        private static final int CARD_ICON_SIZE = 16;
        private static final int SEARCH_ICON_WIDTH = 26;
        // Extra vertical offset of the search field below the search box top.
        private static final int SEARCH_Y_NUDGE = 4;
        private static final int STEPPER_SIZE = 12;
        private static final int ACTION_BUTTON_HEIGHT = 20;
        /**
         * At most this many cost entries are drawn side by side in a price row; further entries in
         * the cost list are not shown.
         */
        private static final int MAX_PRICE_ICONS = 3;
        /**
         * Upper bound for any quantity and for the count drawn on an item stack; it also matches
         * the two-digit limit of the typed quantity editor.
         */
        private static final int MAX_QUANTITY_CAP = 99;

        private static final ResourceLocation FACE_TEXTURE = icon("face");
        private static final ResourceLocation STORAGE_BACKGROUND_TEXTURE = icon("storage_background");
        private static final ResourceLocation BUYSELL_BUTTON_TEXTURE = icon("buysell_button");
        private static final ResourceLocation STORE_ITEM_TEXTURE = icon("store_item");
        private static final ResourceLocation ADD_BUTTON_TEXTURE = icon("add_button");
        private static final ResourceLocation MINUS_BUTTON_TEXTURE = icon("minus_button");
        private static final ResourceLocation NEXT_PAGE_TEXTURE = icon("next_page");
        private static final ResourceLocation ACTION_BUTTON_TEXTURE = icon("action_button");
        /**
         * Source width of action_button.png, stretched to actionButtonWidth when drawn.
         */
        private static final int ACTION_BUTTON_TEXTURE_WIDTH = 200;
        /**
         * Used by ClientSkinCache.resolve when the NPC skin or portrait image cannot be resolved.
         */
        private static final ResourceLocation PORTRAIT_FALLBACK =
                        new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

        private final ValviVanNpc npc;
        /**
         * Server snapshot handed over when the menu was opened; it supplies the relationship label
         * inputs, the portrait image id and, through open, the initial product and offer lists.
         */
        private final OpenNpcPlayerMenuPacket relationshipData;
        /**
         * True shows products and the Buy action, false shows buyback offers and the Sell action;
         * it is fixed for this instance, and switching mode builds a new screen.
         */
        private final boolean buyMode;
        /**
         * Zero-based page of the filtered list; refreshFiltered clamps it to 0..totalPages-1
         * whenever the lists are filtered.
         */
        private int page;
        /**
         * Id of the selected product or offer, or null when nothing is selected; it is looked up
         * only inside the filtered lists, so a selection hidden by the search shows no details.
         */
        private final String selectedId;
        /**
         * Current quantity for the stepper and the packets, always kept at least 1 and clamped to
         * currentMaxQuantity in init, changeQuantity and applyTypedQuantity.
         */
        private int quantity;
        private final List<ShopProductSummary> products;
        private final List<ShopBuybackSummary> offers;
        /**
         * Message shown above the panel after a shop update; reopen passes null, so it disappears
         * on the next mode, page or selection change.
         */
        private final Component statusMessage;
        /**
         * Search text to restore into the new search box; never null because the constructor maps
         * null to the empty string.
         */
        private final String initialSearchQuery;
        /**
         * Subsets of products and offers whose names match the current search; both are rebuilt as
         * new lists on every refreshFiltered call.
         */
        private List<ShopProductSummary> filteredProducts = new ArrayList<>();
        private List<ShopBuybackSummary> filteredOffers = new ArrayList<>();
        /**
         * Page count for the active mode's filtered list, at least 1 even when nothing matches.
         */
        private int totalPages = 1;
        private EditBox searchBox;

        // Panel origin
        private int questPanelLeft;
        private int questPanelTop;

        // Header: face + name + profession
        private int portraitX;
        private int portraitY;
        private int headerCenterX;
        private int nameY;
        private int professionY;
        private boolean hasProfession;
        private String nameText;
        private String professionText;

        // Top band: relationship label, right-aligned in the right column
        private int relationshipRight;
        private int relationshipY;
        private String relationshipText;

        // Mode buttons
        private int buyButtonX;
        private int sellButtonX;
        private int buttonsY;

        // Search box
        private int searchX;
        private int searchY;
        private int searchWidth;

        // Items grid
        private int gridLeft;
        private int gridTop;

        // Details
        private int detailsCenterX;
        private int detailsLeft;
        private int detailsWidth;
        private int pageLabelY;
        private int prevArrowX;
        private int nextArrowX;
        private int actionButtonLeft;
        private int actionButtonTop;
        private int actionButtonWidth;
        /**
         * Top of the quantity stepper drawn in the last frame, or -1 when no stepper was drawn;
         * click handling reads it to know whether the stepper exists.
         */
        private int stepperY = -1;
        private int stepperMinusX;
        private int stepperPlusX;
        /**
         * True while the quantity field is being typed into; keys and characters are then routed
         * to the quantity editor instead of the superclass.
         */
        private boolean editingQuantity;
        /**
         * Digits typed so far in the quantity editor, at most two characters; it may be empty
         * while the user deletes digits.
         */
        private String quantityEditText = "";

        /**
         * Builds a texture location under the mod's npc_menu GUI folder from a bare file name, so
         * "face" maps to textures/gui/npc_menu/face.png in the valvivan namespace.
         */
        private static ResourceLocation icon(String name) {
                return new ResourceLocation("valvivan", "textures/gui/npc_menu/" + name + ".png");
        }

        public NpcShopScreen(
                        ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData, boolean buyMode, int page,
                        String selectedId, int quantity, List<ShopProductSummary> products,
                        List<ShopBuybackSummary> offers, Component statusMessage, String searchQuery) {
                super(Component.m_237115_("valvivan.screen.shop.title"));
                this.npc = npc;
                this.relationshipData = relationshipData;
                this.buyMode = buyMode;
                this.page = page;
                this.selectedId = selectedId;
                // A quantity of 0 or less from the caller becomes 1; the upper clamp waits until
                // init, when the selection's limits can be computed.
                this.quantity = Math.max(1, quantity);
                this.products = products;
                this.offers = offers;
                this.statusMessage = statusMessage;
                // refreshFiltered runs last because it reads products, offers, buyMode and page,
                // all of which must already be assigned; it may also lower page when it exceeds
                // the new page count.
                this.initialSearchQuery = searchQuery == null ? "" : searchQuery;
                refreshFiltered(this.initialSearchQuery);
        }

        /**
         * Entry point for a freshly opened shop: buy mode, first page, no selection, quantity 1,
         * no status message and an empty search, with both lists taken from the relationship
         * snapshot.
         */
        public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
                Minecraft.m_91087_().m_91152_(new NpcShopScreen(
                                npc, relationshipData, true, 0, null, 1, relationshipData.shopProducts(),
                                relationshipData.buybackOffers(), null, ""));
        }

        /**
         * Replaces this screen with a new one that differs only in mode, page, selection and
         * quantity; the product and offer lists are shared, the status message is dropped, and the
         * live search text is carried over.
         */
        private void reopen(boolean newBuyMode, int newPage, String newSelectedId, int newQuantity) {
                // Before init has run there is no search box yet, so the text the screen was
                // constructed with is reused.
                String query = searchBox != null ? searchBox.m_94155_() : initialSearchQuery;
                Minecraft.m_91087_().m_91152_(new NpcShopScreen(
                                npc, relationshipData, newBuyMode, newPage, newSelectedId, newQuantity,
                                this.products, this.offers, null, query));
        }

        /**
         * Keeps the current mode, page, selection and quantity, and shows the given message. The
         * page is clamped again against the new lists in the constructor, and the quantity in init.
         */
        public void onShopUpdated(List<ShopProductSummary> newProducts, List<ShopBuybackSummary> newOffers, Component message) {
                // The live search text also survives the update, and the new screen re-filters the
                // new lists with it.
                String query = searchBox != null ? searchBox.m_94155_() : initialSearchQuery;
                Minecraft.m_91087_().m_91152_(new NpcShopScreen(
                                npc, relationshipData, buyMode, page, selectedId, quantity, newProducts, newOffers, message, query));
        }

        /**
         * Filters both lists by a case-insensitive substring match of the trimmed query against
         * itemName, then recomputes totalPages for the active mode and clamps page into range.
         */
        private void refreshFiltered(String query) {
                // A null or blank query leaves q empty, which lets every entry through both loops
                // below.
                String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
                this.filteredProducts = new ArrayList<>();
                for (ShopProductSummary summary : this.products) {
                        if (!q.isEmpty() && !summary.itemName().toLowerCase(Locale.ROOT).contains(q)) {
                                continue;
                        }
                        this.filteredProducts.add(summary);
                }
                this.filteredOffers = new ArrayList<>();
                for (ShopBuybackSummary summary : this.offers) {
                        if (!q.isEmpty() && !summary.itemName().toLowerCase(Locale.ROOT).contains(q)) {
                                continue;
                        }
                        this.filteredOffers.add(summary);
                }

                int rowCount = buyMode ? this.filteredProducts.size() : this.filteredOffers.size();
                // Ceiling division with a floor of one page: 45 rows give (45 + 19) / 20 = 3
                // pages, and 0 rows give 1 page so the "1/1" case and page 0 stay valid.
                this.totalPages = Math.max(1, (rowCount + PAGE_SIZE - 1) / PAGE_SIZE);
                // Keeps page inside 0..totalPages-1; with 3 pages a requested page 5 becomes 2,
                // and any negative page becomes 0.
                this.page = Math.max(0, Math.min(this.page, this.totalPages - 1));
        }

        /**
         * Called on each edit of the search box; it re-filters in place without clearing the
         * selection or quantity, and only the page is re-clamped.
         */
        private void onSearchChanged(String query) {
                refreshFiltered(query);
        }

        /**
         * Finds the selected product by id among the filtered products only, so an entry excluded
         * by the search returns null and the details column falls back to the "select item"
         * prompt.
         */
        private ShopProductSummary selectedProduct() {
                if (selectedId == null) {
                        return null;
                }
                for (ShopProductSummary summary : filteredProducts) {
                        if (summary.id().equals(selectedId)) {
                                return summary;
                        }
                }
                return null;
        }

        /**
         * Sell-mode counterpart of selectedProduct, searching the filtered buyback offers by id.
         */
        private ShopBuybackSummary selectedOffer() {
                if (selectedId == null) {
                        return null;
                }
                for (ShopBuybackSummary summary : filteredOffers) {
                        if (summary.id().equals(selectedId)) {
                                return summary;
                        }
                }
                return null;
        }

        /**
         * Resolves an item id string through the Forge item registry; callers treat a null result
         * as an unknown item.
         */
        private static Item resolveItem(String itemId) {
                return ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        }

        /**
         * Builds a display stack for an item id with its count clamped to 1..MAX_QUANTITY_CAP, so
         * a count of 150 draws as 99 and 0 draws as 1; an unresolved id yields the empty stack,
         * which callers skip drawing.
         */
        private static ItemStack stackOf(String itemId, int count) {
                Item item = resolveItem(itemId);
                if (item == null) {
                        return ItemStack.f_41583_;
                }
                ItemStack stack = new ItemStack(item, 1);
                stack.m_41764_(Math.max(1, Math.min(count, MAX_QUANTITY_CAP)));
                return stack;
        }

        /**
         * Largest purchasable quantity for a product: a negative remainingStock means unlimited
         * and gives MAX_QUANTITY_CAP, otherwise the stock capped at 99; stock 5 gives 5, and stock
         * 0 still gives 1 so the stepper never reaches zero.
         */
        private int maxQuantityFor(ShopProductSummary summary) {
                int cap = summary.remainingStock() >= 0
                                ? Math.min(summary.remainingStock(), MAX_QUANTITY_CAP)
                                : MAX_QUANTITY_CAP;
                return Math.max(1, cap);
        }

        /**
         * Largest sellable quantity for an offer, measured in whole batches of summary.quantity();
         * for example, 70 matching items with a batch size of 16 gives 70 / 16 = 4. With none
         * held, or when the item or the client fields are unavailable, the result is still 1.
         */
        private int maxQuantityFor(ShopBuybackSummary summary) {
                Item item = resolveItem(summary.itemId());
                int owned = item != null && f_96541_ != null && f_96541_.f_91074_ != null
                                ? f_96541_.f_91074_.m_150109_().m_18947_(item) / Math.max(1, summary.quantity())
                                : 0;
                return Math.max(1, Math.min(owned, MAX_QUANTITY_CAP));
        }

        @Override
        protected void m_7856_() {
                // Everything below depends on the current screen size, so it is recomputed on
                // every init, and the search box and quantity clamp are rebuilt along with the
                // layout.
                super.m_7856_();
                int centerX = f_96543_ / 2;

                // Relationship label, precomputed from the server snapshot.
                this.relationshipText = NpcInfoTagsRenderer.relationshipLabel(
                                this.relationshipData.friendshipScore(),
                                this.relationshipData.romanceStatus(),
                                this.relationshipData.romanceScore(),
                                this.relationshipData.relationshipConfig());

                this.nameText = this.npc.getEffectiveName();
                this.professionText = this.npc.getProfession();
                // The profession string is read without a null check; an empty string means the
                // header shows the name alone.
                this.hasProfession = !this.professionText.isEmpty();

                int sheetLeft = centerX - STORAGE_BG_WIDTH / 2;
                // The panel is centred vertically but never starts above y = 10; for example, a
                // 400 px tall screen gives (400 - 360) / 2 = 20, while a 300 px screen would give
                // -30 and is pushed to 10.
                int sheetTop = Math.max(10, (f_96544_ - STORAGE_BG_HEIGHT) / 2);
                this.questPanelLeft = sheetLeft;
                this.questPanelTop = sheetTop;

                int leftCardLeft = questPanelLeft + LEFT_INTERIOR_X;
                int rightCardRight = questPanelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH;

                int titleBandTop = questPanelTop + TITLE_BAND_TOP;
                this.portraitX = leftCardLeft + HEADER_SIDE_INSET;
                // The 34 px face frame is centred in the 42 px title band, leaving (42 - 34) / 2 =
                // 4 px above it.
                this.portraitY = titleBandTop + (TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2;
                this.headerCenterX = questPanelLeft + STORAGE_BG_WIDTH / 2;
                int lineHeight = f_96547_.f_92710_;
                // Optical nudge (2 px) applied to the name block in both layouts.
                final int NAME_OPTICAL_NUDGE = 2;
                if (hasProfession) {
                        // Scaled name line plus profession line, centered as one block in the band.
                        int lineStep = NAME_LINE_HEIGHT + 2;
                        int blockHeight = lineStep + lineHeight;
                        nameY = titleBandTop + (TITLE_BAND_HEIGHT - blockHeight) / 2 + NAME_OPTICAL_NUDGE;
                        professionY = nameY + lineStep;
                } else {
                        // Solo nombre: centrado en su bloque de una línea.
                        nameY = titleBandTop + (TITLE_BAND_HEIGHT - NAME_LINE_HEIGHT) / 2 + NAME_OPTICAL_NUDGE;
                        professionY = nameY;
                }

                // Right edge used to right-align the relationship label; drawHeader subtracts the
                // text width from it.
                relationshipRight = rightCardRight - HEADER_SIDE_INSET;
                relationshipY = titleBandTop + 4;

                int buttonsLeft = leftCardLeft + 4;
                this.buttonsY = questPanelTop + CONTROLS_TOP + 4;
                this.buyButtonX = buttonsLeft;
                // The sell button starts one button width plus the gap after the buy button: 95 +
                // 8 = 103 px to its right.
                this.sellButtonX = buttonsLeft + BUYSELL_WIDTH + BUYSELL_GAP;

                // Search field sits to the right of the 26px magnifier icon, inside the
                // right column.
                int rightContentLeft = questPanelLeft + RIGHT_INTERIOR_X;
                this.searchX = rightContentLeft + SEARCH_ICON_WIDTH;
                this.searchY = questPanelTop + SEARCH_BOX_TOP + 2 + SEARCH_Y_NUDGE;
                // The field spans the right column minus the magnifier width and the right
                // padding: 216 - 26 - 8 = 182 px.
                this.searchWidth = INTERIOR_WIDTH - SEARCH_ICON_WIDTH - TEXT_PADDING;
                this.searchBox = new EditBox(f_96547_, this.searchX, this.searchY, searchWidth, SEARCH_HEIGHT, Component.m_237113_("Buscar"));
                this.searchBox.m_94182_(false);
                this.searchBox.m_94202_(0xFFFFFF);
                this.searchBox.m_257771_(Component.m_237115_("valvivan.shop.search_hint"));
                // The initial text is set before the change listener is attached on the next line,
                // so restoring the carried-over search text does not call onSearchChanged.
                this.searchBox.m_94144_(initialSearchQuery);
                this.searchBox.m_94151_(this::onSearchChanged);
                this.m_142416_(this.searchBox);

                int contentTop = questPanelTop + CONTENT_TOP;
                // Grid extent from the card size and the gaps between cards.
                int gridWidth = GRID_COLS * CARD_WIDTH + (GRID_COLS - 1) * CARD_GAP;
                int gridHeight = GRID_ROWS * CARD_HEIGHT + (GRID_ROWS - 1) * CARD_GAP;
                this.gridLeft = leftCardLeft + GRID_SIDE_MARGIN;
                // A few px below contentTop so there is breathing room under the
                // divider rule that separates the title band from the grid/details.
                this.gridTop = contentTop + 8;
                this.pageLabelY = gridTop + gridHeight + 4;
                int arrowSize = 12;
                this.prevArrowX = gridLeft;
                // The next arrow is right-aligned to the grid edge: gridLeft + 204 - 12.
                this.nextArrowX = gridLeft + gridWidth - arrowSize;

                // Details column: inset 8 px into the right column.
                this.detailsLeft = questPanelLeft + RIGHT_INTERIOR_X + 8;
                this.detailsWidth = 200;
                this.detailsCenterX = questPanelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH / 2;
                this.actionButtonWidth = detailsWidth;
                this.actionButtonLeft = detailsLeft;
                // The action button is pinned to the bottom of the content area, 8 px above its
                // end: contentTop + 258 - 20 - 8 = contentTop + 230, independent of how tall the
                // details text grows.
                this.actionButtonTop = contentTop + CONTENT_HEIGHT - ACTION_BUTTON_HEIGHT - TEXT_PADDING;

                // Re-filters using the box's text, and with it re-clamps the page, before the
                // quantity is clamped, because currentMaxQuantity looks the selection up in the
                // filtered lists.
                refreshFiltered(searchBox.m_94155_());
                // The upper quantity bound is applied here rather than in the constructor: a
                // carried-over quantity of 50 on a product with stock 5 becomes 5.
                this.quantity = Math.max(1, Math.min(currentMaxQuantity(), this.quantity));
        }

        /**
         * Draws the NPC portrait inside the face frame. With no portrait image id it uses the
         * NPC's skin and samples its face; otherwise it uses the named image, centre-cropped to a
         * square.
         */
        private void drawPortrait(GuiGraphics guiGraphics) {
                String portraitImageId = relationshipData.portraitImageId();
                boolean auto = portraitImageId == null || portraitImageId.isEmpty();
                ResourceLocation texture = auto
                                ? ClientSkinCache.resolve(npc.getEffectiveSkinId(), PORTRAIT_FALLBACK)
                                : ClientSkinCache.resolve(portraitImageId, PORTRAIT_FALLBACK);

                int contentX = portraitX + FACE_HOLE_OFFSET;
                int contentY = portraitY + FACE_HOLE_OFFSET;

                if (auto) {
                        // The 8x8 face area at (8, 8) of the 64x64 skin is stretched to fill the
                        // 30 px hole.
                        guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                                        8f, 8f, 8, 8, SKIN_TEXTURE_SIZE, SKIN_TEXTURE_SIZE);
                } else {
                        int[] dims = ClientSkinCache.getDimensions(portraitImageId);
                        if (dims != null) {
                                // A square crop from the middle of the image: a 100x60 image gives
                                // cropSize 60, cropX 20 and cropY 0, so the left and right 20 px
                                // are dropped.
                                int cropSize = Math.min(dims[0], dims[1]);
                                int cropX = (dims[0] - cropSize) / 2;
                                int cropY = (dims[1] - cropSize) / 2;
                                guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                                                cropX, cropY, cropSize, cropSize, dims[0], dims[1]);
                        } else {
                                // Without known dimensions, the whole texture is drawn as a 1x1
                                // region of a 1x1 sheet, stretching it to fill the hole.
                                guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                                                0, 0, 1, 1, 1, 1);
                        }
                }
                // The frame is drawn after the image so its border covers the edges of the
                // portrait.
                guiGraphics.m_280163_(FACE_TEXTURE, portraitX, portraitY, 0, 0,
                                FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE);
        }

        /**
         * Draws the portrait, the scaled and centred NPC name, the optional profession line and
         * the right-aligned relationship label.
         */
        private void drawHeader(GuiGraphics guiGraphics) {
                drawPortrait(guiGraphics);

                // The transform is saved, moved to the name anchor, scaled by NAME_FONT_SCALE and
                // restored afterwards, so the enlargement does not affect later draws; the text is
                // therefore drawn at (0, 0) in the scaled space.
                guiGraphics.m_280168_().m_85836_();
                guiGraphics.m_280168_().m_252880_(headerCenterX, nameY, 0);
                guiGraphics.m_280168_().m_85841_(NAME_FONT_SCALE, NAME_FONT_SCALE, 1f);
                guiGraphics.m_280137_(f_96547_, nameText, 0, 0, 0xFFFFFF);
                guiGraphics.m_280168_().m_85849_();

                if (hasProfession) {
                        guiGraphics.m_280137_(f_96547_, professionText, headerCenterX, professionY, 0xCCCCCC);
                }

                // Right-aligned by starting the text at relationshipRight minus its measured
                // width.
                guiGraphics.m_280056_(f_96547_, relationshipText,
                                relationshipRight - f_96547_.m_92895_(relationshipText), relationshipY, 0xFF77FF, false);
        }

        /**
         * Hit test for the Buy button; both edges are inclusive, so the tested area is one pixel
         * wider and taller than the button.
         */
        private boolean isBuyButtonHovered(double mouseX, double mouseY) {
                return mouseX >= buyButtonX && mouseX <= buyButtonX + BUYSELL_WIDTH
                                && mouseY >= buttonsY && mouseY <= buttonsY + BUYSELL_HEIGHT;
        }

        private boolean isSellButtonHovered(double mouseX, double mouseY) {
                return mouseX >= sellButtonX && mouseX <= sellButtonX + BUYSELL_WIDTH
                                && mouseY >= buttonsY && mouseY <= buttonsY + BUYSELL_HEIGHT;
        }

        /**
         * Draws both mode buttons. The active mode's button gets the blue tint, and the hover
         * overlay appears only on the other button, because clicking the active one does nothing.
         */
        private void drawControls(GuiGraphics guiGraphics, int mouseX, int mouseY) {
                guiGraphics.m_280163_(BUYSELL_BUTTON_TEXTURE, buyButtonX, buttonsY, 0, 0,
                                BUYSELL_WIDTH, BUYSELL_HEIGHT, BUYSELL_WIDTH, BUYSELL_HEIGHT);
                if (buyMode) {
                        guiGraphics.m_280509_(buyButtonX, buttonsY, buyButtonX + BUYSELL_WIDTH, buttonsY + BUYSELL_HEIGHT, BUYSELL_TINT);
                } else if (isBuyButtonHovered(mouseX, mouseY)) {
                        guiGraphics.m_280509_(buyButtonX, buttonsY, buyButtonX + BUYSELL_WIDTH, buttonsY + BUYSELL_HEIGHT, HOVER_OVERLAY_COLOR);
                }
                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.buy").getString(),
                                buyButtonX + BUYSELL_WIDTH / 2, buttonsY + (BUYSELL_HEIGHT - f_96547_.f_92710_) / 2, 0xFFFFFF);

                guiGraphics.m_280163_(BUYSELL_BUTTON_TEXTURE, sellButtonX, buttonsY, 0, 0,
                                BUYSELL_WIDTH, BUYSELL_HEIGHT, BUYSELL_WIDTH, BUYSELL_HEIGHT);
                if (!buyMode) {
                        guiGraphics.m_280509_(sellButtonX, buttonsY, sellButtonX + BUYSELL_WIDTH, buttonsY + BUYSELL_HEIGHT, BUYSELL_TINT);
                } else if (isSellButtonHovered(mouseX, mouseY)) {
                        guiGraphics.m_280509_(sellButtonX, buttonsY, sellButtonX + BUYSELL_WIDTH, buttonsY + BUYSELL_HEIGHT, HOVER_OVERLAY_COLOR);
                }
                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.sell").getString(),
                                sellButtonX + BUYSELL_WIDTH / 2, buttonsY + (BUYSELL_HEIGHT - f_96547_.f_92710_) / 2, 0xFFFFFF);
        }

        /**
         * Inclusive hit test for one card; drawing and click handling both use it, so the
         * highlighted card is the one that reacts to a click.
         */
        private boolean isCardHovered(double mouseX, double mouseY, int cardX, int cardY) {
                return mouseX >= cardX && mouseX <= cardX + CARD_WIDTH
                                && mouseY >= cardY && mouseY <= cardY + CARD_HEIGHT;
        }

        /**
         * Draws the cards of the current page, an empty-result message, the page label with
         * arrows, and the tooltip of the hovered card.
         */
        private void drawGrid(GuiGraphics guiGraphics, int mouseX, int mouseY) {
                int rowCount = buyMode ? filteredProducts.size() : filteredOffers.size();
                int start = page * PAGE_SIZE;
                // The page covers list indexes start..end-1; on the last page end is cut to
                // rowCount, so the page can hold fewer than 20 cards.
                int end = Math.min(rowCount, start + PAGE_SIZE);

                if (rowCount == 0) {
                        guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.no_items_found").getString(),
                                        questPanelLeft + LEFT_INTERIOR_X + INTERIOR_WIDTH / 2, gridTop + 20, 0xAAAAAA);
                }

                List<FormattedCharSequence> hoveredTooltip = null;
                for (int k = start; k < end; k++) {
                        // k indexes the filtered list, slot the position on the page. For example,
                        // on page 1 the entry k = 27 has slot 7, which is column 3, row 1, drawn
                        // at gridLeft + 156 and gridTop + 45.
                        int slot = k - start;
                        int col = slot % GRID_COLS;
                        int row = slot / GRID_COLS;
                        int x = gridLeft + col * (CARD_WIDTH + CARD_GAP);
                        int y = gridTop + row * (CARD_HEIGHT + CARD_GAP);

                        String id;
                        ItemStack stack;
                        String itemName;
                        String priceText;
                        String customIconId;
                        if (buyMode) {
                                ShopProductSummary summary = filteredProducts.get(k);
                                id = summary.id();
                                stack = stackOf(summary.itemId(), summary.quantity());
                                itemName = summary.itemName();
                                priceText = shortPriceText(summary.price());
                                customIconId = summary.customIconId();
                        } else {
                                ShopBuybackSummary summary = filteredOffers.get(k);
                                id = summary.id();
                                stack = stackOf(summary.itemId(), summary.quantity());
                                itemName = summary.itemName();
                                priceText = shortPriceText(summary.payout());
                                // Buyback offers carry no custom icon, so sell cards always show
                                // the item stack.
                                customIconId = "";
                        }

                        boolean selected = id.equals(selectedId);
                        boolean hovered = isCardHovered(mouseX, mouseY, x, y);

                        // The 30 px wide card texture is stretched to the 48 px card width, with
                        // the height kept at 41.
                        guiGraphics.m_280411_(STORE_ITEM_TEXTURE, x, y, CARD_WIDTH, CARD_HEIGHT, 0, 0,
                                        CARD_TEXTURE_WIDTH, CARD_HEIGHT, CARD_TEXTURE_WIDTH, CARD_HEIGHT);
                        // A selected card gets a blue tint instead of the hover overlay, even
                        // while hovered.
                        if (selected) {
                                guiGraphics.m_280509_(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, 0x605588FF);
                        } else if (hovered) {
                                guiGraphics.m_280509_(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, HOVER_OVERLAY_COLOR);
                        }

                        int iconX = x + (CARD_WIDTH - CARD_ICON_SIZE) / 2;
                        int iconY = y + (CARD_HEIGHT - CARD_ICON_SIZE) / 2;
                        // A custom icon takes precedence over the item stack; an empty stack from
                        // an unknown item id leaves the card without an icon.
                        if (customIconId != null && !customIconId.isEmpty()) {
                                blitCustomIcon(guiGraphics, customIconId, iconX, iconY, CARD_ICON_SIZE);
                        } else if (!stack.m_41619_()) {
                                guiGraphics.m_280480_(stack, iconX, iconY);
                        }

                        if (hovered) {
                                // If cards overlap the cursor on their shared inclusive edges, the
                                // last one in the loop wins. The tooltip shows the name and the
                                // gold-coloured first price entry.
                                hoveredTooltip = List.of(
                                                Component.m_237113_(itemName).m_7532_(),
                                                Component.m_237113_(priceText).m_130938_(s -> s.m_178520_(0xFFD966)).m_7532_());
                        }
                }

                if (totalPages > 1) {
                        String pageLabel = (page + 1) + "/" + totalPages;
                        guiGraphics.m_280137_(f_96547_, pageLabel, questPanelLeft + LEFT_INTERIOR_X + INTERIOR_WIDTH / 2, pageLabelY, 0xAAAAAA);
                        if (page > 0) {
                                // The previous arrow reuses the next-page texture, sampled from u
                                // = 12 with a region width of -12, so it reads the texture from
                                // right to left; it is drawn 1 px above the label line.
                                guiGraphics.m_280411_(NEXT_PAGE_TEXTURE, prevArrowX, pageLabelY - 1, 12, 12, 12, 0, -12, 12, 12, 12);
                        }
                        if (page < totalPages - 1) {
                                guiGraphics.m_280163_(NEXT_PAGE_TEXTURE, nextArrowX, pageLabelY - 1, 0, 0, 12, 12, 12, 12);
                        }
                }

                // The tooltip is drawn after all cards and arrows so it appears above them.
                if (hoveredTooltip != null) {
                        guiGraphics.m_280245_(f_96547_, hoveredTooltip, mouseX, mouseY);
                }
        }

        /**
         * Short price for the tooltip: only the first cost entry as "quantity name", so costs of 5
         * of one item and 2 of another read as 5 plus the first item's name. An empty cost list
         * reads as free.
         */
        private String shortPriceText(List<NpcShopCost> costs) {
                if (costs.isEmpty()) {
                        return Component.m_237115_("valvivan.shop_product.free").getString();
                }
                NpcShopCost first = costs.get(0);
                return first.quantity() + " " + itemDisplayShortName(first.itemId());
        }

        private String itemDisplayShortName(String itemId) {
                Item item = resolveItem(itemId);
                // Falls back to the raw id string when the item is unknown or gives an empty
                // stack.
                return item == null || new ItemStack(item).m_41619_() ? itemId : new ItemStack(item).m_41786_().getString();
        }

        /**
         * Draws the details column for the selection by moving y downward through icon, name,
         * description, price, stock or status, the stepper and the total, and draws the action
         * button at its fixed spot.
         */
        private void drawDetails(GuiGraphics guiGraphics, int mouseX, int mouseY) {
                int y = questPanelTop + CONTENT_TOP + TEXT_PADDING;
                // Cleared each frame so that, when nothing is selected, the click handler sees -1
                // and ignores the stepper area from an earlier frame.
                stepperY = -1;

                if (buyMode) {
                        ShopProductSummary summary = selectedProduct();
                        if (summary == null) {
                                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.select_item").getString(),
                                                detailsCenterX, questPanelTop + CONTENT_TOP + 129, 0xAAAAAA);
                                return;
                        }
                        // A count of 1 is used so the big icon is drawn without a stack count.
                        ItemStack stack = stackOf(summary.itemId(), 1);

                        renderBigIcon(guiGraphics, stack, summary.customIconId(), detailsCenterX, y);
                        y += 36;
                        guiGraphics.m_280137_(f_96547_, summary.itemName(), detailsCenterX, y, 0xFFD966);
                        y += 12;

                        if (summary.description() != null && !summary.description().isEmpty()) {
                                List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(summary.description()), detailsWidth);
                                // The description is wrapped to detailsWidth and limited to two
                                // lines, each advancing y by 10 px; longer text is cut off.
                                int max = Math.min(lines.size(), 2);
                                for (int i = 0; i < max; i++) {
                                        guiGraphics.m_280364_(f_96547_, lines.get(i), detailsCenterX, y, 0xAAAAAA);
                                        y += 10;
                                }
                                y += 2;
                        }

                        y = renderPriceRow(guiGraphics, Component.m_237115_("valvivan.shop.price_label").getString(),
                                        summary.price(), 1, detailsCenterX, y);

                        // A negative remainingStock is shown as unlimited, matching the rule in
                        // maxQuantityFor.
                        String stockText = summary.remainingStock() < 0
                                        ? Component.m_237115_("valvivan.shop.stock_infinite").getString()
                                        : Component.m_237110_("valvivan.shop.stock_value", summary.remainingStock()).getString();
                        guiGraphics.m_280137_(f_96547_, stockText, detailsCenterX, y, 0xAAAAAA);
                        y += 12;

                        // Locked takes precedence over sold out; only one red status line is
                        // shown.
                        if (summary.locked()) {
                                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.locked").getString(),
                                                detailsCenterX, y, 0xFF5555);
                                y += 11;
                        } else if (summary.soldOut()) {
                                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.sold_out").getString(),
                                                detailsCenterX, y, 0xFF5555);
                                y += 11;
                        }

                        y = drawQuantityStepper(guiGraphics, y);
                        // The total row multiplies each cost by the current quantity, so 4 of an
                        // item at quantity 5 shows 20.
                        y = renderPriceRow(guiGraphics, Component.m_237115_("valvivan.shop.total_label").getString(),
                                        summary.price(), quantity, detailsCenterX, y);

                        // The same conditions guard the click in the mouse handler, so a
                        // greyed-out button never sends a purchase.
                        boolean canBuy = !summary.locked() && !summary.soldOut() && summary.canAfford();
                        drawActionButton(guiGraphics, mouseX, mouseY,
                                        Component.m_237110_("valvivan.shop.buy_quantity", quantity).getString(), canBuy);
                } else {
                        ShopBuybackSummary summary = selectedOffer();
                        if (summary == null) {
                                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.select_item").getString(),
                                                detailsCenterX, questPanelTop + CONTENT_TOP + 129, 0xAAAAAA);
                                return;
                        }
                        ItemStack stack = stackOf(summary.itemId(), 1);

                        renderBigIcon(guiGraphics, stack, "", detailsCenterX, y);
                        y += 36;
                        guiGraphics.m_280137_(f_96547_, summary.itemName(), detailsCenterX, y, 0xFFD966);
                        y += 14;

                        y = renderPriceRow(guiGraphics, Component.m_237115_("valvivan.shop.you_receive_label").getString(),
                                        summary.payout(), 1, detailsCenterX, y);

                        if (summary.locked()) {
                                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.locked").getString(),
                                                detailsCenterX, y, 0xFF5555);
                                y += 11;
                        } else if (!summary.hasEnough()) {
                                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.not_enough").getString(),
                                                detailsCenterX, y, 0xFFAA55);
                                y += 11;
                        }

                        y = drawQuantityStepper(guiGraphics, y);
                        y = renderPriceRow(guiGraphics, Component.m_237115_("valvivan.shop.total_label").getString(),
                                        summary.payout(), quantity, detailsCenterX, y);

                        // Must stay in step with the sell check in the mouse handler, which
                        // repeats these conditions before sending.
                        boolean canSell = !summary.locked() && summary.hasEnough();
                        drawActionButton(guiGraphics, mouseX, mouseY,
                                        Component.m_237110_("valvivan.shop.sell_quantity", quantity).getString(), canSell);
                }
        }

        /**
         * Draws the quantity label and the minus/value/plus row, records stepperY and both button
         * x positions for the click handler, and returns the y below the row (row top + 18).
         */
        private int drawQuantityStepper(GuiGraphics guiGraphics, int y) {
                guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop.quantity_label").getString(),
                                detailsCenterX, y, 0xFFFFFF);
                y += 11;
                stepperY = y;

                int boxWidth = 60;
                stepperMinusX = detailsCenterX - boxWidth / 2;
                // The row is 60 px wide and centred; minus sits at its left end, plus at its right
                // end, and the value is drawn in the 36 px between them, which is also the click
                // area that starts editing.
                stepperPlusX = detailsCenterX + boxWidth / 2 - STEPPER_SIZE;

                guiGraphics.m_280163_(MINUS_BUTTON_TEXTURE, stepperMinusX, y, 0, 0, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
                guiGraphics.m_280163_(ADD_BUTTON_TEXTURE, stepperPlusX, y, 0, 0, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);

                int textLeft = stepperMinusX + STEPPER_SIZE;
                int textRight = stepperPlusX;
                // While editing, a dark field and the typed digits with a trailing underscore
                // cursor are shown in yellow instead of the committed quantity.
                if (editingQuantity) {
                        guiGraphics.m_280509_(textLeft, y, textRight, y + STEPPER_SIZE, 0xFF1A1A1A);
                        guiGraphics.m_280137_(f_96547_, quantityEditText + "_", detailsCenterX, y + 2, 0xFFFF55);
                } else {
                        guiGraphics.m_280137_(f_96547_, Integer.toString(quantity), detailsCenterX, y + 2, 0xFFFFFF);
                }
                return y + STEPPER_SIZE + 6;
        }

        /**
         * Draws the action button at its fixed position. A disabled button gets a dark overlay and
         * grey text and never shows the hover overlay.
         */
        private void drawActionButton(GuiGraphics guiGraphics, int mouseX, int mouseY, String label, boolean enabled) {
                boolean hovered = enabled
                                && mouseX >= actionButtonLeft && mouseX <= actionButtonLeft + actionButtonWidth
                                && mouseY >= actionButtonTop && mouseY <= actionButtonTop + ACTION_BUTTON_HEIGHT;

                guiGraphics.m_280411_(ACTION_BUTTON_TEXTURE, actionButtonLeft, actionButtonTop,
                                actionButtonWidth, ACTION_BUTTON_HEIGHT, 0, 0,
                                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT,
                                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT);
                if (!enabled) {
                        guiGraphics.m_280509_(actionButtonLeft, actionButtonTop, actionButtonLeft + actionButtonWidth, actionButtonTop + ACTION_BUTTON_HEIGHT, 0x90000000);
                } else if (hovered) {
                        guiGraphics.m_280509_(actionButtonLeft, actionButtonTop, actionButtonLeft + actionButtonWidth, actionButtonTop + ACTION_BUTTON_HEIGHT, HOVER_OVERLAY_COLOR);
                }
                guiGraphics.m_280137_(f_96547_, label, actionButtonLeft + actionButtonWidth / 2,
                                actionButtonTop + (ACTION_BUTTON_HEIGHT - f_96547_.f_92710_) / 2,
                                enabled ? 0xFFFFFF : 0x888888);
        }

        /**
         * Draws a 32 px icon horizontally centred on centerX: a custom icon when its id is
         * non-empty, otherwise the item stack at 2x scale. An empty stack draws nothing.
         */
        private void renderBigIcon(GuiGraphics guiGraphics, ItemStack stack, String customIconId, int centerX, int y) {
                if (customIconId != null && !customIconId.isEmpty()) {
                        int size = 32;
                        blitCustomIcon(guiGraphics, customIconId, centerX - size / 2, y, size);
                        return;
                }
                if (stack.m_41619_()) {
                        return;
                }
                guiGraphics.m_280168_().m_85836_();
                // The stack is drawn at (0, 0) after translating to centerX - 16 and scaling by 2,
                // so the 16 px item appears as 32 px centred on centerX; the saved transform is
                // restored after.
                guiGraphics.m_280168_().m_252880_(centerX - 16, y, 0);
                guiGraphics.m_280168_().m_85841_(2f, 2f, 1f);
                guiGraphics.m_280480_(stack, 0, 0);
                guiGraphics.m_280168_().m_85849_();
        }

        /**
         * Draws a custom icon image stretched into a size x size square, falling back to the store
         * card texture when the id cannot be resolved.
         */
        private void blitCustomIcon(GuiGraphics guiGraphics, String customIconId, int x, int y, int size) {
                ResourceLocation texture = ClientSkinCache.resolve(customIconId, STORE_ITEM_TEXTURE);
                int[] dims = ClientSkinCache.getDimensions(customIconId);
                if (dims != null) {
                        // The whole image, at its known pixel size, is squeezed into the square
                        // without cropping, so non-square images are distorted.
                        guiGraphics.m_280411_(texture, x, y, size, size, 0, 0, dims[0], dims[1], dims[0], dims[1]);
                } else {
                        guiGraphics.m_280411_(texture, x, y, size, size, 0, 0, 1, 1, 1, 1);
                }
        }

        /**
         * Draws a label line and then up to MAX_PRICE_ICONS cost columns, each with an item icon
         * and the cost quantity times multiplier beneath; returns the y just below the row.
         */
        private int renderPriceRow(GuiGraphics guiGraphics, String label, List<NpcShopCost> costs,
                        int multiplier, int centerX, int y) {
                guiGraphics.m_280137_(f_96547_, label, centerX, y, 0xAAAAAA);
                y += 11;

                if (costs.isEmpty()) {
                        guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.shop_product.free").getString(),
                                        centerX, y, 0xFFFFFF);
                        // A free price takes a single text line, so the row is shorter than one
                        // with icons.
                        return y + 12;
                }

                int shown = Math.min(costs.size(), MAX_PRICE_ICONS);
                int columnWidth = 34;
                int totalWidth = shown * columnWidth;
                // Columns are 34 px wide and centred as a group: three costs span 102 px starting
                // at centerX - 51, with each icon centred in its column.
                int x = centerX - totalWidth / 2;
                for (int i = 0; i < shown; i++) {
                        NpcShopCost cost = costs.get(i);
                        ItemStack stack = stackOf(cost.itemId(), 1);
                        int columnCenterX = x + columnWidth / 2;
                        if (!stack.m_41619_()) {
                                guiGraphics.m_280480_(stack, columnCenterX - 8, y);
                        }
                        String amountText = Integer.toString(cost.quantity() * multiplier);
                        guiGraphics.m_280137_(f_96547_, amountText, columnCenterX,
                                        y + 16 + 2, 0xFFFFFF);
                        x += columnWidth;
                }
                // The icon row height (16) plus the line height plus 6 px of spacing below the
                // amounts.
                return y + 16 + f_96547_.f_92710_ + 6;
        }

        @Override
        public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                // The panel background is drawn first so that the superclass pass, which includes
                // the search box, and all custom drawing appear on top of it.
                guiGraphics.m_280163_(STORAGE_BACKGROUND_TEXTURE, questPanelLeft, questPanelTop, 0, 0,
                                STORAGE_BG_WIDTH, STORAGE_BG_HEIGHT, STORAGE_BG_WIDTH, STORAGE_BG_HEIGHT);
                super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
                drawHeader(guiGraphics);
                drawControls(guiGraphics, mouseX, mouseY);
                drawGrid(guiGraphics, mouseX, mouseY);
                drawDetails(guiGraphics, mouseX, mouseY);
                // The status message is centred 16 px above the panel top, outside the sheet.
                if (statusMessage != null && !statusMessage.getString().isEmpty()) {
                        guiGraphics.m_280653_(f_96547_, statusMessage, headerCenterX,
                                        questPanelTop - 16, 0xFFFF55);
                }
        }

        /**
         * Asks the server to buy the product with the current quantity, identified by
         * npc.m_19879_(); the result comes back separately rather than from this call.
         */
        private void buyProduct(String productId) {
                NetworkHandler.CHANNEL.sendToServer(new PurchaseProductPacket(npc.m_19879_(), productId, quantity));
        }

        /**
         * Sell counterpart of buyProduct, sending the offer id and current quantity.
         */
        private void sellOffer(String offerId) {
                NetworkHandler.CHANNEL.sendToServer(new SellItemPacket(npc.m_19879_(), offerId, quantity));
        }

        /**
         * Handles left clicks in a fixed order: the quantity text, ending an edit, the mode
         * buttons, the cards, the page arrows, the stepper buttons and the action button. The
         * first match consumes the click; anything else goes to the superclass.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
                if (button == 0) {
                        // The value area between the stepper buttons starts editing. It is only
                        // live when something is selected and a stepper was drawn last frame.
                        boolean onQuantityText = selectedId != null && stepperY >= 0
                                        && mouseX >= stepperMinusX + STEPPER_SIZE && mouseX <= stepperPlusX
                                        && mouseY >= stepperY && mouseY <= stepperY + STEPPER_SIZE;
                        if (onQuantityText) {
                                editingQuantity = true;
                                // Editing starts from the current value, and the search box loses
                                // focus so typed digits are not also sent to it.
                                quantityEditText = Integer.toString(quantity);
                                if (searchBox != null) {
                                        searchBox.m_93692_(false);
                                }
                                return true;
                        }
                        // Any other left click first ends an open edit, keeping the last clamped
                        // quantity, before it is handled as a normal click.
                        if (editingQuantity) {
                                commitQuantityEdit();
                        }

                        if (isBuyButtonHovered(mouseX, mouseY) && !buyMode) {
                                // Switching mode resets page, selection and quantity, because ids
                                // and limits of one list do not apply to the other.
                                reopen(true, 0, null, 1);
                                return true;
                        }
                        if (isSellButtonHovered(mouseX, mouseY) && buyMode) {
                                reopen(false, 0, null, 1);
                                return true;
                        }

                        int rowCount = buyMode ? filteredProducts.size() : filteredOffers.size();
                        int start = page * PAGE_SIZE;
                        int end = Math.min(rowCount, start + PAGE_SIZE);
                        // Uses the same page range and card geometry as drawGrid, so a click hits
                        // exactly the cards that are drawn.
                        for (int k = start; k < end; k++) {
                                int slot = k - start;
                                int col = slot % GRID_COLS;
                                int row = slot / GRID_COLS;
                                int x = gridLeft + col * (CARD_WIDTH + CARD_GAP);
                                int y = gridTop + row * (CARD_HEIGHT + CARD_GAP);
                                if (isCardHovered(mouseX, mouseY, x, y)) {
                                        String id = buyMode ? filteredProducts.get(k).id() : filteredOffers.get(k).id();
                                        // Selecting a card resets the quantity to 1; init then
                                        // clamps it against the new selection's limits.
                                        reopen(buyMode, page, id, 1);
                                        return true;
                                }
                        }

                        if (totalPages > 1) {
                                if (page > 0 && mouseX >= prevArrowX && mouseX <= prevArrowX + 12
                                                && mouseY >= pageLabelY - 1 && mouseY <= pageLabelY - 1 + 12) {
                                        // Changing page keeps the selection and quantity, so the
                                        // details stay visible while browsing.
                                        reopen(buyMode, page - 1, selectedId, quantity);
                                        return true;
                                }
                                if (page < totalPages - 1 && mouseX >= nextArrowX && mouseX <= nextArrowX + 12
                                                && mouseY >= pageLabelY - 1 && mouseY <= pageLabelY - 1 + 12) {
                                        reopen(buyMode, page + 1, selectedId, quantity);
                                        return true;
                                }
                        }

                        // Stepper and action button clicks require a selection; stepperY >= 0
                        // means the details were drawn with a stepper in the last frame.
                        if (selectedId != null && stepperY >= 0) {
                                if (mouseY >= stepperY && mouseY <= stepperY + STEPPER_SIZE) {
                                        if (mouseX >= stepperMinusX && mouseX <= stepperMinusX + STEPPER_SIZE) {
                                                changeQuantity(-1);
                                                return true;
                                        }
                                        if (mouseX >= stepperPlusX && mouseX <= stepperPlusX + STEPPER_SIZE) {
                                                changeQuantity(1);
                                                return true;
                                        }
                                }
                                // The click is consumed even when the action is not allowed, so a
                                // disabled button does nothing visible.
                                if (mouseX >= actionButtonLeft && mouseX <= actionButtonLeft + actionButtonWidth
                                                && mouseY >= actionButtonTop && mouseY <= actionButtonTop + ACTION_BUTTON_HEIGHT) {
                                        if (buyMode) {
                                                ShopProductSummary summary = selectedProduct();
                                                if (summary != null && !summary.locked() && !summary.soldOut() && summary.canAfford()) {
                                                        buyProduct(summary.id());
                                                }
                                        } else {
                                                ShopBuybackSummary summary = selectedOffer();
                                                if (summary != null && !summary.locked() && summary.hasEnough()) {
                                                        sellOffer(summary.id());
                                                }
                                        }
                                        return true;
                                }
                        }
                }
                return super.m_6375_(mouseX, mouseY, button);
        }

        /**
         * Steps the quantity by delta within 1..currentMaxQuantity: minus at 1 stays 1, and plus
         * at a stock of 5 stays 5. While editing, the typed text follows the new value.
         */
        private void changeQuantity(int delta) {
                int max = currentMaxQuantity();
                quantity = Math.max(1, Math.min(max, quantity + delta));
                if (editingQuantity) {
                        quantityEditText = Integer.toString(quantity);
                }
        }

        /**
         * Falls back to MAX_QUANTITY_CAP when there is no selection or it has been filtered out of
         * view.
         */
        private int currentMaxQuantity() {
                if (buyMode) {
                        ShopProductSummary summary = selectedProduct();
                        return summary != null ? maxQuantityFor(summary) : MAX_QUANTITY_CAP;
                }
                ShopBuybackSummary summary = selectedOffer();
                return summary != null ? maxQuantityFor(summary) : MAX_QUANTITY_CAP;
        }

        /**
         * Applies the typed digits at once, clamped to 1..currentMaxQuantity: "0" gives 1, and
         * "75" against a stock of 5 gives 5. Empty text keeps the previous quantity.
         */
        private void applyTypedQuantity() {
                if (quantityEditText.isEmpty()) {
                        return;
                }
                try {
                        int parsed = Integer.parseInt(quantityEditText);
                        quantity = Math.max(1, Math.min(currentMaxQuantity(), parsed));
                } catch (NumberFormatException ignored) {
                }
        }

        /**
         * Ends editing and replaces the typed text with the clamped quantity, so a typed "75" that
         * was clamped now reads "5".
         */
        private void commitQuantityEdit() {
                if (editingQuantity) {
                        editingQuantity = false;
                        quantityEditText = Integer.toString(quantity);
                }
        }

        @Override
        public boolean m_5534_(char codePoint, int modifiers) {
                // Accepts only digit characters and at most two of them while editing, which keeps
                // typed values at or below 99; other characters fall through to the superclass.
                if (editingQuantity && Character.isDigit(codePoint) && quantityEditText.length() < 2) {
                        quantityEditText += codePoint;
                        applyTypedQuantity();
                        return true;
                }
                return super.m_5534_(codePoint, modifiers);
        }

        @Override
        public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
                if (editingQuantity) {
                        // Backspace removes one digit and re-applies what remains; on empty text
                        // the quantity is left unchanged. The key is consumed even when there is
                        // nothing to delete.
                        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                                if (!quantityEditText.isEmpty()) {
                                        quantityEditText = quantityEditText.substring(0, quantityEditText.length() - 1);
                                        applyTypedQuantity();
                                }
                                return true;
                        }
                        // Enter and Escape both end the edit and are consumed, so Escape does not
                        // reach the superclass handler while the quantity is being edited.
                        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER
                                        || keyCode == GLFW.GLFW_KEY_ESCAPE) {
                                commitQuantityEdit();
                                return true;
                        }
                }
                return super.m_7933_(keyCode, scanCode, modifiers);
        }

        @Override
        public boolean m_7043_() {
                return false;
        }
}
