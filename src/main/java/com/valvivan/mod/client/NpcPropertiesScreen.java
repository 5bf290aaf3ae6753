/*
 * Shows one NPC's property list as a paged grid of cards, with a detail panel and pay/sell buttons
 * for the selected property. Each instance is fixed to one page and one selection: clicking a
 * card, turning a page or receiving new data builds a new screen through reopen, open or
 * onPropertiesUpdated rather than changing fields in place. m_7856_ derives all positions from the
 * window size. Rendering and m_6375_ use the same geometry, so what is drawn is what gets hit. Pay
 * Tax sends a packet directly, while selling first shows a confirmation dialog that sends its
 * packet and then returns to this same instance.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.property.PropertyTaxStatus;
import com.valvivan.mod.data.property.PropertyTaxSummary;
import com.valvivan.mod.data.shop.NpcShopCost;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.AbandonPropertyPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.PayPropertyTaxPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Properties screen of the NPC player menu. Renders the property list as a
 * 4-wide x 5-tall grid of 20 per page:
 *
 * <ul>
 *   <li>Title band: face icon, NPC name/profession/relationship.</li>
 *   <li>Left grid: each card uses {@code store_item.png} as its background
 *       frame and shows the {@code properties.png} 16x16 icon centered
 *       inside it. Click selects and shows territory details in the right
 *       panel.</li>
 *   <li>Pagination: prev/next arrow buttons on the row of the page-number
 *       label below the grid.</li>
 *   <li>Right panel: selected territory's name/type/owner/status, tax info,
 *       policy, and the "Pay Tax" and sell buttons.</li>
 * </ul>
 *
 * Re-created whenever an updated property list arrives. Selection and page
 * are preserved across re-opens.
 */
public class NpcPropertiesScreen extends ValviVanScreen {

    /**
     * White with alpha 0x50 (80 of 255), laid over a hovered card or an enabled hovered Pay Tax
     * button.
     */
    private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF;

    // --- Header: face icon + name/profession, anchored by a title band.
    private static final int FACE_FRAME_SIZE = 34;
    /**
     * The transparent opening inside the 34px face frame; the portrait is drawn into it.
     */
    private static final int FACE_HOLE_SIZE = 30;
    /**
     * (34 - 30) / 2 = 2, so the portrait sits 2px inside the frame on every side.
     */
    private static final int FACE_HOLE_OFFSET = (FACE_FRAME_SIZE - FACE_HOLE_SIZE) / 2;
    private static final int ICON_SIZE = 32;
    private static final int HEADER_SIDE_INSET = 16;
    private static final int NAME_LINE_HEIGHT = 16;
    /**
     * About 1.78: a 9px font line scaled by 32/18 comes out at 16px, which is NAME_LINE_HEIGHT.
     */
    private static final float NAME_FONT_SCALE = 32f / 18f;

    // --- Texture ---
    private static final int STORAGE_BG_WIDTH = 464;
    /**
     * The background is drawn 1:1, so the interior offsets below are pixel positions within this
     * 464x360 image.
     */
    private static final int STORAGE_BG_HEIGHT = 360;
    /**
     * The left interior spans x 11..227 of the texture (11 + 216) and holds the grid.
     */
    private static final int LEFT_INTERIOR_X = 11;
    /**
     * The right interior spans x 235..451 (235 + 216) and holds the details and buttons.
     */
    private static final int RIGHT_INTERIOR_X = 235;
    private static final int INTERIOR_WIDTH = 216;
    private static final int TITLE_BAND_TOP = 15;
    private static final int TITLE_BAND_HEIGHT = 42;
    /**
     * Vertical offset where the grid and the details text both start.
     */
    private static final int CONTENT_TOP = 91;
    private static final int CONTENT_HEIGHT = 258;
    private static final int TEXT_PADDING = 8;

    // --- Grid ---
    private static final int GRID_COLS = 4;
    private static final int GRID_ROWS = 5;
    /**
     * 4 x 5 = 20 rows per page; it drives the page count and the slice taken in the constructor.
     */
    private static final int PAGE_SIZE = GRID_COLS * GRID_ROWS;
    private static final int CARD_TEXTURE_WIDTH = 30;
    /**
     * 30 * 16 / 10 = 48: the 30px-wide card texture is stretched horizontally to a 48px card.
     */
    private static final int CARD_WIDTH = CARD_TEXTURE_WIDTH * 16 / 10;
    private static final int CARD_HEIGHT = 41;
    private static final int CARD_GAP = 4;
    private static final int GRID_SIDE_MARGIN = 6;
    /**
     * The property icon is drawn 1:1 and centred in the 48x41 card, at offset (16, 12).
     */
    private static final int CARD_ICON_SIZE = 16;

