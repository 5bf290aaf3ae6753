/*
 * Editor for a quest's objective list and its all-or-any completion mode, working on a private
 * copy of the list from the parent quest screen. Add opens the type screen and each row's edit box
 * opens the edit screen; both report back through onObjectiveSaved. Edits, removals and mode
 * toggles all open a new instance with the current list, mode and scroll offset instead of
 * changing widgets in place. Row edit and remove boxes are painted during rendering and hit-tested
 * in the click handler, which repeat the same geometry. Save passes a copy and the mode to the
 * parent, while Back returns without reporting.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestObjective;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestObjectivesScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 24;
    private static final int WIDTH = 340;
    /**
     * The viewport shows at most this many rows, and at least one even when the list is empty;
     * longer lists scroll.
     */
    private static final int MAX_VISIBLE_ROWS = 8;
    private static final int ROW_BUTTON_SIZE = 20;

    private final NpcQuestEditScreen parent;
    private final List<NpcQuestObjective> objectives;

    private boolean requireAll;
    /**
     * Scroll position in pixels, not rows; it is clamped to 0..maxScroll after layout.
     */
    private int scrollOffset;

    private int listLeft;
    private int listTop;
    private int visibleHeight;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestObjectivesScreen(NpcQuestEditScreen parent, List<NpcQuestObjective> objectives, boolean requireAll) {
        this(parent, objectives, requireAll, 0);
    }

    public NpcQuestObjectivesScreen(NpcQuestEditScreen parent, List<NpcQuestObjective> objectives, boolean requireAll, int scrollOffset) {
        super(Component.m_237115_("valvivan.screen.objectives.title"));
        this.parent = parent;
        // Copying means edits here stay invisible to the caller's list until save passes a new
        // copy up.
        this.objectives = new ArrayList<>(objectives);
        this.requireAll = requireAll;
        this.scrollOffset = scrollOffset;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = (this.f_96543_ / 2) - (WIDTH / 2);
        // Three objectives give a 72-pixel viewport; twelve are capped at 8 rows, giving 192.
        int visibleRows = Math.max(1, Math.min(MAX_VISIBLE_ROWS, objectives.size()));
        this.visibleHeight = visibleRows * ROW_HEIGHT;
        // The parts are the button row (26), the mode toggle and gap (34), the list, a 12-pixel
        // gap, the add button (20) and 10 of padding.
        int contentHeight = 26 + 34 + visibleHeight + 12 + 20 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        final int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 165, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 165 + 10, y, 165, 20).m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(Component.m_237115_(requireAll ? "valvivan.gui.complete_when_all"
                        : "valvivan.gui.complete_when_any"), b -> toggleRequireAll())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 34;

        this.listLeft = left;
        this.listTop = y;
        y += visibleHeight + 12;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.add_objective"), b -> addObjective())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 10;

        // Clamped only after visibleHeight is set, because maxScroll depends on it; a stale offset
        // passed in after a removal is pulled back into range here.
        this.scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    private int maxScroll() {
        // Twelve objectives are 288 pixels against a 192-pixel viewport, so the list scrolls 96
        // pixels; the result is 0 whenever everything fits.
        return Math.max(0, objectives.size() * ROW_HEIGHT - visibleHeight);
    }

    private void toggleRequireAll() {
        // Opening a new instance is what updates the toggle's label, since the label key is chosen
        // during layout.
        requireAll = !requireAll;
        Minecraft.m_91087_().m_91152_(
                new NpcQuestObjectivesScreen(parent, objectives, requireAll, scrollOffset));
    }

    private void openEdit(int index) {
        Minecraft.m_91087_().m_91152_(
                new NpcQuestObjectiveEditScreen(this, objectives.get(index), index));
    }

    private void addObjective() {
        Minecraft.m_91087_().m_91152_(new NpcQuestObjectiveTypeScreen(this));
    }

    /**
     * Called by the edit screen: a non-negative index replaces that row and a negative one
     * appends. A new instance then opens with the same parent, mode and scroll, so the change is
     * shown.
     */
    public void onObjectiveSaved(int index, NpcQuestObjective objective) {
        if (index >= 0) {
            objectives.set(index, objective);
        } else {
            objectives.add(objective);
        }
        Minecraft.m_91087_().m_91152_(
                new NpcQuestObjectivesScreen(parent, objectives, requireAll, scrollOffset));
    }

    private void remove(int index) {
        objectives.remove(index);
        Minecraft.m_91087_().m_91152_(
                new NpcQuestObjectivesScreen(parent, objectives, requireAll, scrollOffset));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Another copy is handed over, so later changes here do not alter what the parent
        // received.
        parent.onObjectivesUpdated(new ArrayList<>(objectives), requireAll);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // An empty list draws nothing beyond the widgets, and the click handler likewise ignores
        // the list area.
        if (objectives.isEmpty()) {
            return;
        }

        // Rows are drawn between m_280588_, called with the viewport rectangle, and m_280618_.
        guiGraphics.m_280588_(listLeft, listTop, listLeft + WIDTH, listTop + visibleHeight);
        for (int i = 0; i < objectives.size(); i++) {
            // Rows move up by the scroll offset: with scrollOffset 48, row 2 starts at listTop.
            int rowTop = listTop - scrollOffset + i * ROW_HEIGHT;
            int rowBottom = rowTop + ROW_HEIGHT - 2;
            // Rows lying wholly above or below the viewport are skipped; partly visible rows are
            // still drawn.
            if (rowBottom < listTop || rowTop > listTop + visibleHeight) {
                continue;
            }
            NpcQuestObjective objective = objectives.get(i);
            guiGraphics.m_280056_(this.f_96547_, objective.describe().getString(), listLeft, rowTop + 6, 0xFFFFFF, false);

            // The edit box sits two box widths plus a 4-pixel gap from the right edge, and the
            // remove box is flush right (offsets 296 and 320 with WIDTH 340). The click handler
            // repeats these formulas, so change both together.
            int editLeft = listLeft + WIDTH - ROW_BUTTON_SIZE * 2 - 4;
            int removeLeft = listLeft + WIDTH - ROW_BUTTON_SIZE;
            boolean editHovered = isHovered(mouseX, mouseY, editLeft, rowTop, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE);
            boolean removeHovered = isHovered(mouseX, mouseY, removeLeft, rowTop, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE);
            guiGraphics.m_280509_(editLeft, rowTop, editLeft + ROW_BUTTON_SIZE, rowTop + ROW_BUTTON_SIZE,
                    editHovered ? 0xFF777777 : 0xFF3F3F3F);
            guiGraphics.m_280509_(removeLeft, rowTop, removeLeft + ROW_BUTTON_SIZE, rowTop + ROW_BUTTON_SIZE,
                    removeHovered ? 0xFF777777 : 0xFF3F3F3F);
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("valvivan.gui.edit_short"),
                    editLeft + ROW_BUTTON_SIZE / 2, rowTop + 6, 0xFFFFFF);
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("valvivan.gui.remove_short"),
                    removeLeft + ROW_BUTTON_SIZE / 2, rowTop + 6, 0xFFFFFF);
        }
        guiGraphics.m_280618_();

        int maxScroll = maxScroll();
        if (maxScroll > 0) {
            // The thumb is scaled by the visible fraction with a minimum of 10: 192 × 192 / 288 =
            // 128. At scrollOffset 48 of 96 it starts (192 − 128) × 0.5 = 32 below listTop.
            int barHeight = Math.max(10, (visibleHeight * visibleHeight) / (objectives.size() * ROW_HEIGHT));
            int barTop = listTop + (int) ((visibleHeight - barHeight) * (scrollOffset / (float) maxScroll));
            // The track is a 2-pixel strip just right of the list, with the thumb drawn over it.
            guiGraphics.m_280509_(listLeft + WIDTH + 2, listTop, listLeft + WIDTH + 4, listTop + visibleHeight, 0xFF222222);
            guiGraphics.m_280509_(listLeft + WIDTH + 2, barTop, listLeft + WIDTH + 4, barTop + barHeight, 0xFFAAAAAA);
        }
    }

    private static boolean isHovered(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Half-open bounds: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 inside the list viewport is handled here; the bottom edge is inclusive, so
        // the index bound check below is still needed.
        if (button == 0 && !objectives.isEmpty()
                && mouseX >= listLeft && mouseX <= listLeft + WIDTH
                && mouseY >= listTop && mouseY <= listTop + visibleHeight) {
            // Row under the cursor, accounting for the scroll position
            int index = (int) ((mouseY - listTop + scrollOffset) / ROW_HEIGHT);
            if (index >= 0 && index < objectives.size()) {
                int rowTop = listTop - scrollOffset + index * ROW_HEIGHT;
                int editLeft = listLeft + WIDTH - ROW_BUTTON_SIZE * 2 - 4;
                int removeLeft = listLeft + WIDTH - ROW_BUTTON_SIZE;
                if (isHovered((int) mouseX, (int) mouseY, editLeft, rowTop, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE)) {
                    openEdit(index);
                    return true;
                }
                if (isHovered((int) mouseX, (int) mouseY, removeLeft, rowTop, ROW_BUTTON_SIZE, ROW_BUTTON_SIZE)) {
                    remove(index);
                    return true;
                }
            }
        }
        // Clicks outside the row boxes fall through so the regular buttons still receive them.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = maxScroll();
        // One wheel notch moves 24 pixels (one row), clamped to 0..maxScroll; the event is always
        // reported as handled.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (delta * ROW_HEIGHT)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
