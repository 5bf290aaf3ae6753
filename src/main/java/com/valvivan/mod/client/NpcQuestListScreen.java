/*
 * Shows one NPC's quests as a scrollable list and works on its own copy of that list. The layout
 * works out from the available height how many rows fit and whether a scroll row with ^ and v is
 * needed. Scrolling does not change this screen; it opens a new instance at the new offset, and
 * the layout clamps that offset. Edit and add open NpcQuestEditScreen with the quest's index, or
 * -1 for a new quest, and onQuestSaved takes the result back. Saving, removing and onQuestSaved
 * each push a copy of the list to the parent editor and call its saveNow.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.NpcTargetSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Lista as quests de um NPC, com paginacao quando excedem a altura. Cada linha
 * traz o nome da quest + categoria, com botoes para editar (abre o
 * {@link NpcQuestEditScreen}) e remover, alem de um botao para adicionar. Salva de
 * volta no rascunho do pai ({@link NpcEditorScreen}).
 */
public class NpcQuestListScreen extends ValviVanScreen {
    private static final int ROW_HEIGHT = 24;
    private static final int SCROLLBAR_HEIGHT = 22;
    private static final int LIST_WIDTH = 300;

    private final NpcEditorScreen parent;
    private final List<NpcQuestDefinition> quests;
    private final List<String> rowLabels = new ArrayList<>();
    private final List<Integer> rowLabelY = new ArrayList<>();
    /**
     * Requested offset, which may be out of range; the layout clamps it into scrollIndex, the
     * first quest shown.
     */
    private final int initialScrollIndex;
    private int scrollIndex;
    /**
     * Set during layout; the mouse wheel handler and onQuestSaved read it.
     */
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

    public NpcQuestListScreen(NpcEditorScreen parent, List<NpcQuestDefinition> quests) {
        this(parent, quests, 0);
    }