    /**
     * Side of the square page arrows, used both to draw them and for their click boxes.
     */
    private static final int STEPPER_SIZE = 12;

    // --- Right panel ---
    private static final int ACTION_BUTTON_HEIGHT = 20;
    /**
     * Caps the tax cost icons at 3; any further costs are not drawn.
     */
    private static final int MAX_PRICE_ICONS = 3;

    private static final ResourceLocation FACE_TEXTURE = icon("face");
    private static final ResourceLocation STORAGE_BACKGROUND_TEXTURE = icon("storage_background");
    private static final ResourceLocation STORE_ITEM_TEXTURE = icon("store_item");
    private static final ResourceLocation PROPERTIES_ICON = icon("properties");

    /**
     * Builds a location under textures/gui/npc_menu/ from a bare name; the icon constants above
     * and below call it during class initialisation.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("valvivan", "textures/gui/npc_menu/" + name + ".png");
    }

    private static final ResourceLocation NEXT_PAGE_TEXTURE = icon("next_page");
    private static final ResourceLocation ACTION_BUTTON_TEXTURE = icon("action_button");
    /**
     * Equals detailsTextWidth (216 - 2 * 8 = 200), so the button texture is not stretched
     * horizontally.
     */
    private static final int ACTION_BUTTON_TEXTURE_WIDTH = 200;
    /**
     * Passed to ClientSkinCache.resolve as the fallback for both the auto-skin and custom-portrait
     * paths.
     */
    private static final ResourceLocation PORTRAIT_FALLBACK =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    private final ValviVanNpc npc;
    private final OpenNpcPlayerMenuPacket relationshipData;
    /**
     * The full list across all pages; reopen passes it unchanged, so paging never refetches.
     */
    private final List<PropertyTaxSummary> allProperties;
    /**
     * Only the rows of the current page, in list order; card index i maps to column i % 4 and row
     * i / 4.
     */
    private final List<PropertyTaxSummary> pageRows = new ArrayList<>();
    private final int page;
    private final int totalPages;
    /**
     * Shown above the panel; only onPropertiesUpdated supplies one, because open and reopen pass
     * null.
     */
    private final Component statusMessage;

    /**
     * Territory id in string form, matched against territoryId().toString(); it can name a row on
     * another page, in which case nothing is shown as selected.
     */
    private String selectedId;

    // Layout computed in init (panel origin on the source 464x360 texture).
    private int panelLeft, panelTop;
    /**
     * Header positions set in m_7856_ and read by drawHeader.
     */
    private int portraitX, portraitY, headerCenterX, nameY, professionY;
    private boolean hasProfession;
    private String nameText, professionText;
    private int relationshipRight, relationshipY;
    private String relationshipText;
    private int gridLeft, gridTop;
    private int detailsTextLeft, detailsTextWidth, detailsCenterX;
    /**
     * Button rectangles shared by drawDetails and the is*ButtonHovered hit tests, so the drawn and
     * clickable areas match.
     */
    private int payButtonTop, abandonButtonTop, actionButtonLeft, actionButtonWidth;
    /**
     * pageLabelText is null when there is only one page, and that null turns off both arrow
     * drawing and arrow clicks.
     */
    private int pageLabelY, prevArrowX, nextArrowX;
    private String pageLabelText;

