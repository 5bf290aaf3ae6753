/*
 * Draws a fixed 464×360 bank panel for one NPC and turns clicks and typed digits into deposit or
 * withdraw requests sent to the server. Mode, selected denomination and balance are fixed for the
 * life of an instance: changing mode or currency, or receiving a new balance through
 * onBankUpdated, builds a fresh screen. Initialization computes the layout coordinates from the
 * screen size. Rendering draws the background, header, mode toggle and both columns, and the right
 * column records the currency row and stepper positions that the click handler tests against, so
 * those hit tests depend on an earlier render. Among the transaction values, only quantity and the
 * typing state change in place.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.DepositCoinsPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.WithdrawCoinsPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The NPC bank menu is a fixed-size screen.
 *
 * <ul>
 *   <li><strong>Header:</strong> face frame, name (centered) with the
 *       profession underneath when the NPC has one, and the relationship
 *       status pinned to the top-right.</li>
 *   <li><strong>Controls:</strong> the Deposit / Withdraw mode toggle.</li>
 *   <li><strong>Left column:</strong> the bank balance broken down by coin
 *       denomination, followed by the coins in the player's inventory.</li>
 *   <li><strong>Right column:</strong> the transaction — a currency row for
 *       picking the denomination, a quantity row with a click-to-type number
 *       field flanked by +/- buttons, the withdraw fee line when there is one,
 *       a preview of the bank and inventory coin counts after the transaction,
 *       and the Deposit / Withdraw action button at the bottom.</li>
 * </ul>
 *
 * The bank balance is a single number; the columns show its breakdown into
 * denominations.
 **/
public class NpcBankScreen extends ValviVanScreen {

    /* ── Palette ──────────────────────────────────────────────────────── */
    private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF;

    /** Translucent wash marking the selected mode / denomination. */
    private static final int SELECTED_TINT = 0x80305090;

    /** Face frame and the portrait opening inside it. */
    private static final int FACE_FRAME_SIZE = 34;
    /**
     * The frame is 34 wide and the opening 30, so a 2-pixel offset on each side centers the
     * opening inside the frame (2 + 30 + 2 = 34).
     */
    private static final int FACE_HOLE_SIZE = 30;
    private static final int FACE_HOLE_OFFSET = 2;
    /**
     * Width and height of a standard player skin sheet; drawPortrait samples the 8×8 face square
     * at (8, 8) from it.
     */
    private static final int SKIN_TEXTURE_SIZE = 64;

    /** Header layout: avatar on the left, name centered, relationship right. */
    private static final int HEADER_SIDE_INSET = 16;
    /**
     * NAME_FONT_SCALE is the ratio of the 16-pixel name line to a 9-unit text line, about 1.78.
     */
    private static final int NAME_LINE_HEIGHT = 16;
    private static final float NAME_FONT_SCALE = 16.0f / 9.0f;
    /**
     * Section titles scale the same way to reach 12 pixels: 12 / 9 ≈ 1.33.
     */
    private static final int SECTION_TITLE_SIZE = 12;
    private static final float SECTION_TITLE_SCALE = SECTION_TITLE_SIZE / 9.0f;
    /**
     * Size of the bar_space divider sprite, which drawDivider draws unscaled and centered.
     */
    private static final int BAR_SPACE_WIDTH = 196;
    private static final int BAR_SPACE_HEIGHT = 14;

    /** 464×360 background and its interior bands (title / controls / content). */
    private static final int BANK_BG_WIDTH = 464;
    private static final int BANK_BG_HEIGHT = 360;
    /**
     * Both interior columns are 216 wide. The left starts at x 11 and the right at x 235 within
     * the panel, so the right one ends at 451 of 464.
     */
    private static final int LEFT_INTERIOR_X = 11;
    private static final int RIGHT_INTERIOR_X = 235;
    private static final int INTERIOR_WIDTH = 216;
    /**
     * The bands stack without gaps: 15 + 42 = 57 starts the controls, 57 + 34 = 91 starts the
     * content, and 91 + 258 = 349 ends it.
     */
    private static final int TITLE_BAND_TOP = 15;
    private static final int TITLE_BAND_HEIGHT = 42;
    private static final int CONTROLS_TOP = 57;
    private static final int CONTROLS_HEIGHT = 34;
    private static final int CONTENT_TOP = 91;
    private static final int CONTENT_HEIGHT = 258;

    /**
     * Inset inside each interior column. With 8 on both sides, a column's usable width is 216 − 16
     * = 200.
     */
    private static final int TEXT_PADDING = 8;

    /** Deposit / Withdraw mode buttons. */
    private static final int MODE_BUTTON_WIDTH = 95;
    /**
     * Two 95-wide buttons plus the 8 gap make a 198-wide toggle centered on the screen.
     */
    private static final int MODE_BUTTON_HEIGHT = 26;
    private static final int MODE_BUTTON_GAP = 8;

    /**
     * Every per-denomination array here (counts, button positions, previews) is indexed in this
     * order, and bankBreakdown relies on it for its greedy split.
     */
    private static final CoinDenomination[] DENOMINATIONS = CoinDenomination.values();

    /** Currency picker buttons (same 95×26-derived button frame, shrunk). */
    private static final int CURRENCY_BUTTON_WIDTH = 44;
    /**
     * Currency buttons reuse the mode button sprite, scaled from 95×26 down to 44×26.
     */
    private static final int CURRENCY_BUTTON_HEIGHT = 26;
    private static final int CURRENCY_BUTTON_GAP = 8;
    private static final int COIN_ICON_SIZE = 16;

    /** Amount number-with-stepper row (add_button / minus_button sprites). */
    private static final int STEPPER_SIZE = 12;

