package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.npc.NpcRomanceStatus;
import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.RequestDialoguePacket;
import com.valvivan.mod.network.RequestNpcFollowPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Per-NPC dialogue window opened from the {@link NpcPlayerMenuScreen}.
 * The screen is composed of two stacked regions:
 *
 * <ul>
 *   <li><b>Top response panel</b> — a standalone rectangle floating above the main background.
 *       Its height tracks the number of wrapped response lines (at least one panel height,
 *       at most the space left above the background). It shows a default line until the
 *       NPC replies to an action.</li>
 *   <li><b>Main background</b> — the {@code background.png} texture, drawn as a left cap (16px),
 *       a center cap (32px) and a right cap (16px), with the gaps between them filled by
 *       horizontal colour bands. Contains the header (back button, name, relationship) and
 *       the action icon row below.</li>
 * </ul>
 *
 * <p>The action row is a horizontal layout of the player-selectable categories defined in
 * {@link DialogueCategory} that the server reports as available, plus an optional follow
 * action. Clicking a category dispatches a {@link RequestDialoguePacket}
 * carrying the matching category.
 */
public class NpcDialogueScreen extends ValviVanScreen {

    /** Minimum friendship score a player needs to see the invite-home action. */
    private static final int INVITE_HOME_THRESHOLD = 30;

    /** Width of the response panel box. */
    private static final int RESPONSE_WIDTH = 280;
    /** Minimum height of the response panel. */
    private static final int RESPONSE_HEIGHT = 50;
    /** Vertical gap between the top edge of the screen and the response panel. */
    private static final int RESPONSE_TOP_MARGIN = 10;
    /** Internal top padding of the response panel box. */
    private static final int RESPONSE_TEXT_TOP_PAD = 6;
    /** Internal bottom padding of the response panel box. */
    private static final int RESPONSE_TEXT_BOTTOM_PAD = 6;
    /** Top-cap height of the response panel texture (rendered at the very top of the box). */
    private static final int RESPONSE_TOP_CAP_HEIGHT = 3;
    /** Bottom-cap height of the response panel texture (rendered at the very bottom of the box). */
    private static final int RESPONSE_BOTTOM_CAP_HEIGHT = 5;
    /**
     * Minimum vertical gap between the bottom of the response panel and the top of the
     * background panel.
     */
    private static final int RESPONSE_BELOW_GAP = 10;

    /** Native size of the icons rendered inside the action row. */
    private static final int ICON_SIZE = 32;
    /**
     * Visible size of each action button icon (matches {@link #BUTTON_TEXTURE}). The
     * 32×32 icon is centered inside this square, leaving 8px of margin on each side
     * — the distance between adjacent button frames is this box plus 8 px.
     */
    private static final int ICON_BOX = 48;
    /** Horizontal gap between adjacent action buttons (also the margin around each icon inside its frame). */
    private static final int ICON_GAP = 8;
    /** Side insets that align the back button and relationship label with the background margin. */
    private static final int HEADER_SIDE_INSET = 16;

    /** Translucent white overlay used to highlight the hovered header/icon. */
    private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF;

    /** Native width of {@code background.png}. */
    private static final int BG_TEXTURE_WIDTH = 464;
    /** Native height of {@code background.png}. */
    private static final int BG_HEIGHT = 130;
    /**
     * Horizontal margin kept on each side of the action row inside the
     * main background panel.
     */
    private static final int BG_SIDE_MARGIN = 12;

    /** Width of the left cap copied from the original left border of {@code background.png}. */
    private static final int LEFT_CAP_WIDTH = 16;
    /** Width of the right cap copied from the original right border of {@code background.png}. */
    private static final int RIGHT_CAP_WIDTH = 16;
    /** Width of the center cap cut from the original middle separator of {@code background.png}. */
    private static final int CENTER_CAP_WIDTH = 32;
    /** Source X position for the center cap in {@code background.png}. */
    private static final int CENTER_CAP_SOURCE_X = 216;

