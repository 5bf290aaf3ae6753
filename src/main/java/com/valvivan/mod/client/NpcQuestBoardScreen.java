/*
 * Shows a paged list of quest summaries on the left and the selected quest's details on the right,
 * with an accept button under the details. Changing the page builds a new screen from the same
 * full list, so page, totalPages and pageRows are fixed for each instance, and only the selected
 * row changes in place. The layout pass turns the panel constants into absolute coordinates stored
 * in fields; the draw pass paints from those fields, and the click handler hit-tests the same
 * rectangles. Accepting sends an AcceptQuestPacket for the selected quest and then a
 * RequestQuestBoardPacket; this screen does not rebuild itself after either send.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.QuestRewardLine;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.network.AcceptQuestPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.RequestQuestBoardPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Board de quests: painel largo com o fundo do Bank (banner de titulo, aba unica
 * Quests e area de conteudo), lista paginada com setas a esquerda e detalhes da
 * quest selecionada a direita.
 *
 * Criado via {@link #open(List)}.
 */
public class NpcQuestBoardScreen extends ValviVanScreen {

    // --- Grade e paginacao ---
    private static final int PAGE_SIZE = 6;
    /**
     * Side of the square page arrows, used both to draw them and to hit-test them.
     */
    private static final int STEPPER_SIZE = 12;

    // --- Cores ---
    private static final int HOVER_OVERLAY_COLOR = 0x50FFFFFF; // white overlay for hovered/selected rows
    /** Fundo de aba selecionada (semi-transparente). */
    private static final int SELECTED_TINT = 0x80305090;

    // --- Header ---
    private static final int HEADER_LINE_HEIGHT = 16;
    /**
     * Scales the header text so it fills the 16-pixel HEADER_LINE_HEIGHT used to centre it in the
     * title band.
     */
    private static final float HEADER_FONT_SCALE = 16f / 9f;

    // --- Layout do painel ---
    private static final int PANEL_WIDTH = 464;
    /**
     * These offsets are measured from the panel's top-left corner: the title band spans 15 to 57,
     * the controls 57 to 91, and the content 91 to 349, which leaves 11 pixels at the bottom of
     * the 360-high panel. Each interior column is 216 wide, starting at x = 11 and x = 235.
     */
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
    // ---------- Asset paths ----------
    private static ResourceLocation icon(String name) {
        // For example, icon("quest_row") gives valvivan:textures/gui/npc_menu/quest_row.png.
        return new ResourceLocation("valvivan", "textures/gui/npc_menu/" + name + ".png");
    }

    private static final ResourceLocation BACKGROUND_TEXTURE = icon("bank_background");
    private static final ResourceLocation TAB_BUTTON_TEXTURE = icon("buysell_button");
    private static final ResourceLocation QUEST_ROW_TEXTURE = icon("quest_row");
    private static final ResourceLocation NEXT_PAGE_TEXTURE = icon("next_page");
    private static final int TAB_BUTTON_WIDTH = 130;
    private static final int TAB_BUTTON_HEIGHT = 26;

    /**
     * A row is 208 wide inside the 216-wide interior, which leaves a 4-pixel margin on each side.
     */
    private static final int ROW_WIDTH = 208;
    private static final int ROW_HEIGHT = 34;
    private static final int ROW_GAP = 4;

    private static final int ACTION_BUTTON_HEIGHT = 20;
    /**
     * Equals detailsTextWidth (216 - 2 * 8 = 200), so the button texture is drawn at its own
     * width.
     */
    private static final int ACTION_BUTTON_TEXTURE_WIDTH = 200;
    private static final ResourceLocation ACTION_BUTTON_TEXTURE = icon("action_button");

    private static final ResourceLocation DEFAULT_ROW_ICON = icon("quests");
    private static final int ROW_ICON_SIZE = 16;