    /** Click-to-type quantity cannot exceed six digits. The effective cap is
     *  min(available amount of the selected currency, QUANTITY_CAP). */
    private static final int QUANTITY_MAX_DIGITS = 6;
    /**
     * Six nines, the largest six-digit number; currentMaxQuantity uses it as a ceiling.
     */
    private static final int QUANTITY_CAP = 999999;

    /** Action button (deposit / withdraw confirm). */
    private static final int ACTION_BUTTON_HEIGHT = 20;
    /**
     * Source width of the action sprite; drawActionButton stretches it to actionButtonWidth.
     */
    private static final int ACTION_BUTTON_TEXTURE_WIDTH = 200;

    /* ── Textures ─────────────────────────────────────────────────────── */

    private static final ResourceLocation FACE_TEXTURE =
            icon("face");
    private static final ResourceLocation BANK_BACKGROUND_TEXTURE =
            icon("bank_background");
    private static final ResourceLocation MODE_BUTTON_TEXTURE =
            icon("buysell_button");
    private static final ResourceLocation ADD_BUTTON_TEXTURE =
            icon("add_button");
    private static final ResourceLocation MINUS_BUTTON_TEXTURE =
            icon("minus_button");
    private static final ResourceLocation ACTION_BUTTON_TEXTURE =
            icon("action_button");
    private static final ResourceLocation BAR_SPACE_TEXTURE =
            icon("bar_space");

    /** Built-in steve texture used when the NPC's skin/custom portrait can't be resolved. */
    private static final ResourceLocation PORTRAIT_FALLBACK =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    /**
     * Builds a path under the mod's npc_menu GUI folder. For example, "face" becomes
     * valvivan:textures/gui/npc_menu/face.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("valvivan",
                "textures/gui/npc_menu/" + name + ".png");
    }

    /* ── State ────────────────────────────────────────────────────────── */

    private final ValviVanNpc npc;
    /**
     * Supplies the relationship label inputs, the portrait image id, the withdraw fee and the
     * starting balance.
     */
    private final OpenNpcPlayerMenuPacket relationshipData;

    /**
     * Mode, denomination index and balance are final. Switching any of them means constructing a
     * new screen through reopen or onBankUpdated.
     */
    private final boolean depositMode;
    /**
     * Index into DENOMINATIONS. It is not range-checked, so callers must pass a valid index.
     */
    private final int selectedIndex;
    /**
     * Kept at least 1: the constructor, the stepper and typed input each clamp it.
     */
    private int quantity;
    /**
     * The whole bank balance as one number, split into denominations only for display.
     */
    private final long balance;
    /**
     * May be null; render skips it when it is null or its text is empty.
     */
    private final Component statusMessage;

    /* ── Layout (computed in init) ────────────────────────────────────── */

    private int panelLeft, panelTop;
    private int portraitX, portraitY;
    private int headerCenterX;
    private int nameY, professionY;
    private boolean hasProfession;
    private String nameText, professionText;
    private int relationshipRight, relationshipY;
    private String relationshipText;
    private int depositButtonX, withdrawButtonX, modeButtonsY;
    private int leftColumnLeft, rightColumnCenterX, rightColumnLeft, rightColumnWidth;
    /**
     * Set during each right-column draw, not in init, so the currency hit test uses the last
     * rendered position.
     */
    private int currencyButtonsY;
    /**
     * Left edges of the currency buttons, filled in init in DENOMINATIONS order.
     */
    private final int[] currencyButtonX = new int[DENOMINATIONS.length];
    /**
     * Stays −1 until the right column is first drawn. Mouse handling ignores the quantity row
     * while it is negative.
     */
    private int stepperY = -1;
    private int stepperMinusX, stepperPlusX;
    /**
     * True while the number is being typed. quantityEditText then holds the entered digits, which
     * may exceed the clamped quantity until the edit is committed.
     */
    private boolean editingQuantity;
    private String quantityEditText = "";
    private int actionButtonLeft, actionButtonTop, actionButtonWidth;

    /* ── Constructor ──────────────────────────────────────────────────── */

