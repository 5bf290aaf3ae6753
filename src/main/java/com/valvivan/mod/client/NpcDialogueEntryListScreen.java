/*
 * Lists the dialogue entries of one DialogueCategory, with a back button, a row per entry (text
 * preview, weight, priority, condition count, edit and remove buttons) and an add button. The
 * screen keeps its own copy of all entries across every category and maps visible rows to
 * positions in that copy through filteredIndices. Scrolling builds a new list screen with a
 * shifted start row, and layout clamps that row. Saving, removing and going back each pass a fresh
 * copy of the full list to NpcDialogueCategoryMenuScreen.onCategoryEntriesUpdated.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcDialogueEntryListScreen extends ValviVanScreen {
    private static final int ROW_HEIGHT = 24;
    private static final int SCROLLBAR_HEIGHT = 22;
    private static final int LIST_WIDTH = 320;

    private final NpcDialogueCategoryMenuScreen parent;
    private final List<NpcDialogueEntry> allEntries;
    private final DialogueCategory category;
    /**
     * Positions in allEntries whose category equals this screen's, in list order, computed once in
     * the constructor; row r shows allEntries.get(filteredIndices.get(r)).
     */
    private final List<Integer> filteredIndices = new ArrayList<>();
    /**
     * Requested first visible row, which may be out of range when it comes from scrollBy; layout
     * clamps it.
     */
    private final int initialScrollIndex;
    private final List<String> rowLabels = new ArrayList<>();
    private final List<Integer> rowLabelY = new ArrayList<>();

    private int scrollIndex;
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

    public NpcDialogueEntryListScreen(NpcDialogueCategoryMenuScreen parent, List<NpcDialogueEntry> allEntries,
                                      DialogueCategory category) {
        this(parent, allEntries, category, 0);
    }

    public NpcDialogueEntryListScreen(NpcDialogueCategoryMenuScreen parent, List<NpcDialogueEntry> allEntries,
                                      DialogueCategory category, int initialScrollIndex) {
        super(Component.m_237113_(category.displayName()));
        this.parent = parent;
        this.allEntries = new ArrayList<>(allEntries);
        this.category = category;
        this.initialScrollIndex = initialScrollIndex;
        for (int i = 0; i < this.allEntries.size(); i++) {
            if (this.allEntries.get(i).category() == category) {
                filteredIndices.add(i);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rowLabels.clear();
        rowLabelY.clear();

        int left = this.f_96543_ / 2 - LIST_WIDTH / 2;
        int rowCount = filteredIndices.size();

        // show as many rows as fit on screen; add scroll controls when they don't all fit
        int margin = 20;
        int reservedTop = 30;
        int reservedBottom = 30;
        int availableForRows = this.f_96544_ - margin * 2 - reservedTop - reservedBottom;
        int maxRowsNoScrollbar = Math.max(1, availableForRows / ROW_HEIGHT);
        boolean needsScroll = rowCount > maxRowsNoScrollbar;
        // With a height of 240, 240-40-60 leaves 140 pixels, room for 5 rows. Eight entries then
        // need scrolling, and the 22-pixel scroll bar leaves (140-22)/24=4 visible rows, so
        // scrollIndex is clamped into 0..4. At least one row is kept even on a very short screen.
        maxVisibleRows = needsScroll
                ? Math.max(1, (availableForRows - SCROLLBAR_HEIGHT) / ROW_HEIGHT)
                : maxRowsNoScrollbar;

        int maxScrollIndex = Math.max(0, rowCount - maxVisibleRows);
        scrollIndex = Math.max(0, Math.min(initialScrollIndex, maxScrollIndex));

        // Continuing the example, 30+22+4*24+30=178, so the back button is placed at
        // max(10,(240-178)/2)=31.
        int contentHeight = reservedTop + (needsScroll ? SCROLLBAR_HEIGHT : 0)
                + Math.min(maxVisibleRows, rowCount) * ROW_HEIGHT + reservedBottom;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        scrollLabelVisible = needsScroll;
        if (needsScroll) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"), b -> scrollBy(-1))
                    .m_252987_(left, y, 20, 18).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"), b -> scrollBy(1))
                    .m_252987_(left + LIST_WIDTH - 20, y, 20, 18).m_253136_());
            // One-based range for the label: scrollIndex 4 with 4 visible rows out of 8 reads 5 to
            // 8.
            int shownFrom = scrollIndex + 1;
            int shownTo = Math.min(rowCount, scrollIndex + maxVisibleRows);
            scrollLabelText = Component.m_237110_("valvivan.gui.showing_range",
                    shownFrom, shownTo, rowCount).getString();
            scrollLabelX = left + LIST_WIDTH / 2;
            scrollLabelY = y + 5;
            y += SCROLLBAR_HEIGHT;
        }

        rowLabelX = left + 4;
        // With no entries the loop is skipped, leaving only the back and add buttons.
        int visibleRows = Math.min(maxVisibleRows, rowCount - scrollIndex);
        for (int j = 0; j < visibleRows; j++) {
            int row = scrollIndex + j;
            NpcDialogueEntry entry = allEntries.get(filteredIndices.get(row));
            // Missing or empty text gets a translated placeholder, and previews longer than 40
            // characters are cut to 40 plus "...".
            String preview = entry.text() == null || entry.text().isEmpty()
                    ? Component.m_237115_("valvivan.dialogue_entry.no_text").getString()
                    : entry.text();
            if (preview.length() > 40) preview = preview.substring(0, 40) + "...";
            String label = preview + " " + Component.m_237110_("valvivan.dialogue_entry.summary_suffix",
                    entry.weight(), entry.priority(), entry.conditions().size()).getString();
            rowLabels.add(label);
            rowLabelY.add(y + 6);

            // Buttons capture the filtered row, and openEditor and remove translate it through
            // filteredIndices.
            int rowIndex = row;
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"), b -> openEditor(rowIndex))
                    .m_252987_(left + LIST_WIDTH - 44, y, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"), b -> remove(rowIndex))
                    .m_252987_(left + LIST_WIDTH - 20, y, 20, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.dialogue_entry.add_button"), b -> addEntry())
                .m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + LIST_WIDTH + 12;
        panelBottom = y + 12;
    }

    /**
     * Scrolling past either end leaves the view unchanged because the new screen's layout clamps
     * the index.
     */
    private void scrollBy(int delta) {
        Minecraft.m_91087_().m_91152_(
                new NpcDialogueEntryListScreen(parent, allEntries, category, scrollIndex + delta));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A positive delta moves up one row and any other value moves down one; the event counts
        // as handled only when there are more rows than fit.
        if (filteredIndices.size() > maxVisibleRows) {
            scrollBy(delta > 0 ? -1 : 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void openEditor(int row) {
        int absoluteIndex = filteredIndices.get(row);
        Minecraft.m_91087_().m_91152_(new NpcDialogueEntryEditScreen(this, allEntries.get(absoluteIndex), absoluteIndex));
    }

    private void addEntry() {
        // Index -1 makes onEntrySaved append the new entry, which createNew gives this screen's
        // category.
        Minecraft.m_91087_().m_91152_(new NpcDialogueEntryEditScreen(this, NpcDialogueEntry.createNew(category), -1));
    }

    /**
     * A non-negative index replaces the entry in place, and -1 appends it at the end. The parent
     * receives a separate list object.
     */
    public void onEntrySaved(int absoluteIndex, NpcDialogueEntry updated) {
        if (absoluteIndex >= 0) {
            allEntries.set(absoluteIndex, updated);
        } else {
            allEntries.add(updated);
        }
        parent.onCategoryEntriesUpdated(new ArrayList<>(allEntries));
    }

    private void remove(int row) {
        int absoluteIndex = filteredIndices.get(row);
        // absoluteIndex is a primitive int, so List.remove(int) removes by position and later
        // entries shift down by one.
        allEntries.remove(absoluteIndex);
        parent.onCategoryEntriesUpdated(new ArrayList<>(allEntries));
    }

    private void goBack() {
        parent.onCategoryEntriesUpdated(new ArrayList<>(allEntries));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // Row labels and the scroll range text, placed at the list's midpoint, are drawn after
        // super so they appear over the panel; each label sits 6 pixels below its row's top.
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
    public boolean m_7043_() { return false; }
}