    // --- Detail-panel separator bar + section title ---
    private static final ResourceLocation BAR_SPACE_TEXTURE = icon("bar_space");
    private static final int BAR_SPACE_WIDTH = 196;
    private static final int BAR_SPACE_HEIGHT = 14;
    private static final int SECTION_TITLE_SIZE = 12;
    /**
     * Paired with SECTION_TITLE_SIZE, the height that drawSectionTitle advances for the scaled
     * heading.
     */
    private static final float SECTION_TITLE_SCALE = 16f / 12f;

    private final List<QuestSummary> allRows;
    /**
     * The current page's slice of allRows; selectedIndex indexes this list, not allRows.
     */
    private final List<QuestSummary> pageRows = new ArrayList<>();

    private final int page;
    private final int totalPages;

    /**
     * -1 means nothing is selected, which only happens when the page is empty.
     */
    private int selectedIndex;

    // Layout coords computed in init() and consumed by drawList/drawDetails/draw*Button/render
    private int panelLeft;
    private int panelTop;
    private int headerCenterX;
    private int headerTitleY;
    private int tabButtonX;
    private int tabButtonsY;
    private int listRowLeft;
    private int listContentTop;
    private int detailsTextLeft;
    private int detailsContentTop;
    private int detailsTextWidth;
    private int actionButtonLeft;
    private int actionButtonTop;
    private int actionButtonWidth;
    private boolean showActionButton;
    private int pageLabelY;
    private int prevArrowX;
    private int nextArrowX;
    private String pageLabelText;

