/*
 * Lets an admin edit the objective list of one hall category, with a toggle for whether all or any
 * of the objectives must be met. The constructor copies the incoming list, so adds, edits and
 * removals stay local until Save hands a fresh copy to the parent admin screen. Every change
 * (toggle, saved objective, removal) builds a new instance from the current list, flag and scroll
 * offset and opens it, so labels and layout are recomputed from those values. The objective rows
 * are not widgets: render draws them and the click handler hit-tests the same coordinates to open
 * the edit screen or remove a row.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.hall.HallOfLegendsObjective;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class HallOfLegendsObjectivesScreen extends ValviVanScreen {
    private static final int ROW_HEIGHT = 24;
    private static final int WIDTH = 340;
    private static final int MAX_VISIBLE_ROWS = 8;
    private static final int ROW_BUTTON_SIZE = 20;

    private final HallOfLegendsAdminScreen parent;
    private final String category;
    /**
     * List order is the display order and also the index passed to the edit and remove actions.
     */
    private final List<HallOfLegendsObjective> objectives;
    private boolean requireAll;
    /**
     * A pixel offset into the list, not a row index; the layout step and the wheel handler keep it
     * between 0 and maxScroll.
     */
    private int scrollOffset;
    /**
     * The list rectangle is computed during layout and read by both render and the click handler,
     * so drawing and hit-testing stay aligned.
     */
    private int listLeft;
    private int listTop;
    private int visibleHeight;
    /**
     * Panel bounds sit 12 px outside the widgets at the sides and top, and 10 px below the add
     * button.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public HallOfLegendsObjectivesScreen(HallOfLegendsAdminScreen parent, String category,
                                         List<HallOfLegendsObjective> existing, boolean requireAll) {
        this(parent, category, existing, requireAll, 0);
    }

    public HallOfLegendsObjectivesScreen(HallOfLegendsAdminScreen parent, String category,
                                         List<HallOfLegendsObjective> existing, boolean requireAll, int scrollOffset) {
        super(Component.m_237110_("valvivan.screen.hall_objectives.title", category));
        this.parent = parent;
        this.category = category;
        // A copy, so this screen never modifies the caller's list.
        this.objectives = new ArrayList<>(existing);
        this.requireAll = requireAll;
        this.scrollOffset = scrollOffset;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_96543_ / 2 - WIDTH / 2;

        // One row is always reserved, even with no objectives, and at most eight are shown: 0
        // objectives give 24 px, 12 objectives give 8 rows, or 192 px.
        int visibleRows = Math.max(1, Math.min(MAX_VISIBLE_ROWS, objectives.size()));
        visibleHeight = visibleRows * ROW_HEIGHT;

        // This sums the stacked pieces (button row 20, gap 6, toggle 20, gap 14, list, gap 12, add
        // button 20, bottom 10) and is used only to centre the block vertically, never starting
        // above y = 10.
        int totalContentHeight = 20 + 6 + 20 + 14 + visibleHeight + 12 + 20 + 10;
        int y = Math.max(10, (this.f_96544_ - totalContentHeight) / 2);
        int contentTop = y;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.back"),
                button -> goBack()
        ).m_252987_(left, y, 165, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), button -> save())
                .m_252987_(left + 165 + 10, y, 165, 20)
                .m_253136_());
        y += 26;

        // The label is picked from requireAll when the layout is built, which is why toggling
        // opens a fresh screen instead of only flipping the field.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_(requireAll ? "valvivan.gui.complete_when_all" : "valvivan.gui.complete_when_any"),
                button -> toggleRequireAll()
        ).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20 + 14;

        listLeft = left;
        listTop = y;
        y += visibleHeight + 12;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.add_objective"),
                button -> addObjective()
        ).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20;

        panelLeft = left - 12;
        panelTop = contentTop - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 10;
        // The clamp comes after visibleHeight is known, because a carried-over offset can exceed
        // the new maximum after a removal: 12 objectives at offset 96, minus one, give a maximum
        // of 72, so 96 becomes 72.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    /**
     * Full list height minus visible height, never negative: 12 objectives give 288 − 192 = 96,
     * and 8 or fewer give 0.
     */
    private int maxScroll() {
        return Math.max(0, objectives.size() * ROW_HEIGHT - visibleHeight);
    }

    private void toggleRequireAll() {
        requireAll = !requireAll;
        Minecraft.m_91087_().m_91152_(new HallOfLegendsObjectivesScreen(
                parent, category, objectives, requireAll, scrollOffset));
    }

    private void openEdit(int index) {
        Minecraft.m_91087_().m_91152_(new HallOfLegendsObjectiveEditScreen(
                this, objectives.get(index), index));
    }

    private void addObjective() {
        Minecraft.m_91087_().m_91152_(new HallOfLegendsObjectiveTypeScreen(this));
    }

    /**
     * A non-negative editIndex replaces that entry and a negative one appends. Either way a new
     * screen with the updated list and current scroll is opened.
     */
    public void onObjectiveSaved(int editIndex, HallOfLegendsObjective objective) {
        if (editIndex >= 0) {
            objectives.set(editIndex, objective);
        } else {
            objectives.add(objective);
        }
        Minecraft.m_91087_().m_91152_(new HallOfLegendsObjectivesScreen(
                parent, category, objectives, requireAll, scrollOffset));
    }

    /**
     * The index comes from the click handler, which has already checked it against the list size.
     */
    private void remove(int index) {
        objectives.remove(index);
        Minecraft.m_91087_().m_91152_(new HallOfLegendsObjectivesScreen(
                parent, category, objectives, requireAll, scrollOffset));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Passes a copy so later changes here cannot alter what the parent received; this method
        // itself opens no other screen.
        parent.onAchievementObjectivesUpdated(category, new ArrayList<>(objectives), requireAll);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        ScreenPanelUtil.drawPanel(graphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // With no objectives only the panel and widgets are drawn, and the one reserved row stays
        // blank.
        if (objectives.isEmpty()) {
            return;
        }

        graphics.m_280588_(listLeft, listTop, listLeft + WIDTH, listTop + visibleHeight);

        for (int i = 0; i < objectives.size(); i++) {
            // Row top in screen space; the scroll offset shifts every row up by the same number of
            // pixels.
            int rowY = listTop - scrollOffset + i * ROW_HEIGHT;
            // Skips only rows lying wholly above or below the list area, so rows partly at the
            // edges are still drawn.
            if (rowY + ROW_HEIGHT - 2 < listTop || rowY > listTop + visibleHeight) {
                continue;
            }
            HallOfLegendsObjective objective = objectives.get(i);
            graphics.m_280056_(f_96547_, objective.describe().getString(), listLeft, rowY + 6,
                    0xFFFFFF, false);

            // Edit sits 44 px left of the list's right edge and remove 20 px left of it, with a 4
            // px gap; the click handler repeats these formulas, so both must change together.
            int editX = listLeft + WIDTH - 2 * ROW_BUTTON_SIZE - 4;
            int removeX = listLeft + WIDTH - ROW_BUTTON_SIZE;
            boolean editHovered = isHovered(mouseX, mouseY, editX, rowY, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE);
            boolean removeHovered = isHovered(mouseX, mouseY, removeX, rowY, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE);
            graphics.m_280509_(editX, rowY, editX + ROW_BUTTON_SIZE, rowY + ROW_BUTTON_SIZE,
                    editHovered ? 0xFF777777 : 0xFF3F3F3F);
            graphics.m_280509_(removeX, rowY, removeX + ROW_BUTTON_SIZE, rowY + ROW_BUTTON_SIZE,
                    removeHovered ? 0xFF777777 : 0xFF3F3F3F);
            graphics.m_280653_(f_96547_, Component.m_237115_("valvivan.gui.edit_short"),
                    editX + ROW_BUTTON_SIZE / 2, rowY + 6, 0xFFFFFF);
            graphics.m_280653_(f_96547_, Component.m_237115_("valvivan.gui.remove_short"),
                    removeX + ROW_BUTTON_SIZE / 2, rowY + 6, 0xFFFFFF);
        }
        graphics.m_280618_();

        int maxScroll = maxScroll();
        if (maxScroll > 0) {
            // Thumb length is the visible share of the list, at least 10 px: 192 visible of 288
            // gives 192 × 192 / 288 = 128.
            int barHeight = Math.max(10, visibleHeight * visibleHeight / (objectives.size() * ROW_HEIGHT));
            // The thumb moves along the free track in proportion to scroll: offset 48 of 96 places
            // it 32 px below listTop (64 × 0.5).
            int barY = listTop + (int) ((visibleHeight - barHeight) * ((float) scrollOffset / maxScroll));
            graphics.m_280509_(listLeft + WIDTH + 2, listTop, listLeft + WIDTH + 4, listTop + visibleHeight, 0xFF222222);
            graphics.m_280509_(listLeft + WIDTH + 2, barY, listLeft + WIDTH + 4, barY + barHeight, 0xFFAAAAAA);
        }
    }

    private static boolean isHovered(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Left and top edges are inclusive, right and bottom edges exclusive.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 inside the list rectangle is handled here; anything else falls through to
        // the widgets.
        if (button == 0 && !objectives.isEmpty()
                && mouseX >= listLeft && mouseX <= listLeft + WIDTH
                && mouseY >= listTop && mouseY <= listTop + visibleHeight) {
            // Maps the pointer to a row by adding the scroll offset: a click 30 px below listTop
            // at offset 48 gives (30 + 48) / 24, row 3.
            int index = (int) ((mouseY - listTop + scrollOffset) / ROW_HEIGHT);
            // Needed because the bounds above are inclusive, so a click on the bottom edge of a
            // list with fewer than nine rows maps to one past the last row.
            if (index >= 0 && index < objectives.size()) {
                int rowY = listTop - scrollOffset + index * ROW_HEIGHT;
                int editX = listLeft + WIDTH - 2 * ROW_BUTTON_SIZE - 4;
                int removeX = listLeft + WIDTH - ROW_BUTTON_SIZE;
                // A click on the row text hits neither square and continues to the superclass
                // handler.
                if (isHovered((int) mouseX, (int) mouseY, editX, rowY, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE)) {
                    openEdit(index);
                    return true;
                }
                if (isHovered((int) mouseX, (int) mouseY, removeX, rowY, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE)) {
                    remove(index);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = maxScroll();
        // The wheel delta is scaled to rows, and a positive delta scrolls up: a delta of 1.0
        // subtracts 24 px, with the result clamped to 0..maxScroll. It always reports the event as
        // handled.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (delta * ROW_HEIGHT)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
