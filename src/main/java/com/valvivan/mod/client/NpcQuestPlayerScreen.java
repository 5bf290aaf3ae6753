/*
 * Client-side quest menu for one NPC: it builds a filtered, paged list of quest summaries from the
 * relationship packet, shows the selected quest's details, and sends accept or deliver packets to
 * the server. The constructor filters and slices the rows for one fixed page, so paging and going
 * back replace the screen instead of changing it. The override at 177 computes every position once
 * from the screen size and the fixed background geometry, and both drawing and hit testing read
 * those fields, so clicks land where things are drawn. A row click changes selectedIndex and
 * rebuilds the action button's label and closure, which a later click on the button runs.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.QuestRewardLine;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.AcceptQuestPacket;
import com.valvivan.mod.network.DeliverQuestPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class NpcQuestPlayerScreen extends ValviVanScreen {

    /**
     * Rows per page, used to slice the rows, to count pages and to size the fixed grid that places
     * the page counter, so the counter stays put even when the last page is short.
     */
    private static final int PAGE_SIZE = 6;
    // Page arrow size (square).
    private static final int STEPPER_SIZE = 12;

    // Hover fill (ARGB).
    private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF;

    // Back button face frame and its inner hole.
    private static final int FACE_FRAME_SIZE = 34;
    private static final int FACE_HOLE_SIZE = 30;
    private static final int FACE_HOLE_OFFSET = 2;

    // Close icon size.
    private static final int ICON_SIZE = 32;

    // Header padding from the frames.
    private static final int HEADER_SIDE_INSET = 4;

    // Name line height and scale.
    private static final int NAME_LINE_HEIGHT = 16;
    /**
     * Applied around the header centre, so the centred name grows evenly to both sides.
     */
    private static final float NAME_FONT_SCALE = 1.7777778F;

    // quest_background.png size, drawn 1:1.
    private static final int QUEST_BG_WIDTH = 464;
    private static final int QUEST_BG_HEIGHT = 360;
    // Panel geometry (ui px, relative to the background's top-left).
    private static final int LEFT_INTERIOR_X = 11;
    private static final int RIGHT_INTERIOR_X = 235;
    private static final int INTERIOR_WIDTH = 216;
    private static final int TITLE_BAND_TOP = 15;
    private static final int TITLE_BAND_HEIGHT = 42;
    /**
     * The content area spans 65 to 349 of the 360 px plate; the action button and the page counter
     * are both placed from these values.
     */
    private static final int CONTENT_TOP = 65;
    private static final int CONTENT_HEIGHT = 284;
    private static final int COLUMN_LABEL_HEIGHT = 16;

    // List rows: exactly match quest_row.png (208x34 strip) so the texture maps 1:1.
    private static final int TEXT_PADDING = 8;
    private static final int ROW_WIDTH = 208;
    private static final int ROW_HEIGHT = 34;
    /**
     * Each row advances by ROW_HEIGHT + ROW_GAP = 38 px; rendering and click hit testing both use
     * this same stride.
     */
    private static final int ROW_GAP = 4;
    private static final int ACTION_BUTTON_HEIGHT = 20;
    private static final ResourceLocation FACE_TEXTURE = icon("face");
    private static final ResourceLocation ICON_CLOSE = icon("close");

    // One background image for both panels.
    private static final ResourceLocation QUEST_BACKGROUND_TEXTURE = icon("quest_background");
    private static final ResourceLocation QUEST_ROW_TEXTURE = icon("quest_row");
    private static final ResourceLocation NEXT_PAGE_TEXTURE = icon("next_page");
    private static final ResourceLocation BAR_SPACE_TEXTURE = icon("bar_space");
    // Divider texture size.
    private static final int BAR_SPACE_WIDTH = 196;
    private static final int BAR_SPACE_HEIGHT = 14;
    private static final int SECTION_TITLE_SIZE = 12;
    /**
     * drawSectionTitle advances y by SECTION_TITLE_SIZE instead of measuring the scaled text, so
     * this scale and that size must change together.
     */
    private static final float SECTION_TITLE_SCALE = 1.3333334F;

    /**
     * Builds a texture location in the valvivan namespace; for example "close" becomes
     * textures/gui/npc_menu/close.png.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("valvivan", "textures/gui/npc_menu/" + name + ".png");
    }

    private final ValviVanNpc npc;
    /**
     * Holds the quest summaries, relationship scores and relationship config; it is passed
     * unchanged to each new screen when paging.
     */
    private final OpenNpcPlayerMenuPacket relationshipData;
    /** Screen to return to on Back, or null to close the UI. */
    private final Screen backTarget;
    /** Category the list is limited to, or null for every category. */
    private final String category;
    /** Lists completed quests instead of the open ones. */
    private final boolean completedOnly;

    /**
     * allRows holds every quest that passed the filter; pageRows holds only the current page's
     * slice, and selectedIndex indexes pageRows.
     */
    private final List<QuestSummary> allRows = new ArrayList<>();
    private final List<QuestSummary> pageRows = new ArrayList<>();
    private final int page;
    private final int totalPages;
    /**
     * -1 when the page has no rows; only a row click changes it after construction.
     */
    private int selectedIndex;

    // Layout (recomputed in init).
    private int questPanelLeft, questPanelTop;
    private int backButtonX, backButtonY;
    private int headerCenterX, nameY;
    private String nameText;
    private int relationshipRight, relationshipY;
    private String relationshipText;
    private int listRowLeft, listContentTop, listLabelY;
    private int detailsTextLeft, detailsContentTop, detailsLabelY, detailsTextWidth;
    private int actionButtonLeft, actionButtonTop, actionButtonWidth;
    private String actionButtonLabel;
    /**
     * Built by updateActionButton for the current selection; it is null whenever actionButtonLabel
     * is null.
     */
    private Runnable actionButtonAction;
    private int pageLabelY;
    private int prevArrowX, nextArrowX;
    private String pageLabelText;

    public NpcQuestPlayerScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData, Screen backTarget, int page,
                                String category, boolean completedOnly) {
        super(Component.m_237115_("valvivan.quest_menu.active_title"));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.backTarget = backTarget;
        this.category = category;
        this.completedOnly = completedOnly;
        // Only AVAILABLE, IN_PROGRESS and READY_TO_TURN_IN quests are listed, or only COMPLETED ones
        // when completedOnly is set, of the given category (ignoring case) when one is given, kept in
        // the packet's order.
        for (QuestSummary summary : relationshipData.questSummaries()) {
            // COMPLETED is not an open state, so each summary matches at most one of the two
            // modes.
            boolean open = summary.state() == QuestState.AVAILABLE
                    || summary.state() == QuestState.IN_PROGRESS
                    || summary.state() == QuestState.READY_TO_TURN_IN;
            if ((completedOnly ? summary.state() == QuestState.COMPLETED : open)
                    && (category == null || category.equalsIgnoreCase(summary.category()))) {
                allRows.add(summary);
            }
        }

        // Ceiling division with a minimum of one page: 13 rows give (13 + 5) / 6 = 3 pages, and 0
        // rows still give 1.
        this.totalPages = Math.max(1, (allRows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the requested page into range: asking for page 5 of 3 pages yields 2, and a
        // negative request yields 0.
        this.page = Math.max(0, Math.min(page, totalPages - 1));

        // Slice bounds for this page: with 13 rows on page 2, start is 12 and end is 13, so one
        // row is shown.
        int start = this.page * PAGE_SIZE;
        int end = Math.min(allRows.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            pageRows.add(allRows.get(i));
        }
        // Select the first visible row by default so details are already loaded.
        this.selectedIndex = pageRows.isEmpty() ? -1 : 0;
    }

    /**
     * Opens the quest menu on its first page; Back returns to backTarget when
     * one is given, otherwise it closes the UI.
     */
    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData, Screen backTarget) {
        // Delegates with no category filter and open quests only.
        open(npc, relationshipData, backTarget, null, false);
    }

    /** Opens the quest menu limited to one category (null for all), or to completed quests. */
    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData, Screen backTarget,
                            String category, boolean completedOnly) {
        // Always opens on page 0; only reopen passes any other page.
        Minecraft.m_91087_().m_91152_(new NpcQuestPlayerScreen(npc, relationshipData, backTarget, 0, category, completedOnly));
    }

    private void reopen(int newPage) {
        // The page is final, so paging builds a new screen with the same NPC, data, back target
        // and filter. Selection resets to the first row of the new page.
        Minecraft.m_91087_().m_91152_(new NpcQuestPlayerScreen(npc, relationshipData, backTarget, newPage, category, completedOnly));
    }

    /** Returns to the origin screen, or closes the UI when opened as the main screen. */
    private void goBack() {
        // backTarget is kept as the same Screen object, so returning shows it as it was left.
        if (backTarget != null) {
            Minecraft.m_91087_().m_91152_(backTarget);
        } else {
            m_7379_();
        }
    }

    /**
     * Recomputes all layout fields after the superclass step; it has to end by calling
     * updateActionButton because the action button fields depend on the current selection.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        // The relationship label is built here from the packet fields, once per layout instead of
        // every frame.
        relationshipText = NpcInfoTagsRenderer.relationshipLabel(
                relationshipData.friendshipScore(),
                relationshipData.romanceStatus(),
                relationshipData.romanceScore(),
                relationshipData.relationshipConfig());
        nameText = npc.getEffectiveName();

        // Center the background plate, keeping at least 10px from the top.
        questPanelTop = Math.max(10, (this.f_96544_ - QUEST_BG_HEIGHT) / 2);
        // With a screen height of 480 the top is (480 - 360) / 2 = 60; with 300 it would be -30,
        // so the 10 px minimum applies.
        questPanelLeft = centerX - (QUEST_BG_WIDTH / 2);

        // Header (title band): back button on the left, name centred on the
        // plate, relationship label on the right.
        int headerLeft = questPanelLeft + LEFT_INTERIOR_X;
        int headerRight = questPanelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH;
        int headerTop = questPanelTop + TITLE_BAND_TOP;
        backButtonX = headerLeft + HEADER_SIDE_INSET;
        // Centres the 34 px face frame in the 42 px title band: (42 - 34) / 2 puts it 4 px below
        // the band top.
        backButtonY = headerTop + ((TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2);
        headerCenterX = questPanelLeft + (QUEST_BG_WIDTH / 2);
        // (42 - 16) / 2 + 2 puts the name 15 px below the band top.
        nameY = headerTop + ((TITLE_BAND_HEIGHT - NAME_LINE_HEIGHT) / 2) + 2;
        relationshipRight = headerRight - HEADER_SIDE_INSET;
        relationshipY = headerTop + HEADER_SIDE_INSET;

        // List column: label, rows, then the page counter below the rows.
        int listInteriorLeft = questPanelLeft + LEFT_INTERIOR_X;
        // Centres the 208 px rows in the 216 px interior, which is a 4 px inset.
        listRowLeft = listInteriorLeft + ((INTERIOR_WIDTH - ROW_WIDTH) / 2);
        listLabelY = questPanelTop + CONTENT_TOP + 2;
        // The label sits 67 px below the plate top and the first row 81 px below it, leaving room
        // for the 16 px label line.
        listContentTop = questPanelTop + CONTENT_TOP + COLUMN_LABEL_HEIGHT;

        // Details column with the action button pinned to its bottom.
        int detailsInteriorLeft = questPanelLeft + RIGHT_INTERIOR_X;
        detailsTextLeft = detailsInteriorLeft + TEXT_PADDING;
        // The details text is 216 - 2 × 8 = 200 px wide; the action button shares this width and
        // left edge.
        detailsTextWidth = INTERIOR_WIDTH - (TEXT_PADDING * 2);
        detailsLabelY = questPanelTop + CONTENT_TOP + 2;
        detailsContentTop = questPanelTop + CONTENT_TOP + COLUMN_LABEL_HEIGHT + TEXT_PADDING;
        actionButtonWidth = detailsTextWidth;
        actionButtonLeft = detailsTextLeft;
        // Pins the button 8 px above the content bottom: 65 + 284 - 20 - 8 puts it 321 px below
        // the plate top.
        actionButtonTop = questPanelTop + CONTENT_TOP + CONTENT_HEIGHT - ACTION_BUTTON_HEIGHT - TEXT_PADDING;

        int gridHeight = PAGE_SIZE * (ROW_HEIGHT + ROW_GAP);
        // The grid always reserves six rows, 6 × 38 = 228 px, so the counter sits 81 + 228 + 4 =
        // 313 px below the plate top.
        pageLabelY = listContentTop + gridHeight + HEADER_SIDE_INSET;
        prevArrowX = listRowLeft;
        // The next arrow is flush with the right edge of the rows, 196 px right of their left
        // edge.
        nextArrowX = listRowLeft + ROW_WIDTH - STEPPER_SIZE;
        // Stays null for a single page; rendering and click handling both test this null to hide
        // the counter and arrows.
        pageLabelText = totalPages > 1
                ? Component.m_237110_("valvivan.quest_menu.page_label",
                        page + 1, totalPages).getString()
                : null;

        updateActionButton();
    }

    private QuestSummary selectedQuest() {
        // Yields null for -1 or any index outside pageRows.
        return selectedIndex >= 0 && selectedIndex < pageRows.size() ? pageRows.get(selectedIndex) : null;
    }

    /**
     * Only AVAILABLE and READY_TO_TURN_IN get a button; IN_PROGRESS, COMPLETED and no selection
     * leave both fields null. Each closure captures the summary it was built for, so a later click
     * sends that quest's id.
     */
    private void updateActionButton() {
        QuestSummary summary = selectedQuest();
        if (summary == null) {
            actionButtonLabel = null;
            actionButtonAction = null;
        } else if (summary.state() == QuestState.AVAILABLE) {
            actionButtonLabel = Component.m_237115_("valvivan.quest_menu.accept").getString();
            // Accept sends this NPC's entity id and the quest id.
            actionButtonAction = () -> NetworkHandler.CHANNEL.sendToServer(
                    new AcceptQuestPacket(npc.m_19879_(), summary.id()));
        } else if (summary.state() == QuestState.READY_TO_TURN_IN) {
            actionButtonLabel = Component.m_237115_("valvivan.quest_menu.deliver").getString();
            // Deliver sends the summary's owner entity id and the quest id, then this NPC's entity
            // id, a different field order from accept.
            actionButtonAction = () -> NetworkHandler.CHANNEL.sendToServer(
                    new DeliverQuestPacket(summary.ownerEntityId(), summary.id(), npc.m_19879_()));
        } else {
            actionButtonLabel = null;
            actionButtonAction = null;
        }
    }

    private boolean isBackButtonHovered(double mouseX, double mouseY) {
        // The bounds are inclusive at both ends, so the clickable square is 35 px across.
        return mouseX >= backButtonX && mouseX <= backButtonX + FACE_FRAME_SIZE
                && mouseY >= backButtonY && mouseY <= backButtonY + FACE_FRAME_SIZE;
    }

    private boolean isRowHovered(double mouseX, double mouseY, int rowTop) {
        // The bottom edge is inclusive at rowTop + 34, while the next row starts 38 px lower, so a
        // point matches at most one row.
        return mouseX >= listRowLeft && mouseX <= listRowLeft + ROW_WIDTH
                && mouseY >= rowTop && mouseY <= rowTop + ROW_HEIGHT;
    }

    private boolean isActionButtonHovered(double mouseX, double mouseY) {
        // Checks the label first, so a hidden button can never be hit.
        return actionButtonLabel != null
                && mouseX >= actionButtonLeft && mouseX <= actionButtonLeft + actionButtonWidth
                && mouseY >= actionButtonTop && mouseY <= actionButtonTop + ACTION_BUTTON_HEIGHT;
    }

    private String rowPrefix(QuestState state) {
        // Summaries in any state not listed here get an empty prefix, so the row shows just the
        // name.
        return switch (state) {
            case AVAILABLE -> Component.m_237115_("valvivan.quest_menu.prefix_new").getString();
            case IN_PROGRESS -> Component.m_237115_("valvivan.quest_menu.prefix_in_progress").getString();
            case READY_TO_TURN_IN -> Component.m_237115_("valvivan.quest_menu.prefix_ready").getString();
            case COMPLETED -> Component.m_237115_("valvivan.quest_menu.prefix_completed").getString();
            default -> "";
        };
    }

    // === Header ===

    private void drawHeader(GuiGraphics guiGraphics, boolean backHovered) {
        // Close icon, inset inside the face frame.
        int closeIconX = backButtonX + FACE_HOLE_OFFSET - 1;
        int closeIconY = backButtonY + FACE_HOLE_OFFSET - 1;
        // The 32 px icon is drawn 1 px inside the frame's top-left corner and before the frame, so
        // the frame is drawn over its edges.
        guiGraphics.m_280163_(ICON_CLOSE, closeIconX, closeIconY, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

        // Hover highlight, then the face frame on top.
        if (backHovered) {
            // The highlight goes between the icon and the frame, so it tints the icon without
            // covering the frame.
            guiGraphics.m_280509_(backButtonX, backButtonY,
                    backButtonX + FACE_FRAME_SIZE, backButtonY + FACE_FRAME_SIZE, HOVER_OVERLAY_COLOR);
        }
        guiGraphics.m_280163_(FACE_TEXTURE, backButtonX, backButtonY, 0, 0,
                FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE);

        // Scaled name, centred on the header.
        guiGraphics.m_280168_().m_85836_();
        // Moving to the header centre before scaling and then drawing centred at 0,0 keeps the
        // name centred at any scale.
        guiGraphics.m_280168_().m_252880_(headerCenterX, nameY, 0);
        guiGraphics.m_280168_().m_85841_(NAME_FONT_SCALE, NAME_FONT_SCALE, 1.0f);
        guiGraphics.m_280137_(this.f_96547_, nameText, 0, 0, 0xFFFFFF);
        // Restores the transform pushed above; without it the scale would carry over into the rest
        // of the frame.
        guiGraphics.m_280168_().m_85849_();

        // Relationship line, anchored to the right edge of the title band, no shadow.
        guiGraphics.m_280056_(this.f_96547_, relationshipText,
                relationshipRight - this.f_96547_.m_92895_(relationshipText), relationshipY,
                0xFF77FF, false);
    }

    // === Rendering ===

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background: the complete screen plate in one blit, drawn 1:1.
        guiGraphics.m_280163_(QUEST_BACKGROUND_TEXTURE, questPanelLeft, questPanelTop, 0, 0,
                QUEST_BG_WIDTH, QUEST_BG_HEIGHT, QUEST_BG_WIDTH, QUEST_BG_HEIGHT);

        // The background is drawn before the superclass step, so anything drawn there appears
        // above the plate.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // The header follows the background so the back button and name sit on top of it.
        drawHeader(guiGraphics, isBackButtonHovered(mouseX, mouseY));

        // Column labels.
        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.quest_menu.active_title").getString(),
                questPanelLeft + LEFT_INTERIOR_X + (INTERIOR_WIDTH / 2), listLabelY, 0xFFFFFF);
        guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.quest_menu.details_title").getString(),
                questPanelLeft + RIGHT_INTERIOR_X + (INTERIOR_WIDTH / 2), detailsLabelY, 0xFFFFFF);

        // Active quests list
        if (pageRows.isEmpty()) {
            // Shown when the filter left nothing on this page, which only happens when there are
            // no rows at all, because the page is clamped.
            guiGraphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.quest_menu.no_quests").getString(),
                    questPanelLeft + LEFT_INTERIOR_X + (INTERIOR_WIDTH / 2), listContentTop + TEXT_PADDING, 0x888888);
        }

        for (int i = 0; i < pageRows.size(); i++) {
            QuestSummary summary = pageRows.get(i);
            // Same stride as the click handler, so the drawn rows and the clickable rows line up.
            int rowTop = listContentTop + (i * (ROW_HEIGHT + ROW_GAP));
            boolean hovered = isRowHovered(mouseX, mouseY, rowTop);

            guiGraphics.m_280163_(QUEST_ROW_TEXTURE, listRowLeft, rowTop, 0, 0, ROW_WIDTH, ROW_HEIGHT, ROW_WIDTH, ROW_HEIGHT);
            // Hovered and selected rows get the same tint, drawn over the row texture and under
            // the label.
            if (hovered || i == selectedIndex) {
                guiGraphics.m_280509_(listRowLeft, rowTop,
                        listRowLeft + ROW_WIDTH, rowTop + ROW_HEIGHT, HOVER_OVERLAY_COLOR);
            }

            // The state prefix comes first, so rows in different states stand apart at a glance.
            String label = rowPrefix(summary.state()) + summary.name();
            guiGraphics.m_280137_(this.f_96547_, label,
                    listRowLeft + (ROW_WIDTH / 2), rowTop + ((ROW_HEIGHT - this.f_96547_.f_92710_) / 2), 0xFFFFFF);
        }

        // Page counter with the previous (mirrored) and next arrows.
        if (pageLabelText != null) {
            int listCenterX = questPanelLeft + LEFT_INTERIOR_X + (INTERIOR_WIDTH / 2);
            guiGraphics.m_280137_(this.f_96547_, pageLabelText,
                    listCenterX, pageLabelY, 0xAAAAAA);
            if (page > 0) {
                // Reuses the next-page image: the source region starts at u 12 with a width of
                // -12, so it is read right to left and the arrow points back.
                guiGraphics.m_280411_(NEXT_PAGE_TEXTURE, prevArrowX, pageLabelY - 1,
                        STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, 0, -STEPPER_SIZE,
                        STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
            }
            // Each arrow appears only when that direction exists; the click handler checks the
            // same conditions.
            if (page < totalPages - 1) {
                guiGraphics.m_280163_(NEXT_PAGE_TEXTURE, nextArrowX, pageLabelY - 1,
                        0, 0, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
            }
        }

        // Quest detail panel: title, dialogue/description, objectives,
        // info and rewards.
        QuestSummary selected = selectedQuest();
        // Each details block returns the y below itself, so ty carries down through title, body,
        // objectives, info and rewards in that order.
        if (selected != null) {
            int ty = detailsContentTop;

            // The title is wrapped to the 200 px column like the body text, so long names take
            // several lines.
            ty = drawWrapped(guiGraphics, selected.name(), ty, 0xFFD966);
            ty += 4;

            // Available quests also show their description after the dialogue line.
            String body = selected.state() == QuestState.AVAILABLE
                    ? selected.dialogueLine() + " " + selected.description()
                    : selected.dialogueLine();
            // AVAILABLE quests join the dialogue line and the description with one space; other
            // states show the dialogue line only.
            ty = drawWrapped(guiGraphics, body, ty, 0xCCCCCC);
            ty += 4;

            // The objectives section, including its divider, is drawn only when there are
            // objective lines.
            if (!selected.objectiveLines().isEmpty()) {
                ty = drawDivider(guiGraphics, ty);
                ty = drawSectionTitle(guiGraphics, "valvivan.quest_manager.objectives_label", ty);
                for (Component objective : selected.objectiveLines()) {
                    ty = drawWrapped(guiGraphics, objective.getString(), ty, 0xFFFFFF);
                }
                ty += 4;
            }

            // Category + difficulty, each coloured by its value.
            ty = drawDivider(guiGraphics, ty);
            // The info section is always drawn, even when objectives and rewards are empty.
            ty = drawSectionTitle(guiGraphics, "valvivan.quest_manager.info_label", ty);
            ty = drawInfoRow(guiGraphics, "valvivan.quest_field.category",
                    ValueLabels.questCategory(selected.category()).getString(),
                    categoryColor(selected.category()), ty);
            ty = drawInfoRow(guiGraphics, "valvivan.quest_field.difficulty",
                    ValueLabels.questDifficulty(selected.difficulty()).getString(),
                    difficultyColor(selected.difficulty()), ty);
            ty += 4;

            // The rewards section is drawn only when there are reward lines.
            if (!selected.rewardLines().isEmpty()) {
                ty = drawDivider(guiGraphics, ty);
                ty = drawSectionTitle(guiGraphics, "valvivan.quest_manager.rewards_label", ty);
                for (QuestRewardLine reward : selected.rewardLines()) {
                    // Each reward line is drawn by the shared renderer in the details column,
                    // which returns the y for the next line.
                    ty = QuestRewardLineRenderer.draw(guiGraphics, this.f_96547_, reward,
                            detailsTextLeft, ty, 0x55FF55);
                }
            }

            // Action button
            if (actionButtonLabel != null) {
                // The button is a plain filled rectangle that turns from grey to olive on hover,
                // with its label centred on it.
                boolean actionHovered = isActionButtonHovered(mouseX, mouseY);
                guiGraphics.m_280509_(actionButtonLeft, actionButtonTop,
                        actionButtonLeft + actionButtonWidth, actionButtonTop + ACTION_BUTTON_HEIGHT,
                        actionHovered ? 0xFF556B2F : 0xFF3D3D3D);
                guiGraphics.m_280137_(this.f_96547_, actionButtonLabel,
                        actionButtonLeft + (actionButtonWidth / 2), actionButtonTop + ((ACTION_BUTTON_HEIGHT - this.f_96547_.f_92710_) / 2), 0xFFFFFF);
            }
        }
    }

    /** Word-wrapped paragraph; returns the y after the block. */
    private int drawWrapped(GuiGraphics guiGraphics, String text, int y, int color) {
        // Splits the text to detailsTextWidth and advances one line height plus 1 px per wrapped
        // line, so the returned y grows with the number of lines.
        for (FormattedCharSequence line
                : this.f_96547_.m_92923_(Component.m_237113_(text), detailsTextWidth)) {
            guiGraphics.m_280649_(this.f_96547_, line, detailsTextLeft, y, color, false);
            y += this.f_96547_.f_92710_ + 1;
        }
        return y;
    }

    /** Gold section label scaled to 12px; returns the y after it. */
    private int drawSectionTitle(GuiGraphics guiGraphics, String key, int y) {
        String text = Component.m_237115_(key).getString();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(detailsTextLeft, y, 0);
        guiGraphics.m_280168_().m_85841_(SECTION_TITLE_SCALE, SECTION_TITLE_SCALE, 1.0f);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, 0xFFD966, false);
        guiGraphics.m_280168_().m_85849_();
        // Advances by the fixed 12 px title size plus a 4 px gap, not by the measured text height.
        return y + SECTION_TITLE_SIZE + 4;
    }

    /** bar_space texture used as a divider; returns the y after it. */
    private int drawDivider(GuiGraphics guiGraphics, int y) {
        int centerX = detailsTextLeft + (detailsTextWidth / 2);
        // Centres the 196 px bar in the 200 px text column, which is a 2 px inset on each side.
        guiGraphics.m_280163_(BAR_SPACE_TEXTURE, centerX - (BAR_SPACE_WIDTH / 2), y,
                0, 0, BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT, BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT);
        return y + BAR_SPACE_HEIGHT + 4;
    }

    /** Two-tone label/value row; returns the y after it. */
    private int drawInfoRow(GuiGraphics guiGraphics, String labelKey, String value, int valueColor, int y) {
        String label = Component.m_237115_(labelKey).getString();
        guiGraphics.m_280056_(this.f_96547_, label, detailsTextLeft, y, 0xFFFFFF, false);
        // The value starts 6 px after the measured label width, so it follows labels of any
        // length.
        guiGraphics.m_280056_(this.f_96547_, value, detailsTextLeft + this.f_96547_.m_92895_(label) + 6, y, valueColor, false);
        return y + this.f_96547_.f_92710_ + 2;
    }

    // Difficulty -> value colour; unknown values fall back to green.
    private static int difficultyColor(String difficulty) {
        // Matches exact, case-sensitive strings; any other string falls through to green.
        return switch (difficulty) {
            case "Medio" -> 0xFFFF55;
            case "Dificil" -> 0xFF9933;
            case "Extremo" -> 0xFF5555;
            case "Lendario" -> 0xAA55FF;
            default -> 0x55FF55;
        };
    }

    // Category -> value colour; unknown values fall back to gold.
    private static int categoryColor(String category) {
        // Matches exact, case-sensitive strings; any other string falls through to gold.
        return switch (category) {
            case "Secundaria" -> 0x55FFFF;
            case "Diaria" -> 0x55FF55;
            case "Evento" -> 0xAA55FF;
            default -> 0xFFC800;
        };
    }

    // === Input ===

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here. Hits are tested in order back button, page arrows, rows
        // and action button, and the first hit returns true.
        if (button == 0) {
            if (isBackButtonHovered(mouseX, mouseY)) {
                goBack();
                return true;
            }
            // Page arrows sit on the counter's row, at each edge.
            if (pageLabelText != null
                    && mouseY >= pageLabelY - 1 && mouseY <= pageLabelY - 1 + STEPPER_SIZE) {
                // The arrow y range runs from 1 px above the counter line to 11 px below it, below
                // the last possible row, so arrow and row clicks cannot overlap.
                if (page > 0 && mouseX >= prevArrowX && mouseX <= prevArrowX + STEPPER_SIZE) {
                    reopen(page - 1);
                    return true;
                }
                if (page < totalPages - 1 && mouseX >= nextArrowX && mouseX <= nextArrowX + STEPPER_SIZE) {
                    reopen(page + 1);
                    return true;
                }
            }
            // Selecting a row rebuilds the action button straight away, so the next click on it
            // acts on the new selection.
            for (int i = 0; i < pageRows.size(); i++) {
                int rowTop = listContentTop + i * (ROW_HEIGHT + ROW_GAP);
                if (isRowHovered(mouseX, mouseY, rowTop)) {
                    selectedIndex = i;
                    updateActionButton();
                    return true;
                }
            }
            // The action is tested last; the button sits in the details column, away from the list
            // rows.
            if (isActionButtonHovered(mouseX, mouseY) && actionButtonAction != null) {
                actionButtonAction.run();
                return true;
            }
        }
        // Clicks that hit nothing here, and every other button, go to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