    public NpcPropertiesScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData,
                               List<PropertyTaxSummary> properties, int page, String selectedId,
                               Component statusMessage) {
        // The constructor does all the data slicing, so a new instance is needed for every page or
        // selection change.
        super(Component.m_237115_("valvivan.screen.properties.title"));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.allProperties = properties;
        this.selectedId = selectedId;
        this.statusMessage = statusMessage;
        // Ceiling division with a floor of 1: 0 or 20 items give 1 page, 21 items give (21 + 19) /
        // 20 = 2.
        this.totalPages = Math.max(1, (properties.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the requested page to 0..totalPages-1, e.g. page 5 with 2 pages becomes 1 and -1
        // becomes 0; this also covers a list that shrank in an update.
        this.page = Math.max(0, Math.min(page, totalPages - 1));
        int start = this.page * PAGE_SIZE;
        // For page 1 of 21 items, start = 20 and end = min(21, 40) = 21, so one row is copied.
        int end = Math.min(properties.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            pageRows.add(properties.get(i));
        }
        // Selects the first row of the page only when no id was passed; a passed id is kept even
        // if it no longer matches any row.
        if (this.selectedId == null && !pageRows.isEmpty()) {
            this.selectedId = pageRows.get(0).territoryId().toString();
        }
    }

    /** Opens a fresh screen seeded with the property list from the menu packet. */
    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        // Always starts at page 0 with no selection, so the constructor selects the first property
        // if one exists.
        Minecraft.m_91087_().m_91152_(new NpcPropertiesScreen(npc, relationshipData,
                relationshipData.properties(), 0, null, null));
    }

    /**
     * Rebuilds the screen with the same list; passing null clears the status message on any
     * click-driven change.
     */
    private void reopen(int newPage, String newSelectedId) {
        Minecraft.m_91087_().m_91152_(new NpcPropertiesScreen(npc, relationshipData,
                allProperties, newPage, newSelectedId, null));
    }

    /** Re-creates the screen with an updated property list and a status message. */
    public void onPropertiesUpdated(List<PropertyTaxSummary> updated, Component message) {
        // Keeps this page and selection; the constructor clamps the page, and a selected id that
        // has vanished leaves the details panel showing the select prompt.
        Minecraft.m_91087_().m_91152_(new NpcPropertiesScreen(npc, relationshipData,
                updated, this.page, this.selectedId, message));
    }

    // ==================== Data lookup ====================

    private PropertyTaxSummary selectedProperty() {
        // The search covers pageRows only, so a selection from another page returns null here.
        if (selectedId == null) return null;
        for (PropertyTaxSummary row : pageRows) {
            if (row.territoryId().toString().equals(selectedId)) return row;
        }
        return null;
    }

    private static Item resolveItem(String itemId) {
        return ForgeRegistries.ITEMS
                .getValue(ResourceLocation.m_135820_(itemId));
    }

    private static ItemStack stackOf(String itemId, int count) {
        Item item = resolveItem(itemId);
        // A null item yields the empty stack, which drawDetails skips while still reserving its
        // slot.
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack =
                new ItemStack(item, 1);
        // Counts of zero or below are raised to 1 before use as the icon's count.
        stack.m_41764_(Math.max(1, count));
        return stack;
    }

    // ==================== Setup ====================

    @Override
    protected void m_7856_() {
        super.m_7856_();

        final int centerX = f_96543_ / 2;
        relationshipText = NpcInfoTagsRenderer.relationshipLabel(
                relationshipData.friendshipScore(),
                relationshipData.romanceStatus(), relationshipData.romanceScore(),
                relationshipData.relationshipConfig());
        nameText = npc.getEffectiveName();
        professionText = npc.getProfession();
        // getProfession must not return null here, since isEmpty is called on it.
        hasProfession = !professionText.isEmpty();

        // Centres the 360px panel vertically with a 10px floor: height 480 gives 60, and height
        // 300 gives -30, which is raised to 10.
        panelTop = Math.max(10, (f_96544_ - STORAGE_BG_HEIGHT) / 2);
        // Can be negative when the window is narrower than 464px; nothing clamps it.
        panelLeft = centerX - (STORAGE_BG_WIDTH / 2);

        int headerLeft = panelLeft + LEFT_INTERIOR_X;
        // panelLeft + 451, the right edge of the right interior; the header spans both panels.
        int headerRight = panelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH;
        int headerTop = panelTop + TITLE_BAND_TOP;
        portraitX = headerLeft + HEADER_SIDE_INSET;
        // (42 - 34) / 2 = 4, which centres the face frame in the title band.
        portraitY = headerTop + ((TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2);
        headerCenterX = panelLeft + (STORAGE_BG_WIDTH / 2);

        int lineHeight = f_96547_.f_92710_;
        // Moves both text lines down 2px.
        int opticalNudge = 2;
        if (hasProfession) {
            // With a 9px font this is 16 + 2 + 9 = 27, so nameY = headerTop + (42 - 27) / 2 + 2 =
            // headerTop + 9 and professionY = nameY + 18.
            int textBlockHeight = NAME_LINE_HEIGHT + 2 + lineHeight;
            nameY = headerTop + ((TITLE_BAND_HEIGHT - textBlockHeight) / 2) + opticalNudge;
            professionY = nameY + NAME_LINE_HEIGHT + 2;
        } else {
            // Without a profession the name alone is centred: (42 - 16) / 2 + 2 gives headerTop +
            // 15.
            nameY = headerTop + ((TITLE_BAND_HEIGHT - NAME_LINE_HEIGHT) / 2) + opticalNudge;
            professionY = nameY;
        }

        relationshipRight = headerRight - HEADER_SIDE_INSET;
        // Uses the same +4 offset as portraitY, so the relationship label is top-aligned with the
        // face frame at the opposite edge.
        relationshipY = headerTop + ((TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2);

        // Left: 4x5 grid + prev/next + page label, centered in the left panel.
        int contentTop = panelTop + CONTENT_TOP;
        int leftPanelX = panelLeft + LEFT_INTERIOR_X;
        // 4 * (48 + 4) - 4 = 204 wide and 5 * (41 + 4) - 4 = 221 tall, with no gap after the last
        // card.
        int gridWidth = GRID_COLS * (CARD_WIDTH + CARD_GAP) - CARD_GAP;
        int gridHeight = GRID_ROWS * (CARD_HEIGHT + CARD_GAP) - CARD_GAP;
        gridLeft = leftPanelX + GRID_SIDE_MARGIN;
        gridTop = contentTop + 8;
        // The page label and arrows sit 4px below the grid, at gridTop + 225.
        pageLabelY = gridTop + gridHeight + 4;
        prevArrowX = gridLeft;
        // gridLeft + 204 - 12 = gridLeft + 192, so the next arrow's right edge lines up with the
        // grid's right edge.
        nextArrowX = gridLeft + gridWidth - STEPPER_SIZE;
        pageLabelText = totalPages > 1
                ? Component.m_237110_("valvivan.quest_menu.page_label",
                        page + 1, totalPages).getString()
                : null;

        // Right: details + Pay Tax + Abandon, centered in the right panel.
        detailsTextLeft = panelLeft + RIGHT_INTERIOR_X + TEXT_PADDING;
        detailsTextWidth = INTERIOR_WIDTH - (TEXT_PADDING * 2);
        detailsCenterX = panelLeft + RIGHT_INTERIOR_X + (INTERIOR_WIDTH / 2);
        actionButtonLeft = detailsTextLeft;
        actionButtonWidth = detailsTextWidth;
        // contentTop + 258 - 20 - 8 = contentTop + 230, which anchors the sell button 8px above
        // the content bottom.
        abandonButtonTop = contentTop + CONTENT_HEIGHT - ACTION_BUTTON_HEIGHT - TEXT_PADDING;
        // The pay button sits 4px above the sell button, at contentTop + 206.
        payButtonTop = abandonButtonTop - ACTION_BUTTON_HEIGHT - 4;
    }

    // ==================== Rendering ====================

    private boolean isCardHovered(double mouseX, double mouseY, int cardX, int cardY) {
        // The bounds are inclusive at both ends, so a card spans 49x42 clickable pixels; the 4px
        // gaps keep neighbouring cards from overlapping.
        return mouseX >= cardX && mouseX <= cardX + CARD_WIDTH
                && mouseY >= cardY && mouseY <= cardY + CARD_HEIGHT;
    }

    private boolean isPayButtonHovered(double mouseX, double mouseY) {
        return mouseX >= actionButtonLeft
                && mouseX <= actionButtonLeft + actionButtonWidth
                && mouseY >= payButtonTop
                && mouseY <= payButtonTop + ACTION_BUTTON_HEIGHT;
    }

    private boolean isAbandonButtonHovered(double mouseX, double mouseY) {
        return mouseX >= actionButtonLeft
                && mouseX <= actionButtonLeft + actionButtonWidth
                && mouseY >= abandonButtonTop
                && mouseY <= abandonButtonTop + ACTION_BUTTON_HEIGHT;
    }

    /**
     * Draws the portrait first and the face frame over it, so the frame hides the portrait's
     * edges.
     */
    private void drawHeader(GuiGraphics graphics) {
        String portraitImageId = relationshipData.portraitImageId();
        // An empty or null portrait id switches to the NPC's own skin, cropped to its face.
        boolean auto = portraitImageId == null || portraitImageId.isEmpty();
        ResourceLocation texture = auto
                ? ClientSkinCache.resolve(npc.getEffectiveSkinId(), PORTRAIT_FALLBACK)
                : ClientSkinCache.resolve(portraitImageId, PORTRAIT_FALLBACK);
        int contentX = portraitX + FACE_HOLE_OFFSET;
        int contentY = portraitY + FACE_HOLE_OFFSET;
        if (auto) {
            // Samples the 8x8 region at (8, 8) of a 64x64 texture, the face area of the standard
            // player skin layout, and scales it to 30x30.
            graphics.m_280411_(texture, contentX, contentY,
                    FACE_HOLE_SIZE, FACE_HOLE_SIZE, 8, 8, 8, 8, 64, 64);
        } else {
            int[] dims = ClientSkinCache.getDimensions(portraitImageId);
            if (dims != null) {
                // Takes a centred square crop: a 200x100 image gives cropSize 100, cropX 50 and
                // cropY 0.
                int cropSize = Math.min(dims[0], dims[1]);
                int cropX = (dims[0] - cropSize) / 2;
                int cropY = (dims[1] - cropSize) / 2;
                graphics.m_280411_(texture, contentX, contentY,
                        FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                        cropX, cropY, cropSize, cropSize, dims[0], dims[1]);
            } else {
                // With no known dimensions, the whole texture is treated as 1x1 and stretched
                // across the hole, so non-square images are distorted.
                graphics.m_280411_(texture, contentX, contentY,
                        FACE_HOLE_SIZE, FACE_HOLE_SIZE, 0, 0, 1, 1, 1, 1);
            }
        }
        graphics.m_280163_(FACE_TEXTURE, portraitX, portraitY, 0, 0,
                FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE);

        // Pushes the pose, translates to the header centre and scales, so the name is drawn
        // centred at (0, 0) in scaled space; the pop keeps the scale from reaching later drawing.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(headerCenterX, nameY, 0f);
        graphics.m_280168_().m_85841_(NAME_FONT_SCALE, NAME_FONT_SCALE, 1f);
        graphics.m_280137_(f_96547_, nameText, 0, 0, 0xFFFFFF);
        graphics.m_280168_().m_85849_();

        if (hasProfession) {
            graphics.m_280137_(f_96547_, professionText, headerCenterX, professionY, 0xCCCCCC);
        }

        // Right-aligned by subtracting the string width from relationshipRight.
        graphics.m_280056_(f_96547_, relationshipText,
                relationshipRight - f_96547_.m_92895_(relationshipText), relationshipY, 0xFF77FF, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn before the super render call so that anything the superclass draws ends up above
        // the background.
        graphics.m_280163_(STORAGE_BACKGROUND_TEXTURE, panelLeft, panelTop, 0, 0,
                STORAGE_BG_WIDTH, STORAGE_BG_HEIGHT, STORAGE_BG_WIDTH, STORAGE_BG_HEIGHT);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        drawHeader(graphics);

        if (statusMessage != null && !statusMessage.getString().isEmpty()) {
            // Placed 12px above the panel, outside the background texture.
            graphics.m_280653_(f_96547_, statusMessage,
                    headerCenterX, panelTop - 12, 0xFFFF55);
        }

        // Kept during the loop and drawn last so the tooltip sits above the details panel; the
        // cards do not overlap, so at most one card sets it.
        List<FormattedCharSequence> hoveredTooltip = null;

        if (pageRows.isEmpty()) {
            graphics.m_280137_(f_96547_,
                    Component.m_237115_("valvivan.properties.none").getString(),
                    panelLeft + LEFT_INTERIOR_X + (INTERIOR_WIDTH / 2),
                    gridTop + 20, 0x888888);
        }

        for (int i = 0; i < pageRows.size(); i++) {
            PropertyTaxSummary summary = pageRows.get(i);
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int x = gridLeft + col * (CARD_WIDTH + CARD_GAP);
            int y = gridTop + row * (CARD_HEIGHT + CARD_GAP);
            // A selected card shows the blue tint even when hovered; hover white appears only on
            // unselected cards.
            boolean selected = summary.territoryId().toString().equals(selectedId);
            boolean hovered = isCardHovered(mouseX, mouseY, x, y);

            // Stretches the 30px-wide card texture to 48px wide at full height.
            graphics.m_280411_(STORE_ITEM_TEXTURE, x, y, CARD_WIDTH, CARD_HEIGHT, 0, 0,
                    CARD_TEXTURE_WIDTH, CARD_HEIGHT, CARD_TEXTURE_WIDTH, CARD_HEIGHT);
            if (selected) {
                graphics.m_280509_(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, 0x605588FF);
            } else if (hovered) {
                graphics.m_280509_(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, HOVER_OVERLAY_COLOR);
            }

            int iconX = x + ((CARD_WIDTH - CARD_ICON_SIZE) / 2);
            int iconY = y + ((CARD_HEIGHT - CARD_ICON_SIZE) / 2);
            graphics.m_280163_(PROPERTIES_ICON, iconX, iconY, 0, 0,
                    CARD_ICON_SIZE, CARD_ICON_SIZE, CARD_ICON_SIZE, CARD_ICON_SIZE);

            if (hovered) {
                hoveredTooltip = List.of(
                        Component.m_237113_(summary.name()).m_7532_(),
                        Component.m_237113_(summary.status().displayName())
                                .m_130938_(s -> s.m_178520_(summary.status().color()))
                                .m_7532_());
            }
        }

        if (pageLabelText != null) {
            // Works out to panelLeft + 11 + (6 + 204 + 6) / 2 = panelLeft + 119, the centre of the
            // left interior.
            int listCenterX = panelLeft + LEFT_INTERIOR_X + (GRID_SIDE_MARGIN
                    + GRID_COLS * (CARD_WIDTH + CARD_GAP) - CARD_GAP + GRID_SIDE_MARGIN) / 2;
            graphics.m_280137_(f_96547_, pageLabelText,
                    listCenterX, pageLabelY, 0xAAAAAA);
            // The previous page arrow is the next page texture mirrored horizontally.
            if (page > 0) {
                // The source u starts at 12 with a width of -12, so the texture is sampled right
                // to left.
                graphics.m_280411_(NEXT_PAGE_TEXTURE, prevArrowX, pageLabelY - 1,
                        STEPPER_SIZE, STEPPER_SIZE,
                        STEPPER_SIZE, 0, -STEPPER_SIZE, STEPPER_SIZE,
                        STEPPER_SIZE, STEPPER_SIZE);
            }
            // Each arrow is drawn only when its direction has a page, matching the checks in
            // m_6375_.
            if (page < totalPages - 1) {
                graphics.m_280163_(NEXT_PAGE_TEXTURE, nextArrowX, pageLabelY - 1, 0, 0,
                        STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
            }
        }

        drawDetails(graphics, mouseX, mouseY);

        if (hoveredTooltip != null) {
            graphics.m_280245_(f_96547_, hoveredTooltip, mouseX, mouseY);
        }
    }

    private void drawDetails(GuiGraphics graphics, int mouseX, int mouseY) {
        // A null result covers both no properties and a selection that is not on this page.
        PropertyTaxSummary summary = selectedProperty();

        if (summary == null) {
            graphics.m_280137_(this.f_96547_,
                    Component.m_237115_("valvivan.shop.select_item").getString(),
                    detailsCenterX,
                    panelTop + CONTENT_TOP + CONTENT_HEIGHT / 2,
                    0xAAAAAA);
            return;
        }

        // Each line below advances y by 11 to 13px; the 12px step after the name separates the
        // title from the rest.
        int y = panelTop + CONTENT_TOP + TEXT_PADDING;

        graphics.m_280137_(this.f_96547_, summary.name(),
                detailsCenterX, y, 0xFFD966);
        y += 12;

        // The local player's name serves as the owner display.
        String ownerName = f_96541_ != null && f_96541_.f_91074_ != null
                ? f_96541_.f_91074_.m_36316_().getName() : "?";
        graphics.m_280137_(this.f_96547_,
                Component.m_237110_("valvivan.property_detail.type",
                        summary.typeDisplayName()).getString(),
                detailsCenterX, y, 0xAAAAAA);
        y += 11;

        graphics.m_280137_(this.f_96547_,
                Component.m_237110_("valvivan.property_detail.owner", ownerName).getString(),
                detailsCenterX, y, 0xAAAAAA);
        y += 11;

        graphics.m_280137_(this.f_96547_,
                Component.m_237110_("valvivan.property_detail.status", summary.status().displayName()).getString(),
                detailsCenterX, y, summary.status().color());
        y += 13;

        // Tax status / due info (amount required when overdue).
        if (summary.taxEnabled()) {
            // When the tax is overdue, only the amount-due label is shown; the due date and tax
            // label are skipped.
            if (summary.status() == PropertyTaxStatus.OVERDUE) {
                graphics.m_280137_(this.f_96547_,
                        Component.m_237115_("valvivan.property_detail.amount_due").getString(),
                        detailsCenterX, y, 0xAAAAAA);
            } else {
                // A remaining count of zero or less shows the "today" text instead of a day count.
                String nextDue = summary.daysRemaining() <= 0L
                        ? Component.m_237115_("valvivan.property_detail.today").getString()
                        : Component.m_237110_("valvivan.property_detail.days",
                                summary.daysRemaining()).getString();

                graphics.m_280137_(this.f_96547_,
                        Component.m_237110_("valvivan.property_detail.next_due", nextDue).getString(),
                        detailsCenterX, y, 0xAAAAAA);
                y += 11;

                graphics.m_280137_(this.f_96547_,
                        Component.m_237115_("valvivan.property_detail.tax").getString(),
                        detailsCenterX, y, 0xAAAAAA);
            }
            // This step is shared by both branches and moves below the label that sits directly
            // above the cost row.
            y += 11;

            List<NpcShopCost> costs = summary.taxAmount();
            // An empty cost list is shown as the free label rather than as no icons.
            if (costs.isEmpty()) {
                graphics.m_280137_(this.f_96547_,
                        Component.m_237115_("valvivan.shop_product.free").getString(),
                        detailsCenterX, y, 0xFFFFFF);
            } else {
                int shown = Math.min(costs.size(), MAX_PRICE_ICONS);
                // Centres a row of 20px slots: 3 costs start at centre - 30, 2 at centre - 20.
                int coinX = detailsCenterX - (shown * 10);
                for (int i = 0; i < shown; i++) {
                    NpcShopCost cost = costs.get(i);
                    ItemStack stack =
                            stackOf(cost.itemId(), cost.quantity());
                    if (!stack.m_41619_()) {
                        graphics.m_280480_(stack, coinX, y);
                        graphics.m_280370_(this.f_96547_, stack, coinX, y);
                    }
                    // Advances even after a skipped empty stack, so an unknown item leaves a gap
                    // instead of shifting the other icons.
                    coinX += 20;
                }
            }

            // Policy text, then the missed-payment count below.
            y += 22;
            graphics.m_280137_(this.f_96547_,
                    Component.m_237110_("valvivan.property_detail.policy", summary.policy()).getString(),
                    detailsCenterX, y, 0xAAAAAA);
            y += 11;
            graphics.m_280137_(this.f_96547_,
                    Component.m_237110_("valvivan.property_detail.missed_payments",
                            summary.missedPayments(), summary.missedThreshold()).getString(),
                    detailsCenterX, y, 0xAAAAAA);
        } else {
            graphics.m_280137_(this.f_96547_,
                    Component.m_237115_("valvivan.property_detail.no_tax_configured").getString(),
                    detailsCenterX, y, 0xAAAAAA);
        }

        // Pay Tax button — disabled if the property has no tax enabled (can't pay nothing).
        boolean canPay = summary.taxEnabled();
        boolean payHovered = canPay && isPayButtonHovered(mouseX, mouseY);
        graphics.m_280411_(ACTION_BUTTON_TEXTURE, actionButtonLeft, payButtonTop,
                actionButtonWidth, ACTION_BUTTON_HEIGHT, 0, 0,
                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT,
                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT);
        if (!canPay) {
            graphics.m_280509_(actionButtonLeft, payButtonTop,
                    actionButtonLeft + actionButtonWidth,
                    payButtonTop + ACTION_BUTTON_HEIGHT, 0x90000000);
        } else if (payHovered) {
            graphics.m_280509_(actionButtonLeft, payButtonTop,
                    actionButtonLeft + actionButtonWidth,
                    payButtonTop + ACTION_BUTTON_HEIGHT, HOVER_OVERLAY_COLOR);
        }
        graphics.m_280137_(this.f_96547_,
                Component.m_237115_("valvivan.property_detail.pay_tax").getString(),
                actionButtonLeft + actionButtonWidth / 2,
                payButtonTop + (ACTION_BUTTON_HEIGHT - f_96547_.f_92710_) / 2,
                canPay ? 0xFFFFFF : 0x888888);

        // Abandon (sell back) button — always available.
        boolean abandonHovered = isAbandonButtonHovered(mouseX, mouseY);
        graphics.m_280411_(ACTION_BUTTON_TEXTURE, actionButtonLeft, abandonButtonTop,
                actionButtonWidth, ACTION_BUTTON_HEIGHT, 0, 0,
                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT,
                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT);
        // The red tint is always drawn, and hovering darkens it from alpha 0x70 to 0x90.
        graphics.m_280509_(actionButtonLeft, abandonButtonTop,
                actionButtonLeft + actionButtonWidth,
                abandonButtonTop + ACTION_BUTTON_HEIGHT,
                abandonHovered ? 0x902F0000 : 0x702F0000);
        graphics.m_280137_(this.f_96547_,
                Component.m_237115_("valvivan.property_detail.sell_property").getString(),
                actionButtonLeft + actionButtonWidth / 2,
                abandonButtonTop + (ACTION_BUTTON_HEIGHT - f_96547_.f_92710_) / 2,
                0xFFFFFF);
    }

    // ==================== Actions ====================

    private void payTax() {
        // Sends only the NPC's entity id and the territory id; this screen does not change until
        // onPropertiesUpdated builds a new one.
        PropertyTaxSummary summary = selectedProperty();
        if (summary == null) return;
        NetworkHandler.CHANNEL.sendToServer(
                new PayPropertyTaxPacket(npc.m_19879_(), summary.territoryId()));
    }

    private void confirmAbandon() {
        PropertyTaxSummary summary = selectedProperty();
        if (summary == null) return;
        // The summary is captured when the dialog opens, so the packet names that territory
        // whatever happens afterwards.
        Minecraft.m_91087_().m_91152_(new ConfirmScreen(
                confirmed -> {
                    if (confirmed) {
                        NetworkHandler.CHANNEL.sendToServer(
                                new AbandonPropertyPacket(npc.m_19879_(), summary.territoryId()));
                        // Return to this screen after sending the request.
                        Minecraft.m_91087_().m_91152_(this);
                    } else {
                        // Cancelling returns to this same instance, which still has its page and
                        // selection.
                        Minecraft.m_91087_().m_91152_(this);
                    }
                },
                Component.m_237115_("valvivan.property_detail.confirm_sell_title"),
                Component.m_237110_("valvivan.property_detail.confirm_sell_message", summary.name())));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks are handled; other buttons go straight to the superclass.
        if (button == 0) {
            // Left grid click (select by reopening the screen).
            for (int i = 0; i < pageRows.size(); i++) {
                int col = i % GRID_COLS;
                int row = i / GRID_COLS;
                int x = gridLeft + col * (CARD_WIDTH + CARD_GAP);
                int y = gridTop + row * (CARD_HEIGHT + CARD_GAP);
                if (isCardHovered(mouseX, mouseY, x, y)) {
                    reopen(page, pageRows.get(i).territoryId().toString());
                    return true;
                }
            }

            // Pagination arrows.
            if (pageLabelText != null && mouseY >= pageLabelY - 1
                    && mouseY <= pageLabelY - 1 + STEPPER_SIZE) {
                if (page > 0 && mouseX >= prevArrowX && mouseX <= prevArrowX + STEPPER_SIZE) {
                    // The selection id is kept when the page changes, so the details panel goes
                    // empty unless the selected property is on the new page.
                    reopen(page - 1, selectedId);
                    return true;
                }
                if (page < totalPages - 1 && mouseX >= nextArrowX && mouseX <= nextArrowX + STEPPER_SIZE) {
                    reopen(page + 1, selectedId);
                    return true;
                }
            }

            // Right panel buttons.
            PropertyTaxSummary summary = selectedProperty();
            if (summary != null) {
                // Pay is checked before sell; the two button rectangles do not overlap, so the
                // order only matters for the taxEnabled guard.
                if (summary.taxEnabled() && isPayButtonHovered(mouseX, mouseY)) {
                    payTax();
                    return true;
                }
                if (isAbandonButtonHovered(mouseX, mouseY)) {
                    confirmAbandon();
                    return true;
                }
            }
        }
        // Clicks that hit nothing here go to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