    public NpcQuestBoardScreen(List<QuestSummary> summaries, int page) {
        super(Component.m_237115_("valvivan.screen.quest_board.title"));
        this.allRows = summaries;
        // Ceiling division with a minimum of one page: 0 rows give 1 page, 6 give 1, and 7 give 2.
        this.totalPages = Math.max(1, (allRows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the requested page into range: 5 with 2 pages becomes 1, and -1 becomes 0.
        this.page = Math.max(0, Math.min(page, totalPages - 1));

        // For example, page 1 of 8 rows copies indices 6 and 7.
        int start = this.page * PAGE_SIZE;
        int end = Math.min(allRows.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            pageRows.add(allRows.get(i));
        }
        selectedIndex = pageRows.isEmpty() ? -1 : 0;
    }

    public static void open(List<QuestSummary> summaries) {
        Minecraft.m_91087_().m_91152_(new NpcQuestBoardScreen(summaries, 0));
    }

    /**
     * A page change builds a fresh screen, so the selection resets to the first row of the new
     * page.
     */
    private void reopen(int newPage) {
        Minecraft.m_91087_().m_91152_(new NpcQuestBoardScreen(allRows, newPage));
    }

    /**
     * Only sends the request; nothing on this screen changes here.
     */
    private void refresh() {
        NetworkHandler.CHANNEL.sendToServer(new RequestQuestBoardPacket());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        panelTop = Math.max(10, (this.f_96544_ - PANEL_HEIGHT) / 2);
        panelLeft = centerX - PANEL_WIDTH / 2;

        int headerTop = panelTop + TITLE_BAND_TOP;
        headerCenterX = panelLeft + PANEL_WIDTH / 2;
        // Centres the 16-high line in the 42-high band, (42 - 16) / 2 = 13, then adds 2 more,
        // placing it at headerTop + 15.
        headerTitleY = headerTop + (TITLE_BAND_HEIGHT - HEADER_LINE_HEIGHT) / 2 + 2;

        int controlsTop = panelTop + CONTROLS_TOP;
        tabButtonX = centerX - TAB_BUTTON_WIDTH / 2;
        // (34 - 26) / 2 = 4 pixels below the top of the controls band.
        tabButtonsY = controlsTop + (CONTROLS_HEIGHT - TAB_BUTTON_HEIGHT) / 2;

        int contentTop = panelTop + CONTENT_TOP;
        int listInteriorLeft = panelLeft + LEFT_INTERIOR_X;
        listRowLeft = listInteriorLeft + (INTERIOR_WIDTH - ROW_WIDTH) / 2;
        listContentTop = contentTop + TEXT_PADDING;

        int detailsInteriorLeft = panelLeft + RIGHT_INTERIOR_X;
        detailsTextLeft = detailsInteriorLeft + TEXT_PADDING;
        detailsTextWidth = INTERIOR_WIDTH - TEXT_PADDING * 2;
        detailsContentTop = contentTop + TEXT_PADDING;

        actionButtonWidth = detailsTextWidth;
        actionButtonLeft = detailsTextLeft;
        // The bottom of the button sits 8 pixels above the bottom of the content area.
        actionButtonTop = contentTop + CONTENT_HEIGHT - ACTION_BUTTON_HEIGHT - TEXT_PADDING;

        // Paginacao logo abaixo da grade da lista.
        int gridHeight = PAGE_SIZE * (ROW_HEIGHT + ROW_GAP);
        // The grid height always counts six rows (6 * 38 = 228), even on short pages, so the
        // stepper stays in the same place on every page.
        pageLabelY = listContentTop + gridHeight + 4;
        prevArrowX = listRowLeft;
        // The next arrow's right edge lines up with the right edge of the rows.
        nextArrowX = listRowLeft + ROW_WIDTH - STEPPER_SIZE;

        // Null when there is only one page, which turns off both the stepper drawing and the
        // stepper clicks.
        pageLabelText = totalPages > 1 ? Component.m_237110_(
            "valvivan.quest_menu.page_label", page + 1, totalPages).getString() : null;

        updateActionButton();
    }

    private QuestSummary selectedQuest() {
        // Also returns null for an out-of-range index, so callers only need to check for null.
        return selectedIndex >= 0 && selectedIndex < pageRows.size() ? pageRows.get(selectedIndex) : null;
    }

    private void updateActionButton() {
        showActionButton = selectedQuest() != null;
    }

    private void acceptSelected() {
        QuestSummary summary = selectedQuest();
        if (summary == null) {
            return;
        }
        NetworkHandler.CHANNEL.sendToServer(new AcceptQuestPacket(summary.ownerEntityId(), summary.id(), true));
        // Asks for the board again straight after the accept request.
        refresh();
    }

    private void drawTab(GuiGraphics guiGraphics) {
        guiGraphics.m_280411_(TAB_BUTTON_TEXTURE, tabButtonX, tabButtonsY,
            TAB_BUTTON_WIDTH, TAB_BUTTON_HEIGHT, 0.0F, 0.0F,
            TAB_BUTTON_WIDTH, TAB_BUTTON_HEIGHT, TAB_BUTTON_WIDTH, TAB_BUTTON_HEIGHT);
        // Aba unica Quests: sempre desenhada como selecionada, com o fundo tingido
        // por cima da textura e o label branco.
        guiGraphics.m_280509_(tabButtonX, tabButtonsY, tabButtonX + TAB_BUTTON_WIDTH,
            tabButtonsY + TAB_BUTTON_HEIGHT, SELECTED_TINT);
        String tabLabel = Component.m_237115_("valvivan.quest_manager.available_tab").getString();
        guiGraphics.m_280137_(f_96547_, tabLabel,
            tabButtonX + TAB_BUTTON_WIDTH / 2,
            tabButtonsY + (TAB_BUTTON_HEIGHT - f_96547_.f_92710_) / 2,
            0xFFFFFF);
    }

    private void drawHeader(GuiGraphics guiGraphics) {
        String title = this.f_96539_.getString();
        // Push, translate, scale, then draw at the origin: scaling after the translation keeps the
        // text centred on headerCenterX, and the pop restores the matrix for later drawing.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(headerCenterX, headerTitleY, 0.0F);
        guiGraphics.m_280168_().m_85841_(HEADER_FONT_SCALE, HEADER_FONT_SCALE, 1.0F);
        guiGraphics.m_280137_(f_96547_, title, 0, 0, 0xFFFFFF);
        guiGraphics.m_280168_().m_85849_();
    }

    private boolean isRowHovered(double mouseX, double mouseY, int rowTop) {
        // The bounds are inclusive, and rows are 4 pixels apart, so no point hits two rows.
        return mouseX >= listRowLeft && mouseX <= listRowLeft + ROW_WIDTH
            && mouseY >= rowTop && mouseY <= rowTop + ROW_HEIGHT;
    }

    private boolean isActionButtonHovered(double mouseX, double mouseY) {
        // False whenever the button is hidden, so clicks there fall through to later checks.
        return showActionButton
            && mouseX >= actionButtonLeft && mouseX <= actionButtonLeft + actionButtonWidth
            && mouseY >= actionButtonTop && mouseY <= actionButtonTop + ACTION_BUTTON_HEIGHT;
    }

    private void drawList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (pageRows.isEmpty()) {
            guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.quest_board.no_quests").getString(),
                panelLeft + LEFT_INTERIOR_X + INTERIOR_WIDTH / 2, listContentTop + 8, 0x888888);
        }
        for (int i = 0; i < pageRows.size(); i++) {
            QuestSummary summary = pageRows.get(i);
            // Row i starts at listContentTop + i * 38.
            int rowTop = listContentTop + i * (ROW_HEIGHT + ROW_GAP);
            boolean hovered = isRowHovered(mouseX, mouseY, rowTop);

            guiGraphics.m_280163_(QUEST_ROW_TEXTURE, listRowLeft, rowTop, 0.0F, 0.0F,
                ROW_WIDTH, ROW_HEIGHT, ROW_WIDTH, ROW_HEIGHT);
            // The same overlay marks both the hovered row and the selected row.
            if (hovered || i == selectedIndex) {
                guiGraphics.m_280509_(listRowLeft, rowTop, listRowLeft + ROW_WIDTH,
                    rowTop + ROW_HEIGHT, HOVER_OVERLAY_COLOR);
            }
            // The offset of 9 centres the 16-pixel icon in the 34-pixel row ((34 - 16) / 2).
            drawRowIcon(guiGraphics, summary.customIconId(), listRowLeft + 4, rowTop + 9);
            int textY = rowTop + 5;
            // Name and difficulty are centered on the row.
            guiGraphics.m_280137_(f_96547_, summary.name(), listRowLeft + ROW_WIDTH / 2, textY, 0xFFFFFF);
            // The difficulty line is drawn 11 pixels below the name.
            guiGraphics.m_280137_(f_96547_, ValueLabels.questDifficulty(summary.difficulty()).getString(),
                listRowLeft + ROW_WIDTH / 2, textY + 11, difficultyColor(summary.difficulty()));
        }

        // Page stepper: prev/next arrows + "Page X/N"; the prev arrow is the next
        // arrow texture mirrored horizontally.
        if (pageLabelText != null) {
            int listCenterX = panelLeft + LEFT_INTERIOR_X + INTERIOR_WIDTH / 2;
            guiGraphics.m_280137_(f_96547_, pageLabelText, listCenterX, pageLabelY, 0xAAAAAA);
            if (page > 0) {
                // Starting at u = 12 with a region width of -12 samples the texture from right to
                // left, which produces the mirror image.
                guiGraphics.m_280411_(NEXT_PAGE_TEXTURE, prevArrowX, pageLabelY - 1, STEPPER_SIZE, STEPPER_SIZE,
                    STEPPER_SIZE, 0.0F, -STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
            }
            if (page < totalPages - 1) {
                guiGraphics.m_280163_(NEXT_PAGE_TEXTURE, nextArrowX, pageLabelY - 1, 0.0F, 0.0F,
                    STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE, STEPPER_SIZE);
            }
        }
    }

    /**
     * Desenha o icone da quest na linha da lista a partir do customIconId, ou o
     * fallback quests.png quando vazio. Com as dimensoes reais vindas do cache do
     * cliente desenha a textura inteira; sem elas cai no blit 1x1 por UV.
     */
    private void drawRowIcon(GuiGraphics guiGraphics, String customIconId, int x, int y) {
        if (customIconId == null || customIconId.isEmpty()) {
            guiGraphics.m_280411_(DEFAULT_ROW_ICON, x, y, ROW_ICON_SIZE, ROW_ICON_SIZE,
                0.0F, 0.0F, ROW_ICON_SIZE, ROW_ICON_SIZE, ROW_ICON_SIZE, ROW_ICON_SIZE);
            return;
        }
        // With dimensions, the whole image is squeezed into 16 by 16 without keeping its aspect
        // ratio; for example, a 64 by 32 image is drawn as a square.
        ResourceLocation texture = ClientSkinCache.resolve(customIconId, DEFAULT_ROW_ICON);
        int[] dims = ClientSkinCache.getDimensions(customIconId);
        if (dims != null) {
            guiGraphics.m_280411_(texture, x, y, ROW_ICON_SIZE, ROW_ICON_SIZE,
                0.0F, 0.0F, dims[0], dims[1], dims[0], dims[1]);
            return;
        }
        guiGraphics.m_280411_(texture, x, y, ROW_ICON_SIZE, ROW_ICON_SIZE, 0.0F, 0.0F, 1, 1, 1, 1);
    }

    private static int difficultyColor(String difficulty) {
        // Any value not listed gets green.
        return switch (difficulty) {
            case "Medio" -> 0xFFFF55;
            case "Dificil" -> 0xFF9933;
            case "Extremo" -> 0xFF5555;
            case "Lendario" -> 0xAA55FF;
            default -> 0x55FF55;
        };
    }

    /**
     * Any value not listed gets gold, for example the "Principal" category.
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
     * Wraps the text to detailsTextWidth, moves down by the font height plus 1 per line, and
     * returns the y just below the last line.
     */
    private int drawWrapped(GuiGraphics guiGraphics, String text, int y, int color) {
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(text), detailsTextWidth)) {
            guiGraphics.m_280649_(f_96547_, line, detailsTextLeft, y, color, false);
            y += f_96547_.f_92710_ + 1;
        }
        return y;
    }

    /** Gold section heading, scaled up — returns y after the heading. */
    private int drawSectionTitle(GuiGraphics guiGraphics, String translationKey, int y) {
        String text = Component.m_237115_(translationKey).getString();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(detailsTextLeft, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(SECTION_TITLE_SCALE, SECTION_TITLE_SCALE, 1.0F);
        guiGraphics.m_280056_(f_96547_, text, 0, 0, 0xFFD966, false);
        guiGraphics.m_280168_().m_85849_();
        // The heading's own 12 pixels plus a 4-pixel gap.
        return y + SECTION_TITLE_SIZE + 4;
    }

    /** Separator bar centered in the details column — returns y after the bar. */
    private int drawDivider(GuiGraphics guiGraphics, int y) {
        // The 196-wide bar is centred in the 200-wide column, leaving a 2-pixel margin on each
        // side.
        int centerX = detailsTextLeft + detailsTextWidth / 2;
        guiGraphics.m_280163_(BAR_SPACE_TEXTURE, centerX - BAR_SPACE_WIDTH / 2, y, 0.0F, 0.0F,
            BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT, BAR_SPACE_WIDTH, BAR_SPACE_HEIGHT);
        return y + BAR_SPACE_HEIGHT + 4;
    }

    /**
     * Key/value line — label branco e valor colorido na mesma linha
     * (ex.: "Categoria: Principal", "Dificuldade: Dificil").
     */
    private int drawInfoRow(GuiGraphics guiGraphics, String labelKey, String value, int valueColor, int y) {
        String label = Component.m_237115_(labelKey).getString();
        guiGraphics.m_280056_(f_96547_, label, detailsTextLeft, y, 0xFFFFFF, false);
        // The value starts 6 pixels after the measured width of the label.
        guiGraphics.m_280056_(f_96547_, value, detailsTextLeft + f_96547_.m_92895_(label) + 6, y, valueColor, false);
        return y + f_96547_.f_92710_ + 2;
    }

    private void drawDetails(GuiGraphics guiGraphics) {
        QuestSummary selected = selectedQuest();
        if (selected == null) {
            guiGraphics.m_280137_(f_96547_, Component.m_237115_("valvivan.quest_manager.choose_a_quest").getString(),
                panelLeft + RIGHT_INTERIOR_X + INTERIOR_WIDTH / 2, detailsContentTop + 8, 0xAAAAAA);
            return;
        }
        // ty is threaded through each helper, and each one returns the y where the next element
        // starts. The objectives and rewards sections are skipped when their lists are empty, but
        // the info section is always drawn.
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
                // Each reward line's renderer returns the y for the next line.
                ty = QuestRewardLineRenderer.draw(guiGraphics, f_96547_, reward, detailsTextLeft, ty, 0x55FF55);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background goes under everything, super draws any widgets, and the custom elements
        // are painted on top.
        guiGraphics.m_280163_(BACKGROUND_TEXTURE, panelLeft, panelTop, 0.0F, 0.0F,
            PANEL_WIDTH, PANEL_HEIGHT, PANEL_WIDTH, PANEL_HEIGHT);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        drawHeader(guiGraphics);
        drawTab(guiGraphics);
        drawList(guiGraphics, mouseX, mouseY);
        drawDetails(guiGraphics);
        // The accept button is painted by hand rather than added as a widget, so its clicks are
        // handled in the click handler below.
        if (showActionButton) {
            boolean actionHovered = isActionButtonHovered(mouseX, mouseY);
            guiGraphics.m_280411_(ACTION_BUTTON_TEXTURE, actionButtonLeft, actionButtonTop,
                actionButtonWidth, ACTION_BUTTON_HEIGHT, 0.0F, 0.0F,
                ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT, ACTION_BUTTON_TEXTURE_WIDTH, ACTION_BUTTON_HEIGHT);
            if (actionHovered) {
                guiGraphics.m_280509_(actionButtonLeft, actionButtonTop,
                    actionButtonLeft + actionButtonWidth, actionButtonTop + ACTION_BUTTON_HEIGHT,
                    HOVER_OVERLAY_COLOR);
            }
            String label = Component.m_237115_("valvivan.quest_manager.accept_button").getString();
            guiGraphics.m_280137_(f_96547_, label,
                actionButtonLeft + actionButtonWidth / 2,
                actionButtonTop + (ACTION_BUTTON_HEIGHT - f_96547_.f_92710_) / 2, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. The stepper is checked first, then the rows, then
        // accept; each hit returns right away, so a single click does only one thing.
        if (button == 0) {
            // Navegacao por pagina pelas setas do stepper.
            if (pageLabelText != null
                    && mouseY >= pageLabelY - 1 && mouseY <= pageLabelY - 1 + STEPPER_SIZE) {
                if (page > 0 && mouseX >= prevArrowX && mouseX <= prevArrowX + STEPPER_SIZE) {
                    reopen(page - 1);
                    return true;
                }
                if (page < totalPages - 1 && mouseX >= nextArrowX && mouseX <= nextArrowX + STEPPER_SIZE) {
                    reopen(page + 1);
                    return true;
                }
            }
            for (int i = 0; i < pageRows.size(); i++) {
                int rowTop = listContentTop + i * (ROW_HEIGHT + ROW_GAP);
                if (isRowHovered(mouseX, mouseY, rowTop)) {
                    // Selection changes in place, with no rebuild, and the accept button's
                    // visibility follows it.
                    selectedIndex = i;
                    updateActionButton();
                    return true;
                }
            }
            if (isActionButtonHovered(mouseX, mouseY)) {
                acceptSelected();
                return true;
            }
        }
        // Other buttons and clicks that hit nothing go to the default handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    public boolean m_7043_() {
        return false;
    }
}