    private static final int BAND_BORDER_DARK = 0xFF202020;
    private static final int BAND_BORDER_LIGHT = 0xFFC5CECD;
    private static final int BAND_BORDER_BLACK = 0xFF000000;
    private static final int BAND_FILL_MEDIUM = 0xFF3D3D3D;
    private static final int BAND_FILL_HEADER = 0xFF1C1C1C;

    /**
     * The header spans panel rows 18 to 60 and the icon zone 60 to 120, so the two meet with no
     * gap. The bottom border then ends at row 123 of the 130-row panel.
     */
    private static final int HEADER_RECT_TOP = 18;
    private static final int HEADER_RECT_HEIGHT = 42;
    private static final int ICON_ZONE_TOP = 60;
    private static final int ICON_ZONE_HEIGHT = 60;

    /** Size of the face frame around the back button in the header. */
    private static final int FACE_FRAME_SIZE = 34;
    /** Usable transparent/content area inside {@code face.png}. */
    private static final int FACE_HOLE_SIZE = 30;
    /** Offset from the frame origin to the transparent/content area of {@code face.png}. */
    private static final int FACE_HOLE_OFFSET = 2;

    /** Height reserved for the NPC name when centering it in the header. */
    private static final int NAME_LINE_HEIGHT = 16;
    /**
     * Scaling a 9px line by this factor gives exactly NAME_LINE_HEIGHT, 16px.
     */
    private static final float NAME_FONT_SCALE = 16.0F / 9.0F;

    /** Bottom screen margin used to anchor the background panel so its bottom edge stays here. */
    private static final int BOTTOM_MARGIN = 72;

    /**
     * Every texture of this screen, including backgrounds and frames, resolves under
     * textures/gui/npc_menu in the valvivan namespace.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("valvivan", "textures/gui/npc_menu/" + name + ".png");
    }

    private static final ResourceLocation ICON_CHAT   = icon("chat");
    private static final ResourceLocation ICON_CLOSE  = icon("close");

    private static final ResourceLocation ICON_GREET   = icon("greet");
    private static final ResourceLocation ICON_JOKE    = icon("joke");
    private static final ResourceLocation ICON_STORY   = icon("story");
    private static final ResourceLocation ICON_HUG     = icon("hug");
    private static final ResourceLocation ICON_FLIRT   = icon("flirt");
    private static final ResourceLocation ICON_KISS    = icon("kiss");
    private static final ResourceLocation ICON_HOME   = icon("properties");
    private static final ResourceLocation ICON_FOLLOW  = icon("follow");

    private static final ResourceLocation BACKGROUND_TEXTURE = icon("background");

    private static final ResourceLocation BUTTON_TEXTURE = icon("button");

    private static final ResourceLocation FACE_TEXTURE = icon("face");

    /** Background used for the floating chat bubble above the panel. */
    private static final ResourceLocation CHAT_BACKGROUND_TEXTURE = icon("chat_background");

    private static ResourceLocation iconFor(DialogueCategory category) {
        return switch (category) {
            case CUMPRIMENTAR ->  ICON_GREET;
            case CONVERSAR ->     ICON_CHAT;
            case PIADA ->         ICON_JOKE;
            case HISTORIA ->      ICON_STORY;
            case ABRACAR ->       ICON_HUG;
            case FLERTAR ->       ICON_FLIRT;
            case BEIJAR ->        ICON_KISS;
            case CONVIDAR ->      ICON_HOME;
            // Fallback for categories without a dedicated icon.
            default ->            ICON_CHAT;
        };
    }

    /**
     * Pairs an action's on-screen label with its icon and click handler. The
     * label carries the category's display name (or the follow prompt).
     */
    private record ActionEntry(Component label, ResourceLocation icon, Runnable action) {}

