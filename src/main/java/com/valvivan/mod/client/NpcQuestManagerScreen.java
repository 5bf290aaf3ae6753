/*
 * Shows an NPC's quests for one tab (available, active or deliver) as a paged list on the left and
 * the selected quest's details on the right, with an action button under the details. The server
 * sends the rows for one tab; the constructor slices out the current page, and the init step
 * caches every on-screen position in fields that drawing and click handling later read. Switching
 * tabs or pressing the action button sends a packet and asks the server for the tab again, while
 * paging builds a new screen from the same rows with no server round trip. The selected row
 * decides the action button's label and the task it runs.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.QuestManagerTab;
import com.valvivan.mod.data.quest.QuestRewardLine;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.AcceptQuestPacket;
import com.valvivan.mod.network.DeliverQuestPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.RequestQuestManagerTabPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class NpcQuestManagerScreen extends ValviVanScreen {

    /**
     * Rows per page; the list height and the page label's position are derived from it, so
     * changing it moves the page controls too.
     */
    private static final int PAGE_SIZE = 6;
    private static final int STEPPER_SIZE = 12;
    private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF;
    private static final int SELECTED_TINT = 0x80305090;
    private static final int FACE_FRAME_SIZE = 34;
    private static final int FACE_HOLE_SIZE = 30;
    private static final int FACE_HOLE_OFFSET = 2;
    private static final int SKIN_TEXTURE_SIZE = 64;
    private static final int HEADER_SIDE_INSET = 16;
    private static final int NAME_LINE_HEIGHT = 16;
    /**
     * Scales the name so a 9-pixel font line fills NAME_LINE_HEIGHT (9 × 16/9 = 16).
     */
    private static final float NAME_FONT_SCALE = 16f / 9f;
    private static final int PANEL_WIDTH = 464;
    private static final int PANEL_HEIGHT = 360;
    private static final int LEFT_INTERIOR_X = 11;
    private static final int RIGHT_INTERIOR_X = 235;
    private static final int INTERIOR_WIDTH = 216;
    private static final int TITLE_BAND_TOP = 15;
    private static final int TITLE_BAND_HEIGHT = 42;
    private static final int CONTROLS_TOP = 57;
    private static final int CONTROLS_HEIGHT = 34;
    private static final int CONTENT_TOP = 91;
    private static final int CONTENT_HEIGHT = 258;
    private static final int TEXT_PADDING = 8;
    private static final int TAB_BUTTON_WIDTH = 130;
    private static final int TAB_BUTTON_HEIGHT = 26;
    private static final int TAB_BUTTON_GAP = 8;
    private static final int ROW_WIDTH = 208;
    private static final int ROW_HEIGHT = 34;
    private static final int ROW_GAP = 4;
    private static final int ACTION_BUTTON_HEIGHT = 20;
    private static final int ACTION_BUTTON_TEXTURE_WIDTH = 200;
    private static final ResourceLocation FACE_TEXTURE = icon("face");
    private static final ResourceLocation BACKGROUND_TEXTURE = icon("bank_background");
    private static final ResourceLocation TAB_BUTTON_TEXTURE = icon("buysell_button");
    private static final ResourceLocation QUEST_ROW_TEXTURE = icon("quest_row");
    private static final ResourceLocation NEXT_PAGE_TEXTURE = icon("next_page");
    private static final ResourceLocation ACTION_BUTTON_TEXTURE = icon("action_button");
    private static final ResourceLocation DEFAULT_ROW_ICON = icon("quests");
    private static final int ROW_ICON_SIZE = 16;
    private static final ResourceLocation BAR_SPACE_TEXTURE = icon("bar_space");
    private static final int BAR_SPACE_WIDTH = 196;
    private static final int BAR_SPACE_HEIGHT = 14;
    private static final int SECTION_TITLE_SIZE = 12;
    /**
     * Scales a 9-pixel line up to SECTION_TITLE_SIZE; 16/12 is about 1.33.
     */
    private static final float SECTION_TITLE_SCALE = 16f / SECTION_TITLE_SIZE;
    private static final ResourceLocation PORTRAIT_FALLBACK =
            new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    /**
     * Builds a texture location under the mod's npc_menu GUI folder, so "face" becomes
     * textures/gui/npc_menu/face.png in the valvivan namespace.
     */
    private static ResourceLocation icon(String name) {
        return new ResourceLocation("valvivan", "textures/gui/npc_menu/" + name + ".png");
    }

    private final ValviVanNpc npc;
    /**
     * Kept so paging can pass it on to the next screen and so the header can build the
     * relationship label and choose the portrait.
     */
    private final OpenNpcPlayerMenuPacket relationshipData;

    private final QuestManagerTab tab;
    /**
     * Every row the server sent for this tab. pageRows holds only the slice shown on this page.
     */
    private final List<QuestSummary> allRows;
    private final List<QuestSummary> pageRows = new ArrayList<>();
    /**
     * Both are final, because a page change builds a whole new screen through reopen.
     */
    private final int page;
    private final int totalPages;

    /**
     * Index into pageRows; -1 means nothing is selected. It is reset only by the constructor and
     * changed only by a row click.
     */
    private int selectedIndex;

    private int panelLeft;
    private int panelTop;

    private int portraitX;
    private int portraitY;
    private int headerCenterX;
    private int nameY;
    private int professionY;
    private boolean hasProfession;
    private String nameText;
    private String professionText;
    private int relationshipRight;
    private int relationshipY;
    private String relationshipText;

    /**
     * One left edge per enum constant, filled in by init in the same order as
     * QuestManagerTab.values().
     */
    private final int[] tabButtonX = new int[QuestManagerTab.values().length];
    private int tabButtonsY;

    private int listRowLeft;
    private int listContentTop;

    private int detailsTextLeft;
    private int detailsContentTop;
    private int detailsTextWidth;

    private int actionButtonLeft;
    private int actionButtonTop;
    private int actionButtonWidth;
    private String actionButtonLabel;
    /**
     * Holds the task for the current selection. It is null whenever the label is null, so the
     * button is hidden and does nothing.
     */
    private Runnable actionButtonAction;

    private int pageLabelY;
    private int prevArrowX;
    private int nextArrowX;
    private String pageLabelText;

    /**
     * Clamps the page and copies its slice. Example: 13 summaries give totalPages = (13 + 5) / 6 =
     * 3, a requested page of 5 is clamped to 2, and rows 12 up to 13 yield one row. An empty list
     * still counts as one page (page 0), and selectedIndex becomes -1. Otherwise the first row on
     * the page is selected.
     */
    public NpcQuestManagerScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData,
                                 QuestManagerTab tab, List<QuestSummary> summaries, int page) {
        super(Component.m_237115_("valvivan.screen.quest_manager.title"));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.tab = tab;
        this.allRows = summaries;
        // Ceiling division, with Math.max keeping at least one page so the clamp below never works
        // against a bound of -1.
        this.totalPages = Math.max(1, (allRows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        this.page = Math.max(0, Math.min(page, totalPages - 1));
        int start = this.page * PAGE_SIZE;
        int end = Math.min(allRows.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            pageRows.add(allRows.get(i));
        }
        this.selectedIndex = pageRows.isEmpty() ? -1 : 0;
    }

    /**
     * Builds no screen here; it only asks the server for the AVAILABLE tab of this NPC, identified
     * by its entity id.
     */
    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        NetworkHandler.CHANNEL.sendToServer(new RequestQuestManagerTabPacket(
                npc.m_19879_(), QuestManagerTab.AVAILABLE));
    }

    public OpenNpcPlayerMenuPacket getRelationshipData() {
        return relationshipData;
    }

    /**
     * Tab changes always go through the server, so the screen is replaced only when fresh rows
     * arrive.
     */
    private void requestTab(QuestManagerTab newTab) {
        NetworkHandler.CHANNEL.sendToServer(new RequestQuestManagerTabPacket(npc.m_19879_(), newTab));
    }

    /**
     * Replaces this screen with a new one on another page of the same rows. The constructor clamps
     * the page, and the first row on it becomes selected.
     */
    private void reopen(int newPage) {
        Minecraft.m_91087_().m_91152_(
                new NpcQuestManagerScreen(npc, relationshipData, tab, allRows, newPage));
    }

    /**
     * Recomputes all cached layout fields from the current screen size; drawing and click tests
     * depend on them, so nothing here may be skipped. It ends by rebuilding the action button for
     * the current selection.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        this.relationshipText = NpcInfoTagsRenderer.relationshipLabel(relationshipData.friendshipScore(),
                relationshipData.romanceStatus(), relationshipData.romanceScore(),
                relationshipData.relationshipConfig());
        this.nameText = npc.getEffectiveName();
        this.professionText = npc.getProfession();
        // The profession is treated as absent only when it is empty, which changes how the header
        // text is centred vertically.
        this.hasProfession = !professionText.isEmpty();
        // Centres the panel vertically but never puts it above y = 10, so on short windows the
        // panel runs past the bottom edge instead.
        this.panelTop = Math.max(10, (this.f_96544_ - PANEL_HEIGHT) / 2);
        this.panelLeft = centerX - PANEL_WIDTH / 2;
        int headerLeft = panelLeft + LEFT_INTERIOR_X;
        int headerRight = panelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH;
        int headerTop = panelTop + TITLE_BAND_TOP;
        this.portraitX = headerLeft + HEADER_SIDE_INSET;
        // Centres the 34-pixel frame in the 42-pixel title band, 4 pixels below its top.
        // relationshipY below uses the same formula, so the label lines up with the portrait's
        // top.
        this.portraitY = headerTop + (TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2;
        this.headerCenterX = panelLeft + PANEL_WIDTH / 2;
        int lineHeight = this.f_96547_.f_92710_;
        int opticalNudge = 2;
        // With a profession, the name line, a 2-pixel gap and one font line are centred as a
        // block. If the font line is 9, the block is 27 high and nameY = headerTop + 7 + 2.
        // Without one, the name alone is centred: headerTop + 13 + 2.
        if (hasProfession) {
            int textBlockHeight = NAME_LINE_HEIGHT + 2 + lineHeight;
            nameY = headerTop + (TITLE_BAND_HEIGHT - textBlockHeight) / 2 + opticalNudge;
            professionY = nameY + NAME_LINE_HEIGHT + 2;
        } else {
            nameY = headerTop + (TITLE_BAND_HEIGHT - NAME_LINE_HEIGHT) / 2 + opticalNudge;
            professionY = nameY;
        }
        this.relationshipRight = headerRight - HEADER_SIDE_INSET;
        this.relationshipY = headerTop + (TITLE_BAND_HEIGHT - FACE_FRAME_SIZE) / 2;
        int controlsTop = panelTop + CONTROLS_TOP;
        QuestManagerTab[] tabs = QuestManagerTab.values();
        // With the three tabs, this is 3 × 130 + 2 × 8 = 406, so the row of tabs starts 203 pixels
        // left of the screen centre.
        int totalTabsWidth = tabs.length * TAB_BUTTON_WIDTH + (tabs.length - 1) * TAB_BUTTON_GAP;
        int tabsLeft = centerX - totalTabsWidth / 2;
        for (int i = 0; i < tabs.length; i++) {
            tabButtonX[i] = tabsLeft + i * (TAB_BUTTON_WIDTH + TAB_BUTTON_GAP);
        }
        // Centres the 26-pixel tabs in the 34-pixel controls band, 4 pixels below its top.
        this.tabButtonsY = controlsTop + (CONTROLS_HEIGHT - TAB_BUTTON_HEIGHT) / 2;
        int contentTop = panelTop + CONTENT_TOP;
        int listInteriorLeft = panelLeft + LEFT_INTERIOR_X;
        // Centres the 208-pixel rows in the 216-pixel interior, which puts them 4 pixels in on
        // each side.
        this.listRowLeft = listInteriorLeft + (INTERIOR_WIDTH - ROW_WIDTH) / 2;
        this.listContentTop = contentTop + TEXT_PADDING;
        int detailsInteriorLeft = panelLeft + RIGHT_INTERIOR_X;
        this.detailsTextLeft = detailsInteriorLeft + TEXT_PADDING;
        this.detailsTextWidth = INTERIOR_WIDTH - TEXT_PADDING * 2;
        this.detailsContentTop = contentTop + TEXT_PADDING;
        this.actionButtonWidth = detailsTextWidth;
        this.actionButtonLeft = detailsTextLeft;
        // Puts the button at the bottom of the content area: contentTop + 258 - 20 - 8 =
        // contentTop + 230.
        this.actionButtonTop = contentTop + CONTENT_HEIGHT - ACTION_BUTTON_HEIGHT - TEXT_PADDING;
        // A full page of rows is 6 × 38 = 228 pixels, so the page label sits 232 pixels below the
        // first row's top whether or not the page is full.
        int gridHeight = PAGE_SIZE * (ROW_HEIGHT + ROW_GAP);
        this.pageLabelY = listContentTop + gridHeight + 4;
        this.prevArrowX = listRowLeft;
        // Right-aligns the next arrow with the row edge, at 208 - 12 = 196 pixels from
        // listRowLeft.
        this.nextArrowX = listRowLeft + ROW_WIDTH - STEPPER_SIZE;
        // A null label with only one page hides both the page line and the arrows, and turns off
        // their click test.
        this.pageLabelText = totalPages > 1
                ? Component.m_237110_("valvivan.quest_menu.page_label", page + 1, totalPages).getString()
                : null;
        updateActionButton();
    }

    private QuestSummary selectedQuest() {
        if (selectedIndex < 0 || selectedIndex >= pageRows.size()) {
            return null;
        }
        return pageRows.get(selectedIndex);
    }

    /**
     * Chooses the button from the tab. AVAILABLE gets accept and DELIVER gets deliver, while the
     * ACTIVE tab and an empty selection get no button. Each task captures the summary chosen at
     * this moment, sends its packet and then asks for the same tab again so the list reflects the
     * change.
     */
    private void updateActionButton() {
        QuestSummary summary = selectedQuest();
        if (summary == null) {
            actionButtonLabel = null;
            actionButtonAction = null;
        } else if (tab == QuestManagerTab.AVAILABLE) {
            actionButtonLabel = Component.m_237115_("valvivan.quest_manager.accept_button").getString();
            actionButtonAction = () -> {
                NetworkHandler.CHANNEL.sendToServer(new AcceptQuestPacket(
                        summary.ownerEntityId(), summary.id(), true));
                requestTab(tab);
            };
        } else if (tab == QuestManagerTab.DELIVER) {
            actionButtonLabel = Component.m_237115_("valvivan.quest_manager.deliver_button").getString();
            actionButtonAction = () -> {
                // Passes the quest's owner id and quest id along with the entity id of the NPC
                // this screen is showing.
                NetworkHandler.CHANNEL.sendToServer(new DeliverQuestPacket(
                        summary.ownerEntityId(), summary.id(), npc.m_19879_()));
                requestTab(tab);
            };
        } else {
            actionButtonLabel = null;
            actionButtonAction = null;
        }
    }

    /**
     * Draws the portrait inside the frame's hole, then the frame on top. With no portrait id set,
     * the NPC's skin is used and only its face region is drawn: an 8 × 8 patch at (8, 8) on the 64
     * × 64 skin, scaled to 30 × 30.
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
            guiGraphics.m_280411_(texture,
                    contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                    SKIN_TEXTURE_SIZE / 8, SKIN_TEXTURE_SIZE / 8,
                    SKIN_TEXTURE_SIZE / 8, SKIN_TEXTURE_SIZE / 8,
                    SKIN_TEXTURE_SIZE, SKIN_TEXTURE_SIZE);
        } else {
            // Crops a custom image to a centred square. For a 100 × 60 image, cropSize is 60,
            // cropX is 20 and cropY is 0.
            int[] dims = ClientSkinCache.getDimensions(portraitImageId);
            if (dims != null) {
                int cropSize = Math.min(dims[0], dims[1]);
                int cropX = (dims[0] - cropSize) / 2;
                int cropY = (dims[1] - cropSize) / 2;
                guiGraphics.m_280411_(texture,
                        contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                        cropX, cropY, cropSize, cropSize,
                        dims[0], dims[1]);
            } else {
                // With no known size, the whole texture is sampled as a 1 × 1 region, so the image
                // is stretched to fill the hole without cropping.
                guiGraphics.m_280411_(texture,
                        contentX, contentY, FACE_HOLE_SIZE, FACE_HOLE_SIZE,
                        0, 0, 1, 1, 1, 1);
            }
        }
        // The frame is drawn last, so its border covers the 2-pixel rim around the 30-pixel
        // content (2 + 30 + 2 = 34).
        guiGraphics.m_280163_(FACE_TEXTURE,
                portraitX, portraitY, 0, 0,
                FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE, FACE_FRAME_SIZE);
    }

    private void drawHeader(GuiGraphics guiGraphics) {
        drawPortrait(guiGraphics);
        // The name is drawn at 0, 0 after moving the pose to its position, so the scale grows it
        // around that point instead of shifting it. The pop restores the pose for everything drawn
        // afterwards.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(headerCenterX, nameY, 0);
        guiGraphics.m_280168_().m_85841_(NAME_FONT_SCALE, NAME_FONT_SCALE, 1f);
        guiGraphics.m_280137_(this.f_96547_, nameText, 0, 0, 0xFFFFFF);
        guiGraphics.m_280168_().m_85849_();
        if (hasProfession) {
            guiGraphics.m_280137_(this.f_96547_, professionText, headerCenterX, professionY, 0xCCCCCC);
        }
        // Right-aligns the relationship label by subtracting its measured width from
        // relationshipRight.
        guiGraphics.m_280056_(this.f_96547_, relationshipText,
                relationshipRight - this.f_96547_.m_92895_(relationshipText), relationshipY,
                0xFF77FF, false);
    }

    /**
     * The switch expression has no default, so it covers every tab constant. Adding a constant
     * means adding a case here.
     */
    private static String tabLabel(QuestManagerTab tab) {
        return switch (tab) {
            case AVAILABLE -> Component.m_237115_("valvivan.quest_manager.available_tab").getString();
            case ACTIVE -> Component.m_237115_("valvivan.quest_manager.active_tab").getString();
            case DELIVER -> Component.m_237115_("valvivan.quest_manager.deliver_tab").getString();
        };
    }

    /**
     * Each tab is drawn from its texture and then tinted. The selected tint wins over the hover
     * overlay, so the current tab never shows a hover highlight.
     */
    private void drawControls(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        QuestManagerTab[] tabs = QuestManagerTab.values();
        for (int i = 0; i < tabs.length; i++) {
            int x = tabButtonX[i];
            boolean selected = tabs[i] == tab;
            boolean hovered = mouseX >= x && mouseX <= x + TAB_BUTTON_WIDTH
                    && mouseY >= tabButtonsY && mouseY <= tabButtonsY + TAB_BUTTON_HEIGHT;
            guiGraphics.m_280411_(TAB_BUTTON_TEXTURE,
                    x, tabButtonsY, TAB_BUTTON_WIDTH, TAB_BUTTON_HEIGHT,
                    0, 0, TAB_BUTTON_WIDTH, TAB_BUTTON_HEIGHT,
                    TAB_BUTTON_WIDTH, TAB_BUTTON_HEIGHT);
            if (selected) {
                guiGraphics.m_280509_(x, tabButtonsY, x + TAB_BUTTON_WIDTH,
                        tabButtonsY + TAB_BUTTON_HEIGHT, SELECTED_TINT);
            } else if (hovered) {
                guiGraphics.m_280509_(x, tabButtonsY, x + TAB_BUTTON_WIDTH,
                        tabButtonsY + TAB_BUTTON_HEIGHT, HOVER_OVERLAY_COLOR);
            }
            guiGraphics.m_280137_(this.f_96547_, tabLabel(tabs[i]),
                    x + TAB_BUTTON_WIDTH / 2,
                    tabButtonsY + (TAB_BUTTON_HEIGHT - this.f_96547_.f_92710_) / 2,
                    0xFFFFFF);
        }
    }

    /**
     * The bounds are inclusive on both ends. The 4-pixel gap keeps neighbouring rows from
     * overlapping, so one point hits at most one row.
     */
    private boolean isRowHovered(double mouseX, double mouseY, int rowTop) {
        return mouseX >= listRowLeft && mouseX <= listRowLeft + ROW_WIDTH
                && mouseY >= rowTop && mouseY <= rowTop + ROW_HEIGHT;
    }

    private boolean isActionButtonHovered(double mouseX, double mouseY) {
        // Checks the label first, so a hidden button never counts as hovered.
        return actionButtonLabel != null
                && mouseX >= actionButtonLeft && mouseX <= actionButtonLeft + actionButtonWidth
                && mouseY >= actionButtonTop && mouseY <= actionButtonTop + ACTION_BUTTON_HEIGHT;
    }

    /**
     * Rows are placed 38 pixels apart (34 + 4), matching the hit test in the click handler. The
     * selected row gets the same overlay as a hovered one.
     */
    private void drawList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // On an empty page only the placeholder text is drawn; the loop below draws nothing.
        if (pageRows.isEmpty()) {
            guiGraphics.m_280137_(this.f_96547_,
                    Component.m_237115_("valvivan.quest_manager.no_quests").getString(),
                    panelLeft + LEFT_INTERIOR_X + INTERIOR_WIDTH / 2,
                    listContentTop + TEXT_PADDING, 0x888888);
        }
        for (int i = 0; i < pageRows.size(); i++) {
            QuestSummary summary = pageRows.get(i);
            int rowTop = listContentTop + i * (ROW_HEIGHT + ROW_GAP);
            boolean hovered = isRowHovered(mouseX, mouseY, rowTop);
            guiGraphics.m_280163_(QUEST_ROW_TEXTURE,
                    listRowLeft, rowTop, 0, 0,
                    ROW_WIDTH, ROW_HEIGHT, ROW_WIDTH, ROW_HEIGHT);
            if (hovered || i == selectedIndex) {
                guiGraphics.m_280509_(listRowLeft, rowTop, listRowLeft + ROW_WIDTH,
                        rowTop + ROW_HEIGHT, HOVER_OVERLAY_COLOR);
            }
            drawRowIcon(guiGraphics, summary.customIconId(),
                    listRowLeft + 4, rowTop + (ROW_HEIGHT - ROW_ICON_SIZE) / 2);
            int textY = rowTop + 5;
            // listRowLeft + 104 is the centre of the 208-pixel row, so the name and difficulty are
            // centred across the whole row, icon included.
            guiGraphics.m_280137_(this.f_96547_, summary.name(),
                    listRowLeft + 100 + 4, textY, 0xFFFFFF);
            guiGraphics.m_280137_(this.f_96547_,
                    ValueLabels.questDifficulty(summary.difficulty()).getString(),
                    listRowLeft + 100 + 4, textY + 11,
                    difficultyColor(summary.difficulty()));
        }
        if (pageLabelText != null) {
            int listCenterX = panelLeft + LEFT_INTERIOR_X + INTERIOR_WIDTH / 2;
            guiGraphics.m_280137_(this.f_96547_, pageLabelText, listCenterX, pageLabelY, 0xAAAAAA);
            // Arrows appear only when a page exists in that direction. The click handler uses the
            // same conditions, so a hidden arrow can't be clicked.
            if (page > 0) {
                // The previous-page arrow is the next-page texture mirrored horizontally.
                guiGraphics.m_280411_(NEXT_PAGE_TEXTURE, prevArrowX, pageLabelY - 1,
                        STEPPER_SIZE, STEPPER_SIZE,
                        STEPPER_SIZE, 0, -STEPPER_SIZE, STEPPER_SIZE,
                        STEPPER_SIZE, STEPPER_SIZE);
            }
            if (page < totalPages - 1) {
                guiGraphics.m_280163_(NEXT_PAGE_TEXTURE, nextArrowX, pageLabelY - 1,
                        0, 0, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
            }
        }
    }

    /**
     * A custom icon is scaled to 16 × 16 from its full known size, so images that aren't square
     * get stretched. With unknown size it falls back to a 1 × 1 region over the whole texture. An
     * empty or null id uses the default quest icon.
     */
    private void drawRowIcon(GuiGraphics guiGraphics, String customIconId, int x, int y) {
        if (customIconId != null && !customIconId.isEmpty()) {
            ResourceLocation texture = ClientSkinCache.resolve(customIconId, DEFAULT_ROW_ICON);
            int[] dims = ClientSkinCache.getDimensions(customIconId);
            if (dims != null) {
                guiGraphics.m_280411_(texture, x, y, ROW_ICON_SIZE, ROW_ICON_SIZE,
                        0, 0, dims[0], dims[1], dims[0], dims[1]);
            } else {
                guiGraphics.m_280411_(texture, x, y, ROW_ICON_SIZE, ROW_ICON_SIZE,
                        0, 0, 1, 1, 1, 1);
            }
            return;
        }
        guiGraphics.m_280411_(DEFAULT_ROW_ICON, x, y, ROW_ICON_SIZE, ROW_ICON_SIZE,
                0, 0, ROW_ICON_SIZE, ROW_ICON_SIZE, ROW_ICON_SIZE, ROW_ICON_SIZE);
    }

    /**
     * Maps the named difficulty values to colours; any other value, including one with different
     * spelling or case, gets green.
     */
    private static int difficultyColor(String difficulty) {
        return switch (difficulty) {
            case "Medio" -> 0xFFFF55;
            case "Dificil" -> 0xFF9933;
            case "Extremo" -> 0xFF5555;
            case "Lendario" -> 0xAA55FF;
            default -> 0x55FF55;
        };
    }

    /**
     * Same pattern for categories; any value not listed gets the gold default.
     */
    private static int categoryColor(String category) {
        return switch (category) {
            case "Secundaria" -> 0x55FFFF;
            case "Diaria" -> 0x55FF55;
            case "Evento" -> 0xAA55FF;
            default -> 0xFFC800;
        };
    }

    /**
     * Wraps text to the details width (216 - 16 = 200 pixels) and draws each line one pixel
     * further apart than the font's line height. It returns the y just below the last line, so
     * callers can chain the next block.
     */
    private int drawWrapped(GuiGraphics guiGraphics, String text, int y, int color) {
        for (FormattedCharSequence line : this.f_96547_.m_92923_(
                Component.m_237113_(text), detailsTextWidth)) {
            guiGraphics.m_280649_(this.f_96547_, line, detailsTextLeft, y, color, false);
            y += this.f_96547_.f_92710_ + 1;
        }
        return y;
    }

    /**
     * Draws the title scaled up from its own top-left point and returns y + 16, the scaled title
     * height plus a 4-pixel gap.
     */
    private int drawSectionTitle(GuiGraphics guiGraphics, String key, int y) {
        String text = Component.m_237115_(key).getString();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(detailsTextLeft, y, 0);
        guiGraphics.m_280168_().m_85841_(SECTION_TITLE_SCALE, SECTION_TITLE_SCALE, 1f);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, 0xFFD966, false);
        guiGraphics.m_280168_().m_85849_();
        return y + SECTION_TITLE_SIZE + 4;
    }

    /**
     * Centres the 196-pixel bar on the 200-pixel details column, so it starts 2 pixels in. It
     * returns the y 18 pixels lower.
     */
    private int drawDivider(GuiGraphics guiGraphics, int y) {
        int centerX = detailsTextLeft + detailsTextWidth / 2;
        guiGraphics.m_280163_(BAR_SPACE_TEXTURE, centerX - BAR_SPACE_WIDTH / 2, y,
                0, 0, BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT, BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT);
        return y + BAR_SPACE_HEIGHT + 4;
    }

    /**
     * The value starts 6 pixels after the measured label width, so longer translated labels push
     * it right.
     */
    private int drawInfoRow(GuiGraphics guiGraphics, String labelKey, String value, int valueColor, int y) {
        String label = Component.m_237115_(labelKey).getString();
        guiGraphics.m_280056_(this.f_96547_, label, detailsTextLeft, y, 0xFFFFFF, false);
        guiGraphics.m_280056_(this.f_96547_, value,
                detailsTextLeft + this.f_96547_.m_92895_(label) + 6, y, valueColor, false);
        return y + this.f_96547_.f_92710_ + 2;
    }

    /**
     * Every helper takes the running y and returns the next free one, so sections stack in call
     * order and reordering calls reorders the panel. Objectives and rewards are skipped when their
     * lists are empty, while the info section is always shown.
     */
    private void drawDetails(GuiGraphics guiGraphics) {
        QuestSummary selected = selectedQuest();
        if (selected == null) {
            guiGraphics.m_280137_(this.f_96547_,
                    Component.m_237115_("valvivan.quest_manager.choose_a_quest").getString(),
                    panelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH / 2, detailsContentTop + TEXT_PADDING,
                    0xAAAAAA);
            return;
        }
        int ty = detailsContentTop;
        ty = drawWrapped(guiGraphics, selected.name(), ty, 0xFFD966);
        ty += 4;
        ty = drawWrapped(guiGraphics, selected.description(), ty, 0xCCCCCC);
        ty += 4;
        if (!selected.objectiveLines().isEmpty()) {
            ty = drawDivider(guiGraphics, ty);
            ty = drawSectionTitle(guiGraphics, "valvivan.quest_manager.objectives_label", ty);
            for (Component objective : selected.objectiveLines()) {
                ty = drawWrapped(guiGraphics, objective.getString(), ty, 0xFFFFFF);
            }
            ty += 4;
        }
        ty = drawDivider(guiGraphics, ty);
        ty = drawSectionTitle(guiGraphics, "valvivan.quest_manager.info_label", ty);
        ty = drawInfoRow(guiGraphics, "valvivan.quest_field.category",
                ValueLabels.questCategory(selected.category()).getString(),
                categoryColor(selected.category()), ty);
        ty = drawInfoRow(guiGraphics, "valvivan.quest_field.difficulty",
                ValueLabels.questDifficulty(selected.difficulty()).getString(),
                difficultyColor(selected.difficulty()), ty);
        ty += 4;
        if (!selected.rewardLines().isEmpty()) {
            ty = drawDivider(guiGraphics, ty);
            ty = drawSectionTitle(guiGraphics, "valvivan.quest_manager.rewards_label", ty);
            for (QuestRewardLine reward : selected.rewardLines()) {
                ty = QuestRewardLineRenderer.draw(guiGraphics, this.f_96547_, reward,
                        detailsTextLeft, ty, 0x55FF55);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background goes down before the base screen renders, so anything the base screen
        // draws lands on top of the panel instead of under it.
        guiGraphics.m_280163_(BACKGROUND_TEXTURE,
                panelLeft, panelTop, 0, 0,
                PANEL_WIDTH, PANEL_HEIGHT, PANEL_WIDTH, PANEL_HEIGHT);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        drawHeader(guiGraphics);
        drawControls(guiGraphics, mouseX, mouseY);
        drawList(guiGraphics, mouseX, mouseY);
        drawDetails(guiGraphics);
        // The button is drawn last, over the details column. Its texture is 200 wide, and the
        // button is also 200 wide (the details text width), so it is drawn unscaled.
        if (actionButtonLabel != null) {
            boolean actionHovered = isActionButtonHovered(mouseX, mouseY);
            guiGraphics.m_280411_(ACTION_BUTTON_TEXTURE,
                    actionButtonLeft, actionButtonTop, actionButtonWidth, ACTION_BUTTON_HEIGHT,
                    0, 0, ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT,
                    ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT);
            if (actionHovered) {
                guiGraphics.m_280509_(actionButtonLeft, actionButtonTop,
                        actionButtonLeft + actionButtonWidth, actionButtonTop + ACTION_BUTTON_HEIGHT,
                        HOVER_OVERLAY_COLOR);
            }
            guiGraphics.m_280137_(this.f_96547_, actionButtonLabel,
                    actionButtonLeft + actionButtonWidth / 2,
                    actionButtonTop + (ACTION_BUTTON_HEIGHT - this.f_96547_.f_92710_) / 2,
                    0xFFFFFF);
        }
    }

    /**
     * Handles left clicks only, testing tabs first, then page arrows, then rows, then the action
     * button. The first hit wins and consumes the click. Clicking the current tab matches nothing
     * here and falls through to the other tests.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            QuestManagerTab[] tabs = QuestManagerTab.values();
            for (int i = 0; i < tabs.length; i++) {
                int x = tabButtonX[i];
                if (tabs[i] != tab && mouseX >= x && mouseX <= x + TAB_BUTTON_WIDTH
                        && mouseY >= tabButtonsY && mouseY <= tabButtonsY + TAB_BUTTON_HEIGHT) {
                    requestTab(tabs[i]);
                    return true;
                }
            }
            // One vertical band covers both arrows, matching the y - 1 offset they are drawn with.
            if (pageLabelText != null
                    && mouseY >= pageLabelY - 1 && mouseY <= pageLabelY - 1 + STEPPER_SIZE) {
                if (page > 0 && mouseX >= prevArrowX && mouseX <= prevArrowX + STEPPER_SIZE) {
                    reopen(page - 1);
                    return true;
                }
                if (page < totalPages - 1
                        && mouseX >= nextArrowX && mouseX <= nextArrowX + STEPPER_SIZE) {
                    reopen(page + 1);
                    return true;
                }
            }
            for (int i = 0; i < pageRows.size(); i++) {
                int rowTop = listContentTop + i * (ROW_HEIGHT + ROW_GAP);
                if (isRowHovered(mouseX, mouseY, rowTop)) {
                    // Selecting a row only updates local state and the action button; no request
                    // is sent.
                    selectedIndex = i;
                    updateActionButton();
                    return true;
                }
            }
            // The null check on the task is the second guard alongside the label check in the
            // hover test, so the two fields stay in step.
            if (isActionButtonHovered(mouseX, mouseY) && actionButtonAction != null) {
                actionButtonAction.run();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Returning false keeps the game running instead of pausing while this screen is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
