/*
 * Lists an NPC's routine entries in a centered panel that scrolls by whole rows, and lets the user
 * add, edit, remove or save them. The layout pass rebuilds every row label and button from the
 * entry list and the scroll index. Scrolling, removing and saving an edited entry do not change
 * the layout in place; each shows a new instance that carries the entry list and a requested
 * scroll index. Entries are edited in NpcRoutineEntryScreen, which reports back through
 * onEntrySaved. Every change pushes a copy of the list to the parent editor through
 * onRoutinesUpdated followed by saveNow.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcRoutineEditorScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 24;
    /**
     * Vertical space taken by the row holding the up and down arrows and the "showing" text; it is
     * only reserved when the list needs scrolling.
     */
    private static final int SCROLLBAR_HEIGHT = 22;
    /**
     * Matches the top button row: two 125-wide buttons plus a 10 gap equals 260.
     */
    private static final int LIST_WIDTH = 260;

    private final NpcEditorScreen parent;
    /**
     * Copy made in the constructor, so adding or removing here leaves the caller's list as it was;
     * each new instance copies it again.
     */
    private final List<NpcRoutineEntry> entries;
    /**
     * Requested first row, which may be out of range (negative, or Integer.MAX_VALUE to jump to
     * the end); the layout pass clamps it into scrollIndex.
     */
    private final int initialScrollIndex;

    /**
     * Parallel lists: rowLabels.get(j) is drawn at height rowLabelY.get(j).
     */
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

    public NpcRoutineEditorScreen(NpcEditorScreen parent, List<NpcRoutineEntry> entries) {
        this(parent, entries, 0);
    }

    public NpcRoutineEditorScreen(NpcEditorScreen parent, List<NpcRoutineEntry> entries, int initialScrollIndex) {
        super(Component.m_237115_("valvivan.screen.routine.title"));
        this.parent = parent;
        this.entries = new ArrayList<>(entries);
        this.initialScrollIndex = initialScrollIndex;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.rowLabels.clear();
        this.rowLabelY.clear();
        // Rows get the screen height minus two 20-pixel margins, 30 for the Back/Save row and 30
        // for the Add button. For example, a height of 240 gives 140, so 5 rows fit. With 6
        // entries the arrow row is needed, which leaves (140 - 22) / 24 = 4 rows.
        int left = this.f_96543_ / 2 - LIST_WIDTH / 2;
        int margin = 20;
        int availableForRows = this.f_96544_ - margin * 2 - 30 - 30;
        int maxRowsNoScrollbar = Math.max(1, availableForRows / ROW_HEIGHT);
        boolean needsScroll = this.entries.size() > maxRowsNoScrollbar;
        this.maxVisibleRows = needsScroll
                ? Math.max(1, (availableForRows - SCROLLBAR_HEIGHT) / ROW_HEIGHT)
                : maxRowsNoScrollbar;
        // Keeps the last page full. With 6 entries and 4 visible rows the largest index is 2, so a
        // request of Integer.MAX_VALUE or of 5 becomes 2, and -1 becomes 0.
        int maxScrollIndex = Math.max(0, this.entries.size() - this.maxVisibleRows);
        this.scrollIndex = Math.max(0, Math.min(this.initialScrollIndex, maxScrollIndex));
        // Estimated panel height, used only to center the panel vertically; the top never goes
        // above y = 10.
        int contentHeight = 30
                + (needsScroll ? SCROLLBAR_HEIGHT : 0)
                + Math.min(this.maxVisibleRows, this.entries.size()) * ROW_HEIGHT
                + 30;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int panelTopY = y;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.goBack())
                .m_252987_(left, y, 125, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> this.save())
                .m_252987_(left + 125 + 10, y, 125, 20).m_253136_());
        y += 30;

        this.scrollLabelVisible = needsScroll;
        if (needsScroll) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("^"), b -> this.scrollBy(-1))
                    .m_252987_(left, y, 20, 18).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("v"), b -> this.scrollBy(1))
                    .m_252987_(left + LIST_WIDTH - 20, y, 20, 18).m_253136_());
            // The range shown is 1-based and inclusive. Scroll index 2 with 4 rows and 6 entries
            // reads 3 to 6 of 6.
            int shownFrom = this.scrollIndex + 1;
            int shownTo = Math.min(this.entries.size(), this.scrollIndex + this.maxVisibleRows);
            this.scrollLabelText = Component.m_237110_(
                    "valvivan.gui.showing_range", new Object[]{shownFrom, shownTo, this.entries.size()}).getString();
            this.scrollLabelX = left + 130;
            this.scrollLabelY = y + 5;
            y += SCROLLBAR_HEIGHT;
        }

        this.rowLabelX = left + 4;
        // Because scrollIndex is clamped, this is never negative; an empty list draws no rows and
        // leaves only the Add button.
        int visibleRows = Math.min(this.maxVisibleRows, this.entries.size() - this.scrollIndex);
        for (int j = 0; j < visibleRows; j++) {
            int i = this.scrollIndex + j;
            NpcRoutineEntry entry = this.entries.get(i);
            // Null or empty names show the translated "unnamed" text, followed by the fixed marker
            // if set and then the priority.
            String label = entry.name() == null || entry.name().isEmpty()
                    ? Component.m_237115_("valvivan.gui.unnamed").getString()
                    : entry.name();
            if (entry.fixed()) {
                label = label + " " + Component.m_237115_("valvivan.routine.fixed_suffix").getString();
            }
            label = label + " " + Component.m_237110_(
                    "valvivan.routine.priority_suffix", new Object[]{entry.priority()}).getString();
            this.rowLabels.add(label);
            // Offsets the text by 6 so it sits vertically centered in the 20-high row of buttons.
            this.rowLabelY.add(y + 6);
            // A separate local is needed because the lambda must capture a value that is not
            // reassigned, unlike the loop variable.
            int index = i;

            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"), b -> this.openEntryEditor(index))
                    .m_252987_(left + LIST_WIDTH - 44, y, 20, 20).m_253136_());
            // Fixed entries get no remove button; remove checks this again.
            if (!entry.fixed()) {
                this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"), b -> this.remove(index))
                        .m_252987_(left + LIST_WIDTH - 20, y, 20, 20).m_253136_());
            }
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.routine.add_button"), b -> this.openEntryEditor(-1))
                .m_252987_(left, y, LIST_WIDTH, 20).m_253136_());
        y += 30;

        // The background panel extends 12 pixels beyond the list on every side.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + LIST_WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * No range check is done here; the new instance clamps the index, so scrolling past either end
     * just redraws the same page.
     */
    private void scrollBy(int delta) {
        Minecraft.m_91087_().m_91152_(
                new NpcRoutineEditorScreen(this.parent, this.entries, this.scrollIndex + delta));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // This is true exactly when the layout reserved the arrow row. A positive wheel delta
        // scrolls up by one row and a negative one scrolls down. The event is consumed so it does
        // not reach the widgets.
        if (this.entries.size() > this.maxVisibleRows) {
            this.scrollBy(delta > 0 ? -1 : 1);
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    private void openEntryEditor(int index) {
        // Index -1 marks a new entry. It starts with an empty name, no position, STAND_STILL,
        // radius 5 and a priority equal to the current entry count.
        NpcRoutineEntry entry = index >= 0
                ? this.entries.get(index)
                : new NpcRoutineEntry("", null, false, new ArrayList<>(), entries.size(), new ArrayList<>(), NpcRoutineArrivalAction.STAND_STILL, 5);
        Minecraft.m_91087_().m_91152_(new NpcRoutineEntryScreen(this, entry, index));
    }

    /**
     * Called by NpcRoutineEntryScreen on save. An index of -1 appends, and the new screen scrolls
     * to Integer.MAX_VALUE, which clamps to the last page so the added row is visible. Edits keep
     * the current scroll position.
     */
    public void onEntrySaved(int index, NpcRoutineEntry updated) {
        if (index >= 0) {
            this.entries.set(index, updated);
        } else {
            this.entries.add(updated);
        }

        this.parent.onRoutinesUpdated(new ArrayList<>(this.entries));
        this.parent.saveNow();
        int newScroll = index >= 0 ? this.scrollIndex : Integer.MAX_VALUE;
        Minecraft.m_91087_().m_91152_(
                new NpcRoutineEditorScreen(this.parent, this.entries, newScroll));
    }

    private void remove(int index) {
        // Repeats the check made when the button was created, so a fixed entry can never be
        // removed through this path.
        if (this.entries.get(index).fixed()) {
            return;
        }

        this.entries.remove(index);
        this.parent.onRoutinesUpdated(new ArrayList<>(this.entries));
        this.parent.saveNow();
        // Reuses the scroll index; if the removal shortens the last page, the new layout clamps
        // the index back down.
        Minecraft.m_91087_().m_91152_(new NpcRoutineEditorScreen(this.parent, this.entries, this.scrollIndex));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    /**
     * Pushes and persists the list, then returns to the parent.
     */
    private void save() {
        this.parent.onRoutinesUpdated(new ArrayList<>(this.entries));
        this.parent.saveNow();
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: background and panel first, then the widgets, then the labels, so
        // the text appears over the panel.
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        for (int j = 0; j < this.rowLabels.size(); j++) {
            guiGraphics.m_280488_(this.f_96547_, this.rowLabels.get(j), this.rowLabelX, this.rowLabelY.get(j), 0xFFFFFF);
        }

        if (this.scrollLabelVisible) {
            guiGraphics.m_280137_(this.f_96547_, this.scrollLabelText, this.scrollLabelX, this.scrollLabelY, 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