    public NpcBankScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData,
                         boolean depositMode, int selectedIndex, int quantity,
                         long balance, Component statusMessage) {
        super(Component.m_237115_("valvivan.screen.bank.title"));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.depositMode = depositMode;
        this.selectedIndex = selectedIndex;
        // A zero or negative incoming quantity becomes 1.
        this.quantity = Math.max(1, quantity);
        this.balance = balance;
        this.statusMessage = statusMessage;
    }

    /** Opens on the deposit tab with the balance carried by the packet. */
    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        // Starts in deposit mode on DENOMINATIONS index 2 with quantity 1, so the enum needs at
        // least three constants. The balance comes from the packet's bankBalance.
        Minecraft.m_91087_().m_91152_(new NpcBankScreen(
                npc, relationshipData, true, 2, 1, relationshipData.bankBalance(), null));
    }

    /**
     * Builds a replacement screen that keeps mode, denomination and quantity but shows the new
     * balance and status message. The quantity is not re-clamped against the new balance. Any
     * typing in progress is dropped, because the new instance starts with editingQuantity false.
     */
    public void onBankUpdated(long newBalance, Component message) {
        Minecraft.m_91087_().m_91152_(new NpcBankScreen(
                npc, relationshipData, depositMode, selectedIndex, quantity, newBalance, message));
    }

    /* ── Init ─────────────────────────────────────────────────────────── */

    /** Switches mode or currency by reopening the screen, so the quantity
     *  editing state starts fresh. */
    private void reopen(boolean newDepositMode, int newSelectedIndex, int newQuantity) {
        // Carries the current balance over and clears the status message by passing null.
        Minecraft.m_91087_().m_91152_(new NpcBankScreen(
                npc, relationshipData, newDepositMode, newSelectedIndex, newQuantity, balance, null));
    }

    /**
     * Computes every fixed position from the screen size before anything is drawn. For example, a
     * screen 480 tall gives panelTop (480 − 360) / 2 = 60.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Half of f_96543_ is the horizontal center shared by the panel, the header text and the
        // mode toggle.
        int centerX = this.f_96543_ / 2;

        relationshipText = NpcInfoTagsRenderer.relationshipLabel(
                relationshipData.friendshipScore(),
                relationshipData.romanceStatus(),
                relationshipData.romanceScore(),
                relationshipData.relationshipConfig());

        nameText = npc.getEffectiveName();
        professionText = npc.getProfession();
        // An empty profession string switches the header to the single-line name layout below.
        hasProfession = !professionText.isEmpty();

        // panelTop never goes above 10: a screen 300 tall would give −30 and is raised to 10.
        // panelLeft has no such clamp.
        panelTop = Math.max(10, (this.f_96544_ - BANK_BG_HEIGHT) / 2);
        panelLeft = centerX - BANK_BG_WIDTH / 2;

        int headerLeft = panelLeft + LEFT_INTERIOR_X;
        // headerRight is the right edge of the right interior column: panelLeft + 235 + 216 =
        // panelLeft + 451.
        int headerRight = panelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH;
        int titleTop = panelTop + TITLE_BAND_TOP;

        portraitX = headerLeft + HEADER_SIDE_INSET;
        // Centers the 34-pixel frame in the 42-pixel title band, (42 − 34) / 2 = 4 below titleTop.
        portraitY = titleTop + (TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2;

        headerCenterX = centerX;
        // Text is nudged down slightly for optical balance within the band.
        int opticalNudge = 2;
        if (hasProfession) {
            // Name and profession are centered as one block. With a 9-pixel line height the block
            // is 16 + 2 + 9 = 27, so nameY = titleTop + (42 − 27) / 2 + 2 = titleTop + 9 and
            // professionY = titleTop + 27.
            int textBlockHeight = NAME_LINE_HEIGHT + 2 + this.f_96547_.f_92710_;
            nameY = titleTop + (TITLE_BAND_HEIGHT - textBlockHeight) / 2 + opticalNudge;
            professionY = nameY + NAME_LINE_HEIGHT + 2;
        } else {
            // Without a profession, only the 16-pixel name is centered: titleTop + 13 + 2 =
            // titleTop + 15. professionY is unused in this case.
            nameY = titleTop + (TITLE_BAND_HEIGHT - NAME_LINE_HEIGHT) / 2 + opticalNudge;
            professionY = nameY;
        }

        relationshipRight = headerRight - HEADER_SIDE_INSET;
        // Top-aligned with the portrait frame, 4 pixels below titleTop.
        relationshipY = titleTop + (TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2;

        int controlsTop = panelTop + CONTROLS_TOP;
        int modeTotalWidth = MODE_BUTTON_WIDTH * 2 + MODE_BUTTON_GAP;
        // Deposit starts 99 left of center and withdraw 95 + 8 later, at center + 4. Both sit (34
        // − 26) / 2 = 4 below the top of the controls band.
        depositButtonX = centerX - modeTotalWidth / 2;
        withdrawButtonX = depositButtonX + MODE_BUTTON_WIDTH + MODE_BUTTON_GAP;
        modeButtonsY = controlsTop + (CONTROLS_HEIGHT - MODE_BUTTON_HEIGHT) / 2;

        int contentTop = panelTop + CONTENT_TOP;
        leftColumnLeft = panelLeft + LEFT_INTERIOR_X + TEXT_PADDING;
        rightColumnLeft = panelLeft + RIGHT_INTERIOR_X + TEXT_PADDING;
        rightColumnWidth = INTERIOR_WIDTH - TEXT_PADDING * 2;
        // panelLeft + 343 is the midpoint of the padded span from panelLeft + 243 to panelLeft +
        // 443, since the padding is equal on both sides.
        rightColumnCenterX = panelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH / 2;

        // Centers the button row on the right column. With three denominations the row is 3 × 44 +
        // 2 × 8 = 148 wide and starts 74 left of center, with a button every 52 pixels.
        int currencyRowLeft = rightColumnCenterX -
                (DENOMINATIONS.length * CURRENCY_BUTTON_WIDTH
                        + (DENOMINATIONS.length - 1) * CURRENCY_BUTTON_GAP) / 2;
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            currencyButtonX[i] = currencyRowLeft + i * (CURRENCY_BUTTON_WIDTH + CURRENCY_BUTTON_GAP);
        }

        actionButtonWidth = rightColumnWidth;
        actionButtonLeft = rightColumnLeft;
        // Anchored to the bottom, 8 pixels above the end of the content band: panelTop + 91 + 258
        // − 20 − 8 = panelTop + 321.
        actionButtonTop = contentTop + CONTENT_HEIGHT - ACTION_BUTTON_HEIGHT - 8;
    }

    /* ── Portrait (fitted crop of the configured face image) ──────────── */

    private void drawPortrait(GuiGraphics guiGraphics) {
        // An absent or empty portrait id falls back to the NPC's skin. Either lookup is given
        // PORTRAIT_FALLBACK for when it cannot be resolved.
        String portraitImageId = relationshipData.portraitImageId();
        boolean auto = (portraitImageId == null || portraitImageId.isEmpty());
        ResourceLocation texture = auto
                ? ClientSkinCache.resolve(npc.getEffectiveSkinId(), PORTRAIT_FALLBACK)
                : ClientSkinCache.resolve(portraitImageId, PORTRAIT_FALLBACK);
        int contentX = portraitX + FACE_HOLE_OFFSET;
        int contentY = portraitY + FACE_HOLE_OFFSET;
        if (auto) {
            // For skins, the 8×8 face square at (8, 8) of the 64×64 sheet is scaled up into the
            // 30×30 opening.
            guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                    8, 8, 8, 8, SKIN_TEXTURE_SIZE, SKIN_TEXTURE_SIZE);
        } else {
            int[] dims = ClientSkinCache.getDimensions(portraitImageId);
            if (dims != null) {
                // A custom image is cropped to its largest centered square. A 200×100 image gives
                // cropSize 100, cropX 50 and cropY 0.
                int cropSize = Math.min(dims[0], dims[1]);
                int cropX = (dims[0] - cropSize) / 2;
                int cropY = (dims[1] - cropSize) / 2;
                guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                        cropX, cropY, cropSize, cropSize, dims[0], dims[1]);
            } else {
                // With no known dimensions, the texture is mapped as a 1×1 region, so the whole
                // image is stretched into the square opening.
                guiGraphics.m_280411_(texture, contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                        0, 0, 1, 1, 1, 1);
            }
        }
        // The frame is drawn last, so its 2-pixel border covers the edges of the portrait.
        guiGraphics.m_280163_(FACE_TEXTURE, portraitX, portraitY, 0, 0,
                FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE);
    }

    /* ── Header ───────────────────────────────────────────────────────── */

    private void drawHeader(GuiGraphics guiGraphics) {
        drawPortrait(guiGraphics);

        // Translating before scaling keeps the name anchored at (headerCenterX, nameY), so only
        // the glyphs grow. The pop restores the pose for the unscaled text that follows.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(headerCenterX, nameY, 0);
        guiGraphics.m_280168_().m_85841_(NAME_FONT_SCALE, NAME_FONT_SCALE, 1.0f);
        guiGraphics.m_280137_(this.f_96547_, nameText, 0, 0, 0xFFFFFF);
        guiGraphics.m_280168_().m_85849_();

        if (hasProfession) {
            guiGraphics.m_280137_(this.f_96547_, professionText, headerCenterX, professionY, 0xCCCCCC);
        }
        // Right-aligned by subtracting the text width from relationshipRight, which sits 16 pixels
        // inside the header's right edge.
        guiGraphics.m_280056_(this.f_96547_, relationshipText,
                relationshipRight - this.f_96547_.m_92895_(relationshipText),
                relationshipY, 0xFF77FF, false);
    }

    /* ── Controls: Deposit / Withdraw mode toggle ─────────────────────── */

    private boolean isDepositButtonHovered(double mouseX, double mouseY) {
        // Bounds are inclusive on both sides, so the hit area is one pixel wider and taller than
        // the drawn button. Every hit test in this screen uses the same pattern.
        return mouseX >= depositButtonX && mouseX <= depositButtonX + MODE_BUTTON_WIDTH &&
                mouseY >= modeButtonsY && mouseY <= modeButtonsY + MODE_BUTTON_HEIGHT;
    }

    private boolean isWithdrawButtonHovered(double mouseX, double mouseY) {
        return mouseX >= withdrawButtonX && mouseX <= withdrawButtonX + MODE_BUTTON_WIDTH &&
                mouseY >= modeButtonsY && mouseY <= modeButtonsY + MODE_BUTTON_HEIGHT;
    }

    private void drawControls(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280163_(MODE_BUTTON_TEXTURE, depositButtonX, modeButtonsY, 0, 0,
                MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT, MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT);
        // The selected tint takes the place of the hover overlay, so hovering only highlights the
        // mode that is not active.
        if (depositMode) {
            guiGraphics.m_280509_(depositButtonX, modeButtonsY,
                    depositButtonX + MODE_BUTTON_WIDTH, modeButtonsY + MODE_BUTTON_HEIGHT, SELECTED_TINT);
        } else if (isDepositButtonHovered(mouseX, mouseY)) {
            guiGraphics.m_280509_(depositButtonX, modeButtonsY,
                    depositButtonX + MODE_BUTTON_WIDTH, modeButtonsY + MODE_BUTTON_HEIGHT, HOVER_OVERLAY_COLOR);
        }
        // The label is centered vertically, (26 − line height) / 2 below the button top.
        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.bank.deposit").getString(),
                depositButtonX + MODE_BUTTON_WIDTH / 2,
                modeButtonsY + (MODE_BUTTON_HEIGHT - this.f_96547_.f_92710_) / 2, 0xFFFFFF);

        guiGraphics.m_280163_(MODE_BUTTON_TEXTURE, withdrawButtonX, modeButtonsY, 0, 0,
                MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT, MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT);
        if (!depositMode) {
            guiGraphics.m_280509_(withdrawButtonX, modeButtonsY,
                    withdrawButtonX + MODE_BUTTON_WIDTH, modeButtonsY + MODE_BUTTON_HEIGHT, SELECTED_TINT);
        } else if (isWithdrawButtonHovered(mouseX, mouseY)) {
            guiGraphics.m_280509_(withdrawButtonX, modeButtonsY,
                    withdrawButtonX + MODE_BUTTON_WIDTH, modeButtonsY + MODE_BUTTON_HEIGHT, HOVER_OVERLAY_COLOR);
        }
        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.bank.withdraw").getString(),
                withdrawButtonX + MODE_BUTTON_WIDTH / 2,
                modeButtonsY + (MODE_BUTTON_HEIGHT - this.f_96547_.f_92710_) / 2, 0xFFFFFF);
    }

    /* ── Column drawing helpers ───────────────────────────────────────── */

    /** Left-aligned 12 px section title. */
    private void drawSectionTitle(GuiGraphics guiGraphics, String text, int x, int y) {
        // Same push, translate, scale and pop pattern as the name, so the title's top-left stays
        // at (x, y) while the text is drawn 12 pixels tall.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0);
        guiGraphics.m_280168_().m_85841_(SECTION_TITLE_SCALE, SECTION_TITLE_SCALE, 1.0f);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, 0xFFD966, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Centered variant, used for the right column's mode title.
     */
    private void drawCenteredSectionTitle(GuiGraphics guiGraphics, String text, int centerX, int y) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(centerX, y, 0);
        guiGraphics.m_280168_().m_85841_(SECTION_TITLE_SCALE, SECTION_TITLE_SCALE, 1.0f);
        guiGraphics.m_280137_(this.f_96547_, text, 0, 0, 0xFFD966);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawDivider(GuiGraphics guiGraphics, int centerX, int y) {
        // Centers the divider sprite horizontally on centerX, with its top at y.
        guiGraphics.m_280163_(BAR_SPACE_TEXTURE, centerX - BAR_SPACE_WIDTH / 2, y,
                0, 0, BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT, BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT);
    }

    /* ── Left column: read-only balance + inventory breakdown ─────────── */

    /** Splits the bank balance into coin counts, greedily in DENOMINATIONS order. */
    private long[] bankBreakdown() {
        // Each denomination takes as many whole coins as the remainder allows before moving on.
        // The result is the fewest-coins split only if DENOMINATIONS runs from largest to smallest
        // value. With values 100, 10 and 1, a balance of 1234 gives 12, 3 and 4. Any remainder
        // smaller than the last value is not shown.
        long[] counts = new long[DENOMINATIONS.length];
        long remaining = balance;
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            counts[i] = remaining / DENOMINATIONS[i].value();
            remaining -= counts[i] * DENOMINATIONS[i].value();
        }
        return counts;
    }

    /** The player's current carry count of a denomination's coin item. */
    private long inventoryCountOf(CoinDenomination denom) {
        // Returns 0 when f_96541_ or its f_91074_ is null, so drawing and the availability checks
        // still run without them.
        return f_96541_ != null && f_96541_.f_91074_ != null
                ? f_96541_.f_91074_.m_150109_().m_18947_(denom.item()) : 0;
    }

    /** A centered label above one column per denomination: coin icon with its amount below. */
    private void drawCurrencyRow(GuiGraphics guiGraphics, String label, long[] amounts, int y) {
        guiGraphics.m_280137_(this.f_96547_, label, rightColumnCenterX, y, 0xAAAAAA);
        y += this.f_96547_.f_92710_ + 2;
        // Splits the 200-pixel column evenly with integer division. With three denominations each
        // column is 66 wide and the last 2 pixels stay empty.
        int columnWidth = rightColumnWidth / DENOMINATIONS.length;
        int x = rightColumnLeft;
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            int columnCenterX = x + columnWidth / 2;
            ItemStack stack = new ItemStack(DENOMINATIONS[i].item());
            // The icon is centered in its column, and the amount goes 2 pixels below the 16-pixel
            // icon.
            guiGraphics.m_280480_(stack, columnCenterX - COIN_ICON_SIZE / 2, y);
            guiGraphics.m_280137_(this.f_96547_, Long.toString(amounts[i]), columnCenterX, y + COIN_ICON_SIZE + 2, 0xFFFFFF);
            x += columnWidth;
        }
    }

    /**
     * Draws two read-only lists, the greedy bank breakdown and the player's carried coins. Each
     * row is an icon, a name and a right-aligned count.
     */
    private void drawLeftColumn(GuiGraphics guiGraphics) {
        int y = panelTop + CONTENT_TOP + TEXT_PADDING;
        // rowRight is leftColumnLeft + 200, the padded right edge that the amounts align to.
        int rowRight = leftColumnLeft + INTERIOR_WIDTH - TEXT_PADDING * 2;

        drawSectionTitle(guiGraphics, Component.m_237115_("valvivan.bank.balance_title").getString(),
                leftColumnLeft, y);
        y += SECTION_TITLE_SIZE + 2;

        long[] bank = bankBreakdown();
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            CoinDenomination denom = DENOMINATIONS[i];
            // The icon is raised one pixel and the text lowered three, so the text sits roughly
            // centered against the 16-pixel icon. Each row then advances 18 pixels.
            guiGraphics.m_280480_(new ItemStack(denom.item()), leftColumnLeft, y - 1);
            guiGraphics.m_280056_(this.f_96547_, denom.displayName(),
                    leftColumnLeft + COIN_ICON_SIZE + 4, y + 3, 0xAAAAAA, false);
            String amount = Long.toString(bank[i]);
            guiGraphics.m_280056_(this.f_96547_, amount,
                    rowRight - this.f_96547_.m_92895_(amount), y + 3, 0xFFFFFF, false);
            y += COIN_ICON_SIZE + 2;
        }
        y += 2;
        // The divider is centered on the padded row span.
        drawDivider(guiGraphics, (leftColumnLeft + rowRight) / 2, y);
        y += BAR_SPACE_HEIGHT + 2;

        drawSectionTitle(guiGraphics, Component.m_237115_("valvivan.bank.inventory_title").getString(),
                leftColumnLeft, y);
        y += SECTION_TITLE_SIZE + 2;
        for (CoinDenomination denom : DENOMINATIONS) {
            long have = inventoryCountOf(denom);
            guiGraphics.m_280480_(new ItemStack(denom.item()), leftColumnLeft, y - 1);
            guiGraphics.m_280056_(this.f_96547_, denom.displayName(),
                    leftColumnLeft + COIN_ICON_SIZE + 4, y + 3, 0xAAAAAA, false);
            String amount = Long.toString(have);
            guiGraphics.m_280056_(this.f_96547_, amount,
                    rowRight - this.f_96547_.m_92895_(amount), y + 3, 0xFFFFFF, false);
            y += COIN_ICON_SIZE + 2;
        }
    }

    /* ── Right column: transaction composer ────────────────────────────── */

    private void drawRightColumn(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draws the transaction composer from top to bottom, advancing y after each block. It
        // records currencyButtonsY and stepperY for the click handler.
        int y = panelTop + CONTENT_TOP + TEXT_PADDING;
        // Reset first, so the quantity row counts as absent until this draw reaches it.
        stepperY = -1;

        // Mode mirrors the top toggle so the transaction direction is visible
        // while configuring the quantity.
        String modeTitle = Component.m_237115_(depositMode
                ? "valvivan.bank.deposit" : "valvivan.bank.withdraw").getString();
        drawCenteredSectionTitle(guiGraphics, modeTitle, rightColumnCenterX, y);
        y += SECTION_TITLE_SIZE + 2;

        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.bank.currency_label").getString(),
                rightColumnCenterX, y, 0xFFFFFF);
        y += this.f_96547_.f_92710_ + 2;
        currencyButtonsY = y;

        // Only one tooltip is kept; if several buttons matched, the last one wins. It is drawn at
        // the very end so it appears above the rest of the column.
        List<FormattedCharSequence> hoveredTooltip = null;
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            CoinDenomination denom = DENOMINATIONS[i];
            int x = currencyButtonX[i];
            boolean selected = i == selectedIndex;
            boolean hovered = mouseX >= x && mouseX <= x + CURRENCY_BUTTON_WIDTH
                    && mouseY >= currencyButtonsY && mouseY <= currencyButtonsY + CURRENCY_BUTTON_HEIGHT;

            // Stretches the full 95×26 mode button sprite into the 44×26 currency frame.
            guiGraphics.m_280411_(MODE_BUTTON_TEXTURE, x, currencyButtonsY,
                    CURRENCY_BUTTON_WIDTH, CURRENCY_BUTTON_HEIGHT,
                    0, 0, MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT, MODE_BUTTON_WIDTH, MODE_BUTTON_HEIGHT);
            if (selected) {
                guiGraphics.m_280509_(x, currencyButtonsY,
                        x + CURRENCY_BUTTON_WIDTH, currencyButtonsY + CURRENCY_BUTTON_HEIGHT, SELECTED_TINT);
            } else if (hovered) {
                guiGraphics.m_280509_(x, currencyButtonsY,
                        x + CURRENCY_BUTTON_WIDTH, currencyButtonsY + CURRENCY_BUTTON_HEIGHT, HOVER_OVERLAY_COLOR);
            }
            guiGraphics.m_280480_(new ItemStack(denom.item()),
                    x + (CURRENCY_BUTTON_WIDTH - COIN_ICON_SIZE) / 2,
                    currencyButtonsY + (CURRENCY_BUTTON_HEIGHT - COIN_ICON_SIZE) / 2);
            if (hovered) {
                hoveredTooltip = List.of(Component.m_237113_(denom.displayName()).m_7532_());
            }
        }
        y += CURRENCY_BUTTON_HEIGHT + 6;

        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.bank.amount_label").getString(),
                rightColumnCenterX, y, 0xFFFFFF);
        y += this.f_96547_.f_92710_ + 2;
        stepperY = y;
        // The cluster is 12 + 36 + 12 = 60 wide, centered on the column: minus at center − 30 and
        // plus at center + 18. This leaves a 36-wide number field between them, which the click
        // handler also uses.
        int stepperCluster = STEPPER_SIZE * 2 + 36;
        stepperMinusX = rightColumnCenterX - stepperCluster / 2;
        stepperPlusX = stepperMinusX + stepperCluster - STEPPER_SIZE;
        guiGraphics.m_280163_(MINUS_BUTTON_TEXTURE, stepperMinusX, y, 0, 0,
                STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
        guiGraphics.m_280163_(ADD_BUTTON_TEXTURE, stepperPlusX, y, 0, 0,
                STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
        int textLeft = stepperMinusX + STEPPER_SIZE;
        int textRight = stepperPlusX;
        // While editing, the raw typed digits and an underscore cursor are shown on a dark box
        // instead of the clamped quantity.
        if (editingQuantity) {
            guiGraphics.m_280509_(textLeft, y, textRight, y + STEPPER_SIZE, 0xFF1A1A1A);
            guiGraphics.m_280137_(this.f_96547_, quantityEditText + "_",
                    rightColumnCenterX, y + 2, 0xFFFF55);
        } else {
            guiGraphics.m_280137_(this.f_96547_, Integer.toString(quantity),
                    rightColumnCenterX, y + 2, 0xFFFFFF);
        }
        y += STEPPER_SIZE + 8;

        // Withdrawals show the fee the NPC takes, when there is one.
        if (!depositMode) {
            // The fee appears only as text; the preview below does not subtract it.
            double feePercent = relationshipData.withdrawFeePercent();
            if (feePercent > 0) {
                guiGraphics.m_280137_(this.f_96547_,
                        Component.m_237110_("valvivan.bank.withdraw_fee",
                                new Object[]{formatPercent(feePercent)}).getString(),
                        rightColumnCenterX, y, 0xFFAA55);
                y += this.f_96547_.f_92710_ + 2;
            }
        }

        // Preview math: the selected denomination's bank and inventory counts
        // after the transaction; the other denominations keep their current
        // counts.
        CoinDenomination selected = DENOMINATIONS[selectedIndex];
        // bankNow is the selected coin's entry from bankBreakdown. With a balance of 257 and values
        // 100, 10 and 1, selecting 10 gives 5. The other entries of bankAfter also come from the
        // greedy breakdown.
        long bankNow = bankBreakdown()[selectedIndex];
        long inventoryNow = inventoryCountOf(selected);
        // A second, independent breakdown array is built so that bankNow keeps the unmodified
        // count; only the selected slot is changed below.
        long[] bankAfter = bankBreakdown();
        long[] inventoryAfter = new long[DENOMINATIONS.length];
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            inventoryAfter[i] = inventoryCountOf(DENOMINATIONS[i]);
        }
        // Quantity is added to or taken from the selected slot without regrouping into other
        // denominations. Depositing 3 while carrying 2 shows the bank up by 3 and the inventory at
        // 0, because that side is clamped at zero. Withdrawals clamp the bank side the same way.
        if (depositMode) {
            bankAfter[selectedIndex] = bankNow + quantity;
            inventoryAfter[selectedIndex] = Math.max(0, inventoryNow - quantity);
        } else {
            bankAfter[selectedIndex] = Math.max(0, bankNow - quantity);
            inventoryAfter[selectedIndex] = inventoryNow + quantity;
        }

        // Two-line projection: the bank's denomination breakdown after the
        // transaction, then the player's.
        drawDivider(guiGraphics, rightColumnCenterX, y);
        y += BAR_SPACE_HEIGHT + 2;
        drawCurrencyRow(guiGraphics, Component.m_237115_("valvivan.bank.preview_bank").getString(),
                bankAfter, y);
        // Skips the label line, 2 pixels, the 16-pixel icon, the amount line and a 6-pixel gap,
        // matching what drawCurrencyRow drew.
        y += this.f_96547_.f_92710_ + 2 + COIN_ICON_SIZE + this.f_96547_.f_92710_ + 6;
        drawDivider(guiGraphics, rightColumnCenterX, y);
        y += BAR_SPACE_HEIGHT + 2;
        drawCurrencyRow(guiGraphics, Component.m_237115_("valvivan.bank.preview_inventory").getString(),
                inventoryAfter, y);

        // The button is enabled when at least one coin of the selected kind is available, whatever
        // the quantity is.
        boolean canPerform = currentAvailable() > 0;
        String actionLabel = Component.m_237115_(depositMode
                ? "valvivan.bank.deposit" : "valvivan.bank.withdraw").getString();
        drawActionButton(guiGraphics, mouseX, mouseY, actionLabel, canPerform);

        if (hoveredTooltip != null) {
            guiGraphics.m_280245_(this.f_96547_, hoveredTooltip, mouseX, mouseY);
        }
    }

    /** 5.0 → "5"; fractional values keep their decimals. */
    private static String formatPercent(double value) {
        // The long cast drops the ".0" that String.valueOf(double) would print for a whole number.
        if (value == Math.floor(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private void drawActionButton(GuiGraphics guiGraphics, int mouseX, int mouseY, String label, boolean enabled) {
        // Hover is only computed when the button is enabled. A disabled button never shows the
        // hover overlay, only the dark 0x90000000 wash and a grey label.
        boolean hovered = enabled && mouseX >= actionButtonLeft && mouseX <= actionButtonLeft + actionButtonWidth
                && mouseY >= actionButtonTop && mouseY <= actionButtonTop + ACTION_BUTTON_HEIGHT;
        guiGraphics.m_280411_(ACTION_BUTTON_TEXTURE, actionButtonLeft, actionButtonTop,
                actionButtonWidth, ACTION_BUTTON_HEIGHT,
                0, 0, ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT,
                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT);
        if (!enabled) {
            guiGraphics.m_280509_(actionButtonLeft, actionButtonTop,
                    actionButtonLeft + actionButtonWidth, actionButtonTop + ACTION_BUTTON_HEIGHT, 0x90000000);
        } else if (hovered) {
            guiGraphics.m_280509_(actionButtonLeft, actionButtonTop,
                    actionButtonLeft + actionButtonWidth, actionButtonTop + ACTION_BUTTON_HEIGHT, HOVER_OVERLAY_COLOR);
        }
        guiGraphics.m_280137_(this.f_96547_, label,
                actionButtonLeft + actionButtonWidth / 2,
                actionButtonTop + (ACTION_BUTTON_HEIGHT - this.f_96547_.f_92710_) / 2,
                enabled ? 0xFFFFFF : 0x888888);
    }

    /* ── Render ───────────────────────────────────────────────────────── */

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background goes down before super's render, so anything the superclass draws appears
        // over it, and the header and columns follow on top.
        guiGraphics.m_280163_(BANK_BACKGROUND_TEXTURE, panelLeft, panelTop,
                0, 0, BANK_BG_WIDTH, BANK_BG_HEIGHT, BANK_BG_WIDTH, BANK_BG_HEIGHT);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        drawHeader(guiGraphics);
        drawControls(guiGraphics, mouseX, mouseY);
        drawLeftColumn(guiGraphics);
        drawRightColumn(guiGraphics, mouseX, mouseY);

        // The status line is centered on the screen, 16 pixels above the panel's top edge.
        if (statusMessage != null && !statusMessage.getString().isEmpty()) {
            guiGraphics.m_280653_(this.f_96547_, statusMessage, headerCenterX, panelTop - 16, 0xFFFF55);
        }
    }

    /* ── Input ────────────────────────────────────────────────────────── */

    /** The contextual maximum for the selected currency and mode. */
    private long currentAvailable() {
        // Deposits are limited by the coins carried. Withdrawals are limited by how many whole
        // coins of the selected value the total balance covers. With a balance of 257 and value 10
        // that is 25, more than the 5 the breakdown shows, because larger coins count too.
        CoinDenomination denom = DENOMINATIONS[selectedIndex];
        return depositMode ? inventoryCountOf(denom) : (balance / denom.value());
    }

    private int currentMaxQuantity() {
        // Clamps to the range 1 to 999999. With nothing available the maximum is still 1, so
        // quantity never drops to 0. The int cast stays in range because of QUANTITY_CAP.
        return (int) Math.max(1, Math.min(currentAvailable(), QUANTITY_CAP));
    }

    private void confirm() {
        CoinDenomination denom = DENOMINATIONS[selectedIndex];
        if (depositMode) {
            // quantity is sent as currently held. It was clamped when last changed by the stepper
            // or by typing, but a value carried in through the constructor is only forced to at
            // least 1.
            NetworkHandler.CHANNEL.sendToServer(new DepositCoinsPacket(npc.m_19879_(), denom, quantity));
        } else {
            NetworkHandler.CHANNEL.sendToServer(new WithdrawCoinsPacket(npc.m_19879_(), denom, quantity));
        }
    }

    private void changeQuantity(int delta) {
        int max = currentMaxQuantity();
        // For example, with max 25 and quantity 25, a +1 stays at 25; with quantity 1, a −1 stays
        // at 1.
        quantity = Math.max(1, Math.min(max, quantity + delta));
        if (editingQuantity) {
            // Keeps the visible typed text in step with the stepper while editing.
            quantityEditText = Integer.toString(quantity);
        }
    }

    private void applyTypedQuantity() {
        // Backspacing to an empty field leaves quantity at its last value.
        if (quantityEditText.isEmpty()) {
            return;
        }
        try {
            int parsed = Integer.parseInt(quantityEditText);
            // Values over the limit are clamped at once, but the text keeps what was typed. Typing
            // 3 then 0 with a limit of 25 shows "30" while quantity is 25, until a commit rewrites
            // the text.
            quantity = Math.max(1, Math.min(currentMaxQuantity(), parsed));
        } catch (NumberFormatException ignored) {
            // digit count capped below; nothing to do
        }
    }

    /**
     * Ends editing and replaces the typed text with the clamped quantity.
     */
    private void commitQuantityEdit() {
        if (editingQuantity) {
            editingQuantity = false;
            quantityEditText = Integer.toString(quantity);
        }
    }

    /**
     * Left clicks are tested in a fixed order: number field, mode buttons, currency buttons,
     * steppers, then the action button. The first hit consumes the click. Other mouse buttons and
     * misses go to the superclass handler.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Typed quantity field: click the number to edit.
            boolean onQuantityText = stepperY >= 0
                    && mouseX >= stepperMinusX + STEPPER_SIZE && mouseX <= stepperPlusX
                    && mouseY >= stepperY && mouseY <= stepperY + STEPPER_SIZE;
            if (onQuantityText) {
                editingQuantity = true;
                // Clicking the field while already editing restarts the text from the current
                // quantity, dropping digits typed past the clamp.
                quantityEditText = Integer.toString(quantity);
                return true;
            }
            // Any other left click ends an edit before it is handled, so the committed quantity
            // applies to the action that follows.
            if (editingQuantity) {
                commitQuantityEdit();
            }

            // Clicking the mode that is already active falls through. Switching modes resets
            // quantity to 1 on the new screen.
            if (isDepositButtonHovered(mouseX, mouseY) && !depositMode) {
                reopen(true, selectedIndex, 1);
                return true;
            }
            if (isWithdrawButtonHovered(mouseX, mouseY) && depositMode) {
                reopen(false, selectedIndex, 1);
                return true;
            }

            for (int i = 0; i < DENOMINATIONS.length; i++) {
                int x = currencyButtonX[i];
                if (mouseX >= x && mouseX <= x + CURRENCY_BUTTON_WIDTH
                        && mouseY >= currencyButtonsY && mouseY <= currencyButtonsY + CURRENCY_BUTTON_HEIGHT) {
                    // Clicking the currency that is already selected still consumes the click but
                    // changes nothing.
                    if (i != selectedIndex) {
                        reopen(depositMode, i, 1);
                    }
                    return true;
                }
            }

            // Stepper buttons: minus / add.
            if (stepperY >= 0 && mouseY >= stepperY && mouseY <= stepperY + STEPPER_SIZE) {
                if (mouseX >= stepperMinusX && mouseX <= stepperMinusX + STEPPER_SIZE) {
                    changeQuantity(-1);
                    return true;
                }
                if (mouseX >= stepperPlusX && mouseX <= stepperPlusX + STEPPER_SIZE) {
                    changeQuantity(1);
                    return true;
                }
            }

            // Uses the same availability test as the drawn enabled state, so a greyed-out button
            // ignores clicks.
            if (mouseX >= actionButtonLeft && mouseX <= actionButtonLeft + actionButtonWidth
                    && mouseY >= actionButtonTop && mouseY <= actionButtonTop + ACTION_BUTTON_HEIGHT
                    && currentAvailable() > 0) {
                confirm();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * While editing, appends a digit (up to six) and re-clamps quantity after each one. Other
     * characters, or a seventh digit, pass to the superclass handler.
     */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (editingQuantity && Character.isDigit(codePoint) && quantityEditText.length() < QUANTITY_MAX_DIGITS) {
            quantityEditText = quantityEditText + codePoint;
            applyTypedQuantity();
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * While editing, backspace removes the last digit, and enter or escape commits the edit. These
     * keys are consumed here, so escape ends the edit instead of reaching the superclass handler.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (editingQuantity) {
            if (keyCode == 259) { // backspace
                if (!quantityEditText.isEmpty()) {
                    quantityEditText = quantityEditText.substring(0, quantityEditText.length() - 1);
                    applyTypedQuantity();
                }
                return true;
            }
            if (keyCode == 257 || keyCode == 335 || keyCode == 256) { // enter / keypad enter / escape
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