    private final ValviVanNpc npc;
    private final OpenNpcPlayerMenuPacket relationshipData;
    /**
     * Entries are appended only in the constructor and afterwards only replaced in place, so the
     * button positions, sized from this list during layout, keep one slot per entry.
     */
    private final List<ActionEntry> actions = new ArrayList<>();

    /**
     * Index of the follow entry inside {@link #actions}, or {@code -1} when the
     * follow tab is disabled. Tracked so the label can be
     * refreshed in place when {@link #onFollowStateChanged} fires (the action
     * itself dispatches a {@link RequestNpcFollowPacket} that toggles state).
     */
    private int followEntryIndex = -1;
    /** Copper-coin price of the follow action, captured from the menu packet. */
    private final long followPriceCopper;
    /** Local cache of "is the NPC currently following this player?". */
    private boolean followingThisPlayer;

    /** Local cache updated whenever {@link #onDialogueTextReceived} fires. */
    private int friendshipScore;
    /** Local romance caches, updated alongside {@link #friendshipScore}. */
    private NpcRomanceStatus romanceStatus;
    private int romanceScore;
    /** Pre-formatted relationship tag shown on the header (not just relationship value). */
    private String relationshipText;
    /** Current text shown in the response panel (default line or last NPC reply). */
    private String currentLine = Component.m_237115_("valvivan.dialogue.default_line").getString();

    /** X-position of each action button (relative to the top-left of the screen). */
    private int[] boxLefts;
    /** Top Y of the action row. */
    private int iconRowTop;

    /** Positions of the main background panel, computed in {@link #m_7856_()}. */
    private int bgLeft, bgTop, bgWidth;

    /** Positions of header elements relative to the bg panel. */
    private int headerTop;
    private int backButtonX, backButtonY;
    private int headerCenterX, nameY;
    private String nameText;
    private int relationshipRight, relationshipY;

    /** Layout of the response panel (bottom recomputed each frame based on text wrapping). */
    private int responsePanelLeft = 0;
    private int responsePanelTop = 0;
    private int responsePanelRight = 0;
    private int responsePanelBottom = 0;

    /** Center X of the response panel — used to center text within the panel. */
    private int lineCenterX;

    /** Line height of the Minecraft font plus 2px spacing. */
    private int lineHeight;

    public NpcDialogueScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        super(Component.m_237113_(npc.getEffectiveName()));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.friendshipScore = relationshipData.friendshipScore();
        this.romanceStatus = relationshipData.romanceStatus();
        this.romanceScore = relationshipData.romanceScore();

        // Actions appear in the declaration order of DialogueCategory, with the follow entry
        // appended after them.
        for (DialogueCategory category : DialogueCategory.values()) {
            if (!category.isPlayerSelectable()) continue;
            // Invitation is gated by friendship score rather than by the
            // server-provided list of available categories.
            boolean unlocked = category == DialogueCategory.CONVIDAR
                    ? friendshipScore >= INVITE_HOME_THRESHOLD
                    : relationshipData.availableDialogueCategories().contains(category);
            if (unlocked) {
                actions.add(new ActionEntry(
                        Component.m_237113_(category.displayName()),
                        iconFor(category),
                        () -> NetworkHandler.CHANNEL.sendToServer(new RequestDialoguePacket(npc.m_19879_(), category))
                ));
            }
        }