    public NpcQuestListScreen(NpcEditorScreen parent, List<NpcQuestDefinition> quests, int initialScrollIndex) {
        super(Component.m_237115_("valvivan.screen.quest_list.title"));
        this.parent = parent;
        // Copied so that adds and removals here do not change the caller's list.
        this.quests = new ArrayList<>(quests);
        this.initialScrollIndex = initialScrollIndex;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rowLabels.clear();
        rowLabelY.clear();
        int left = f_96543_ / 2 - 150;
        // Altura disponivel para as linhas.
        int margin = 20;
        int reservedTop = 30;
        int reservedBottom = 30; // gap + botao adicionar
        // Height left for rows: with f_96544_ at 300, this is 300 - 40 - 30 - 30 = 200.
        int availableForRows = f_96544_ - margin * 2 - reservedTop - reservedBottom;

        // At least one row; 200 / 24 gives 8 rows without a scroll row.
        int maxRowsNoScrollbar = Math.max(1, availableForRows / ROW_HEIGHT);
        boolean needsScroll = quests.size() > maxRowsNoScrollbar;
        // The scroll row costs height: with 10 quests, 8 rows are not enough, so (200 - 22) / 24 =
        // 7 rows are shown.
        this.maxVisibleRows = needsScroll
            ? Math.max(1, (availableForRows - SCROLLBAR_HEIGHT) / ROW_HEIGHT)
            : maxRowsNoScrollbar;
        int maxScrollIndex = Math.max(0, quests.size() - maxVisibleRows);
        // Clamps the offset to 0 through size - maxVisibleRows; with 10 quests and 7 rows, an
        // offset of -1 becomes 0 and 5 becomes 3.
        this.scrollIndex = Math.max(0, Math.min(initialScrollIndex, maxScrollIndex));

        int contentHeight = reservedTop
            + (needsScroll ? SCROLLBAR_HEIGHT : 0)
            + Math.min(maxVisibleRows, quests.size()) * ROW_HEIGHT
            + reservedBottom;
        // Centers the height actually used, but never starts above 10.
        int y = Math.max(10, (f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
            .m_252987_(left, y, 145, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
            .m_252987_(left + 145 + 10, y, 145, 20).m_253136_());
        y += 30;

        scrollLabelVisible = needsScroll;
        if (needsScroll) {
            m_142416_(Button.m_253074_(Component.m_237113_("^"), b -> scrollBy(-1))
                .m_252987_(left, y, 20, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("v"), b -> scrollBy(1))
                .m_252987_(left + LIST_WIDTH - 20, y, 20, 18).m_253136_());
            // One-based range for the label: offset 3 with 7 rows out of 10 quests shows 4 to 10.
            int shownFrom = scrollIndex + 1;
            int shownTo = Math.min(quests.size(), scrollIndex + maxVisibleRows);
            this.scrollLabelText = Component.m_237110_("valvivan.gui.showing_range",
                shownFrom, shownTo, quests.size()).getString();
            this.scrollLabelX = left + 150;
            this.scrollLabelY = y + 5;
            y += SCROLLBAR_HEIGHT;
        }

        rowLabelX = left + 4;
        // The last page can have fewer rows; with offset 3, 10 quests and 7 rows, indices 3
        // through 9 are shown.
        int visibleRows = Math.min(maxVisibleRows, quests.size() - scrollIndex);
        for (int j = 0; j < visibleRows; j++) {
            int i = scrollIndex + j;
            NpcQuestDefinition quest = quests.get(i);
            // A null or empty name falls back to the unnamed text.
            String name = quest.name() != null && !quest.name().isEmpty()
                ? quest.name() : Component.m_237115_("valvivan.gui.unnamed").getString();
            String label = name + " - " + ValueLabels.questCategory(quest.category()).getString()
                + (quest.repeatable() ? " " + Component.m_237115_("valvivan.quest.repeatable_suffix").getString() : "");
            rowLabels.add(label);
            rowLabelY.add(y + 6);
            // The absolute list index is captured, not the row number, so edit and remove act on
            // the right quest at any offset.
            final int index = i;
            m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"), b -> openEditor(index))
                .m_252987_(left + LIST_WIDTH - 44, y, 20, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"), b -> remove(index))
                .m_252987_(left + LIST_WIDTH - 20, y, 20, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        // Adicionar.
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.quest.add_button"), b -> addQuest())
            .m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + LIST_WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void scrollBy(int delta) {
        // Passes the offset unclamped; the new screen's layout clamps it, so scrolling past either
        // end just stays there.
        Minecraft.m_91087_().m_91152_(new NpcQuestListScreen(parent, quests, scrollIndex + delta));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolls only when the list overflows; a positive delta moves up one quest, anything else
        // moves down one.
        if (quests.size() > maxVisibleRows) {
            scrollBy(delta > 0 ? -1 : 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void openEditor(int index) {
        Minecraft.m_91087_().m_91152_(new NpcQuestEditScreen(this, quests.get(index), index));
    }

    /** Alvos de NPC disponiveis no editor pai. */
    public List<NpcTargetSummary> getAvailableNpcTargets() {
        return parent.getAvailableNpcTargets();
    }

    private void addQuest() {
        // A new id is quest_ plus the first eight characters of a random UUID; index -1 marks the
        // quest as new for onQuestSaved.
        String newId = "quest_" + UUID.randomUUID().toString().substring(0, 8);
        Minecraft.m_91087_().m_91152_(new NpcQuestEditScreen(this, NpcQuestDefinition.createNew(newId), -1));
    }

    /** Chamado pelo {@link NpcQuestEditScreen}: aplica a quest e salva. */
    public void onQuestSaved(int index, NpcQuestDefinition updated) {
        // A non-negative index replaces that quest, and -1 appends.
        if (index >= 0) {
            quests.set(index, updated);
        } else {
            quests.add(updated);
        }
        // The parent receives a copy, so later changes here do not reach its list.
        parent.onQuestsUpdated(new ArrayList<>(quests));
        parent.saveNow();
        // After an append, the offset jumps to the end so the new quest is visible: 11 quests with
        // 7 rows gives 4. Edits keep the current offset.
        int newScroll = index >= 0 ? scrollIndex : Math.max(0, quests.size() - maxVisibleRows);
        Minecraft.m_91087_().m_91152_(new NpcQuestListScreen(parent, quests, newScroll));
    }

    private void remove(int index) {
        quests.remove(index);
        parent.onQuestsUpdated(new ArrayList<>(quests));
        parent.saveNow();
        // Keeps the offset and lets the layout clamp it if the list shrank: with 8 quests, 7 rows
        // and offset 1, removing one leaves 7 quests and the offset becomes 0.
        Minecraft.m_91087_().m_91152_(new NpcQuestListScreen(parent, quests, scrollIndex));
    }

    private void goBack() {
        // Returns without pushing the list; adds, edits and removals were already saved when they
        // happened.
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Pushes and saves the list once more before returning.
        parent.onQuestsUpdated(new ArrayList<>(quests));
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn before the superclass render so the widgets appear over it, and the
        // row labels and range text go on top; the range text sits at left + 150, the middle of
        // the 300-wide list.
        m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int j = 0; j < rowLabels.size(); j++) {
            guiGraphics.m_280488_(this.f_96547_, rowLabels.get(j), rowLabelX, rowLabelY.get(j), 0xFFFFFF);
        }
        if (scrollLabelVisible) {
            guiGraphics.m_280137_(this.f_96547_, scrollLabelText, scrollLabelX, scrollLabelY, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