        // Append the follow action when the follow tab is enabled. The label flips between
        // the "follow me" prompt (with price suffix when paid) and the
        // "stop following" prompt based on the local follow cache.
        boolean followTabEnabled     = relationshipData.followTabEnabled();
        // Both follow fields must be assigned before followLabel() is called below, because the
        // label is built from them.
        this.followPriceCopper       = relationshipData.followPriceCopper();
        this.followingThisPlayer     = relationshipData.followingThisPlayer();
        if (followTabEnabled) {
            // The index is taken before the add, so it is the slot the follow entry lands in;
            // follow is always the last action.
            this.followEntryIndex = actions.size();
            // The click handler reads followingThisPlayer when it runs, not when it is built, so
            // after onFollowStateChanged the same handler asks for the opposite of the new state.
            actions.add(new ActionEntry(
                    Component.m_237113_(followLabel()),
                    ICON_FOLLOW,
                    () -> NetworkHandler.CHANNEL.sendToServer(
                            new RequestNpcFollowPacket(npc.m_19879_(), !followingThisPlayer))
            ));
        }
    }

    /** Returns the localized label for the follow button based on current state + price. */
    private String followLabel() {
        if (followingThisPlayer) {
            return Component.m_237115_("valvivan.action_field.stop_following").getString();
        }
        // A price of zero or less shows the plain follow prompt with no price.
        return followPriceCopper > 0
                ? Component.m_237110_("valvivan.action_field.follow_me_priced", formatPrice(followPriceCopper)).getString()
                : Component.m_237115_("valvivan.action_field.follow_me").getString();
    }

    /**
     * Renders a copper-coin price as a denomination-split string, using
     * {@link CoinDenomination#displayName} for each non-zero denomination.
     */
    private static String formatPrice(long priceCopper) {
        StringBuilder sb = new StringBuilder();
        long remaining = priceCopper;
        for (CoinDenomination coin : CoinDenomination.values()) {
            // Each denomination takes as many coins as fit into what is left, in the enum's
            // declared order, and denominations with a zero count are skipped. coin.value() must
            // not be zero or the division throws.
            long count = remaining / coin.value();
            remaining -= count * coin.value();
            if (count <= 0) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(count).append(' ').append(coin.displayName());
        }
        // A price that yields no coins, such as zero, prints as "0" followed by the copper name.
        return sb.length() > 0 ? sb.toString() : "0 " + Component.m_237115_("valvivan.coin.copper").getString();
    }

    /**
     * Entry point for opening the dialogue screen from {@link NpcPlayerMenuScreen}.
     */
    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        Minecraft.m_91087_().m_91152_(new NpcDialogueScreen(npc, relationshipData));
    }

    private void goBack() {
        // This reopens the menu with the packet this screen was opened with.
        Minecraft.m_91087_().m_91152_(new NpcPlayerMenuScreen(npc, relationshipData));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The background, action row, name and response panel all centre on this x.
        final int centerX = this.f_96543_ / 2;

        // Build the relationship label from the cached relationship values.
        this.relationshipText = NpcInfoTagsRenderer.relationshipLabel(
                friendshipScore, romanceStatus, romanceScore, relationshipData.relationshipConfig());

        this.nameText = npc.getEffectiveName();

        int iconCount   = actions.size();
        // The row is the buttons plus the gaps between them; for 5 actions that is 5 × 48 + 4 × 8
        // = 272.
        int rowWidth    = iconCount * ICON_BOX + (iconCount - 1) * ICON_GAP;

        // The name is drawn centered and scaled, so only half its scaled width extends to each side.
        int nameHalfWidth = Math.round(f_96547_.m_92895_(nameText) * NAME_FONT_SCALE) / 2;
        int headerRowWidth = HEADER_SIDE_INSET + FACE_FRAME_SIZE + nameHalfWidth;
        int headerSpaceWidth = HEADER_SIDE_INSET + f_96547_.m_92895_(relationshipText) + nameHalfWidth;
        // The name is centred, so each half of the header must hold half the name's width plus one
        // side's content: the back button on the left and the relationship label on the right.
        // Doubling the larger half keeps the name on the panel's centre.
        int requiredWidth = 2 * Math.max(headerRowWidth, headerSpaceWidth);
        // BG_SIDE_MARGIN goes on each side of the action row; with 5 actions the panel is at least
        // 296 wide.
        bgWidth  = Math.max(rowWidth + 2 * BG_SIDE_MARGIN, requiredWidth);
        bgLeft   = centerX - bgWidth / 2;
        int bgRight  = bgLeft + bgWidth;
        int bottomY = this.f_96544_ - BOTTOM_MARGIN;
        // The panel's bottom edge stays BOTTOM_MARGIN above the screen bottom, whatever the
        // panel's height.
        bgTop    = bottomY - BG_HEIGHT;

        headerTop = bgTop + HEADER_RECT_TOP;

        // This centres the 48px buttons in the 60px icon zone with 6px above and below, so the row
        // spans panel rows 66 to 114.
        iconRowTop = bgTop + ICON_ZONE_TOP + (ICON_ZONE_HEIGHT - ICON_BOX) / 2;
        int rowLeft = centerX - rowWidth / 2;
        boxLefts = new int[iconCount];
        int cursor = rowLeft;
        for (int i = 0; i < iconCount; i++) {
            boxLefts[i] = cursor;
            cursor += ICON_BOX + ICON_GAP;
        }

        backButtonX = bgLeft + HEADER_SIDE_INSET;
        // (42 - 34) / 2 = 4, which centres the face frame vertically in the 42px header.
        backButtonY = headerTop + (HEADER_RECT_HEIGHT - FACE_FRAME_SIZE) / 2;
        headerCenterX = centerX;
        // (42 - 16) / 2 + 2 = 15 below the header top; the extra 2px lowers the name.
        nameY = headerTop + ((HEADER_RECT_HEIGHT - NAME_LINE_HEIGHT) / 2) + 2;
        relationshipRight = bgRight - HEADER_SIDE_INSET;
        // The relationship label's top aligns with the back button's top.
        relationshipY = headerTop + (HEADER_RECT_HEIGHT - FACE_FRAME_SIZE) / 2;

        this.lineHeight = this.f_96547_.f_92710_ + 2;
        lineCenterX = centerX;

        // The panel is 280px wide, 140px on each side of the centre.
        responsePanelLeft = centerX - (RESPONSE_WIDTH / 2);
        responsePanelRight = centerX + (RESPONSE_WIDTH / 2);
        responsePanelTop = RESPONSE_TOP_MARGIN;
        // This is only a starting value; rendering replaces the bottom every frame.
        responsePanelBottom = responsePanelTop + RESPONSE_HEIGHT;
    }

    /**
     * Computes the response panel height based on the number of text lines.
     * The top edge is fixed; the panel grows downwards.
     *
     * @param lines the wrapped text lines
     * @return the height in pixels for the top response panel
     */
    private int responsePanelHeight(List<FormattedCharSequence> lines) {
        int desired = RESPONSE_TEXT_TOP_PAD + lines.size() * lineHeight + RESPONSE_TEXT_BOTTOM_PAD;

        // The panel may grow down to RESPONSE_BELOW_GAP above the background, but the cap never
        // drops below RESPONSE_HEIGHT even when that space is smaller.
        int maxAvailable = Math.max(RESPONSE_HEIGHT, bgTop - RESPONSE_BELOW_GAP - responsePanelTop);

        // The result is clamped between RESPONSE_HEIGHT and maxAvailable. With an 11px line
        // height, three lines need 6 + 33 + 6 = 45 and are raised to 50; six lines need 78.
        return Math.min(Math.max(RESPONSE_HEIGHT, desired), maxAvailable);
    }

    private boolean isIconHovered(double mouseX, double mouseY, int index) {
        int left = boxLefts[index];
        // The bounds include both edges; the 8px gap keeps two buttons from matching the same
        // point.
        return mouseX >= left && mouseX <= left + ICON_BOX && mouseY >= iconRowTop && mouseY <= iconRowTop + ICON_BOX;
    }

    private boolean isBackButtonHovered(double mouseX, double mouseY) {
        return mouseX >= backButtonX && mouseX <= backButtonX + FACE_FRAME_SIZE && mouseY >= backButtonY && mouseY <= backButtonY + FACE_FRAME_SIZE;
    }

    /**
     * Invoked when the server returns dialogue text. Stores the new line for
     * display in the response panel and updates the cached friendship score.
     */
    public void onDialogueTextReceived(String text, int friendshipScore,
                                       NpcRomanceStatus romanceStatus,
                                       int romanceScore) {
        this.currentLine = text;
        this.friendshipScore = friendshipScore;
        this.romanceStatus = romanceStatus;
        this.romanceScore = romanceScore;
        this.relationshipText = NpcInfoTagsRenderer.relationshipLabel(
                friendshipScore, romanceStatus, romanceScore, relationshipData.relationshipConfig());
    }

    /**
     * Invoked when the server toggled (or synced) this NPC's follow flag for the local
     * player. Updates the cached follow state and rewrites the matching action
     * entry so the next render shows the right label.
     */
    public void onFollowStateChanged(int npcEntityId, boolean nowFollowing) {
        // Updates for another NPC, or arriving when no follow entry exists, are ignored.
        if (npc.m_19879_() != npcEntityId || followEntryIndex < 0) return;
        this.followingThisPlayer = nowFollowing;
        ActionEntry old = actions.get(followEntryIndex);
        // ActionEntry is a record and cannot be changed, so the entry is rebuilt with a fresh
        // label while keeping its icon and the same click handler.
        actions.set(followEntryIndex, new ActionEntry(Component.m_237113_(followLabel()), old.icon(), old.action()));
    }

    private void drawBackgroundBand(GuiGraphics g, int left, int right) {
        // A zero or negative width draws nothing.
        if (left >= right) return;

        int y = bgTop;

                                                                         // Stripes fill panel rows 7 to 123; rows above 7 and
                                                                         // from 123 to 130 are left undrawn.
                                                                         g.m_280509_(left, y + 7, right, y + 8, BAND_BORDER_DARK);
                                                                     g.m_280509_(left, y + 8, right, y + 9, BAND_BORDER_LIGHT);
                                                                 g.m_280509_(left, y + 9, right, y + 10, BAND_BORDER_BLACK);
                                                  g.m_280509_(left, y + 10, right, y + HEADER_RECT_TOP, BAND_FILL_MEDIUM);
                                 g.m_280509_(left, y + HEADER_RECT_TOP, right, y + ICON_ZONE_TOP, BAND_FILL_HEADER);
        g.m_280509_(left, y + ICON_ZONE_TOP, right, y + ICON_ZONE_TOP + ICON_ZONE_HEIGHT, BAND_FILL_MEDIUM);
g.m_280509_(left, y + ICON_ZONE_TOP + ICON_ZONE_HEIGHT, right, y + ICON_ZONE_TOP + ICON_ZONE_HEIGHT + 1, BAND_BORDER_BLACK);
g.m_280509_(left, y + ICON_ZONE_TOP + ICON_ZONE_HEIGHT + 1, right, y + ICON_ZONE_TOP + ICON_ZONE_HEIGHT + 2, BAND_BORDER_LIGHT);
g.m_280509_(left, y + ICON_ZONE_TOP + ICON_ZONE_HEIGHT + 2, right, y + ICON_ZONE_TOP + ICON_ZONE_HEIGHT + 3, BAND_BORDER_DARK);
    }

    private void drawResponseBackground(GuiGraphics g, int panelTop, int panelBottom) {
        // The texture is treated as 280×50. The top 3 rows come from source row 0 and the bottom 5
        // rows from source row 45 (50 − 5); only the middle is stretched, using fills.
        g.m_280163_(CHAT_BACKGROUND_TEXTURE, responsePanelLeft, panelTop, 0, 0, RESPONSE_WIDTH, RESPONSE_TOP_CAP_HEIGHT, RESPONSE_WIDTH, RESPONSE_HEIGHT);

        int middleTop = panelTop + RESPONSE_TOP_CAP_HEIGHT;
        int middleBottom = panelBottom - RESPONSE_BOTTOM_CAP_HEIGHT;
        // The middle is skipped when the panel is shorter than both caps together (8px).
        // responsePanelHeight never returns less than 50, so the middle here is at least 42px
        // tall.
        if (middleBottom > middleTop) {
                                                                // These fills draw a 3px border on each side,
                                                                // mirrored left and right, around the dark fill.
                                                                g.m_280509_(responsePanelLeft, middleTop, responsePanelLeft + 1, middleBottom, BAND_BORDER_DARK);
                                                                g.m_280509_(responsePanelLeft + 1, middleTop, responsePanelLeft + 2, middleBottom, BAND_BORDER_LIGHT);
                                                                g.m_280509_(responsePanelLeft + 2, middleTop, responsePanelLeft + 3, middleBottom, BAND_BORDER_BLACK);
                                         g.m_280509_(responsePanelLeft + 3, middleTop, responsePanelRight - 3, middleBottom, BAND_FILL_HEADER);
                                         g.m_280509_(responsePanelRight - 3, middleTop, responsePanelRight - 2, middleBottom, BAND_BORDER_BLACK);
                                         g.m_280509_(responsePanelRight - 2, middleTop, responsePanelRight - 1, middleBottom, BAND_BORDER_LIGHT);
                                         g.m_280509_(responsePanelRight - 1, middleTop, responsePanelRight, middleBottom, BAND_BORDER_DARK);
        }

        g.m_280163_(CHAT_BACKGROUND_TEXTURE, responsePanelLeft, panelBottom - RESPONSE_BOTTOM_CAP_HEIGHT, 0, RESPONSE_HEIGHT - RESPONSE_BOTTOM_CAP_HEIGHT, RESPONSE_WIDTH, RESPONSE_BOTTOM_CAP_HEIGHT, RESPONSE_WIDTH, RESPONSE_HEIGHT);
    }

    private void drawBackground(GuiGraphics g) {
        int bgRight = bgLeft + bgWidth;
        // The centre cap sits in the middle of the panel; with an odd width, the integer division
        // leaves the right gap one pixel wider.
        int centerCapLeft = bgLeft + ((bgWidth - CENTER_CAP_WIDTH) / 2);
        int centerCapRight = centerCapLeft + CENTER_CAP_WIDTH;

                                                                           g.m_280163_(BACKGROUND_TEXTURE, bgLeft, bgTop, 0, 0, LEFT_CAP_WIDTH, BG_HEIGHT, BG_TEXTURE_WIDTH, BG_HEIGHT);
                                                                             // The right cap is copied from the last 16 columns
                                                                             // of the texture, x 448 to 464.
                                                                             g.m_280163_(BACKGROUND_TEXTURE, bgRight - RIGHT_CAP_WIDTH, bgTop, BG_TEXTURE_WIDTH - RIGHT_CAP_WIDTH, 0, RIGHT_CAP_WIDTH, BG_HEIGHT, BG_TEXTURE_WIDTH, BG_HEIGHT);
                                                                  // The centre cap's source spans 216 to 248, centred
                                                                  // on the texture's middle: 216 + 32 / 2 = 232 = 464
                                                                  // / 2.
                                                                  g.m_280163_(BACKGROUND_TEXTURE, centerCapLeft, bgTop, CENTER_CAP_SOURCE_X, 0, CENTER_CAP_WIDTH, BG_HEIGHT, BG_TEXTURE_WIDTH, BG_HEIGHT);

        // Only the gaps between the caps are filled. At a panel width of 64 (16 + 32 + 16) both
        // gaps are empty and the band call returns at once.
        drawBackgroundBand(g, bgLeft + LEFT_CAP_WIDTH, centerCapLeft);
        drawBackgroundBand(g, centerCapRight, bgRight - RIGHT_CAP_WIDTH);
    }

    private void drawHeader(GuiGraphics g, boolean backHovered) {
        int closeIconDrawX = backButtonX + (FACE_HOLE_OFFSET - 1);
        int closeIconDrawY = backButtonY + (FACE_HOLE_OFFSET - 1);
        // The 32px close icon starts 1px inside the 34px frame. The face frame is drawn last so it
        // covers both the icon and the hover overlay.
        g.m_280163_(ICON_CLOSE, closeIconDrawX, closeIconDrawY, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        if (backHovered) {
            g.m_280509_(backButtonX, backButtonY, backButtonX + FACE_FRAME_SIZE, backButtonY + FACE_FRAME_SIZE, HOVER_OVERLAY_COLOR);
        }
        g.m_280163_(FACE_TEXTURE, backButtonX, backButtonY, 0, 0, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE);

        // The name is drawn at the origin after moving to the header centre, so scaling grows it
        // around headerCenterX instead of shifting it sideways. The transform is undone before the
        // relationship label is drawn.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(headerCenterX, nameY, 0);
        g.m_280168_().m_85841_(NAME_FONT_SCALE, NAME_FONT_SCALE, 1f);
        g.m_280137_(f_96547_, nameText, 0, 0, 0xFFFFFF);
        g.m_280168_().m_85849_();

        // The label is right-aligned, so its right edge lands on relationshipRight.
        g.m_280056_(f_96547_, relationshipText, relationshipRight - f_96547_.m_92895_(relationshipText), relationshipY, 0xFF77FF, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Wrapping 16px narrower than the panel leaves 8px of margin on each side of the text.
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(currentLine), RESPONSE_WIDTH - 16);

        // The height is recomputed every frame because currentLine changes whenever a reply
        // arrives.
        responsePanelBottom = responsePanelTop + responsePanelHeight(lines);

        // Both backgrounds are drawn first so the header, text, icons and tooltip all paint over
        // them.
        drawResponseBackground(g, responsePanelTop, responsePanelBottom);
        drawBackground(g);
        super.m_88315_(g, mouseX, mouseY, partialTicks);

        boolean backHovered = isBackButtonHovered(mouseX, mouseY);
        drawHeader(g, backHovered);

        int ly = responsePanelTop + RESPONSE_TEXT_TOP_PAD;
        for (FormattedCharSequence line : lines) {
            if (ly + this.f_96547_.f_92710_ > responsePanelBottom - RESPONSE_TEXT_BOTTOM_PAD) break;
            g.m_280364_(this.f_96547_, line, lineCenterX, ly, 0xFFFFFF);
            ly += lineHeight;
        }

        Component hoveredLabel = null;
        for (int i = 0; i < actions.size(); i++) {
            ActionEntry entry = actions.get(i);
            int left = boxLefts[i];
            boolean hovered = isIconHovered(mouseX, mouseY, i);

            // Each button is drawn in order: frame, hover overlay, then the icon on top.
            g.m_280163_(BUTTON_TEXTURE, left, iconRowTop, 0, 0, ICON_BOX, ICON_BOX, ICON_BOX, ICON_BOX);

            if (hovered) {
                g.m_280509_(left, iconRowTop, left + ICON_BOX, iconRowTop + ICON_BOX, HOVER_OVERLAY_COLOR);
            }

            // (48 − 32) / 2 = 8px of frame around each icon.
            int iconOffset = (ICON_BOX - ICON_SIZE) / 2;
            int iconDrawX = left + iconOffset;
            int iconDrawY = iconRowTop + iconOffset;
            g.m_280163_(entry.icon(), iconDrawX, iconDrawY, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

            if (hovered) hoveredLabel = entry.label();
        }

        // The tooltip is drawn after the whole row so it sits above every icon.
        if (hoveredLabel != null) {
            g.m_280557_(f_96547_, hoveredLabel, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // The back button is tested before the actions. Only the left button triggers anything
            // here; other buttons fall through to the superclass.
            if (isBackButtonHovered(mouseX, mouseY)) {
                goBack();
                return true;
            }
            for (int i = 0; i < actions.size(); i++) {
                if (isIconHovered(mouseX, mouseY, i)) {
                    actions.get(i).action().run();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
