/*
 * Edits one NpcDialogueEntry through a text box, weight and priority boxes and a conditions
 * button, laid out in a centered 300-pixel column on a panel. currentDraft reads the typed values
 * back and falls back to the initial entry for missing boxes or unparsable numbers, while keeping
 * the entry's id and category. The conditions button opens NpcDialogueConditionsScreen with
 * onConditionsUpdated as its callback, and that callback rebuilds this editor from the current
 * draft. Saving hands the draft and index to NpcDialogueEntryListScreen.onEntrySaved, where -1
 * marks a new entry.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcDialogueEntryEditScreen extends ValviVanScreen {
    private static final int WIDTH = 300;

    private final NpcDialogueEntryListScreen parent;
    private final NpcDialogueEntry initial;
    /**
     * Position in the list screen's full entry list, or -1 for a new entry; passed unchanged to
     * onEntrySaved and to the rebuilt editor.
     */
    private final int index;
    private List<NpcDialogueCondition> conditions;

    private EditBox textBox;
    private EditBox weightBox;
    private EditBox priorityBox;

    /**
     * Parallel lists of label strings and y positions, filled during layout and drawn by index in
     * render; clearing them first keeps a repeated layout from duplicating labels.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcDialogueEntryEditScreen(NpcDialogueEntryListScreen parent, NpcDialogueEntry initial, int index) {
        super(Component.m_237115_("valvivan.screen.dialogue_entry.title"));
        this.parent = parent;
        this.initial = initial;
        this.index = index;
        this.conditions = new ArrayList<>(initial.conditions());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        labelTexts.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        int contentHeight = 124;
        // Never above y=10. With a height of 240, y=(240-124)/2=58, so the back and save buttons
        // sit at 58, the text box at 94, the weight and priority boxes at 126 and the conditions
        // button at 148.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH / 2 - 5, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + WIDTH / 2 + 5, y, WIDTH / 2 - 5, 20).m_253136_());
        y += 26;

        // dialogue text line; the label is drawn above the box in render
        addLabel(Component.m_237115_("valvivan.dialogue_entry_field.text").getString(), left, y);
        y += 10;
        textBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Texto"));
        textBox.m_94199_(500);
        textBox.m_94144_(initial.text());
        this.m_142416_(textBox);
        y += 22;

        // weight line
        addLabel(Component.m_237115_("valvivan.dialogue_entry_field.weight_priority").getString(), left, y);
        y += 10;
        weightBox = new EditBox(this.f_96547_, left, y, WIDTH / 2 - 5, 20, Component.m_237113_("Peso"));
        // The box shows at least 1 even when the stored weight is zero or negative.
        weightBox.m_94144_(Integer.toString(Math.max(1, initial.weight())));
        this.m_142416_(weightBox);

        // priority beside it
        priorityBox = new EditBox(this.f_96547_, left + WIDTH / 2 + 5, y, WIDTH / 2 - 5, 20, Component.m_237113_("Prioridade"));
        priorityBox.m_94144_(Integer.toString(initial.priority()));
        this.m_142416_(priorityBox);
        y += 22;

        // conditions button
        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.gui.conditions_n", conditions.size()), b -> openConditions())
            .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    /**
     * Only text and y are stored, and render draws every label at the column's left edge.
     */
    private void addLabel(String text, int x, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    /**
     * Surrounding whitespace is ignored; empty, non-numeric or out-of-int-range input such as
     * "3000000000" gives null instead of throwing.
     */
    private static Integer parseIntOrNull(String value) {
        try { return Integer.parseInt(value.trim()); }
        catch (NumberFormatException e) { return null; }
    }

    private static int parseIntOr(String value, int fallback) {
        Integer parsed = parseIntOrNull(value);
        return parsed == null ? fallback : parsed;
    }

    private NpcDialogueEntry currentDraft() {
        String text = textBox != null ? textBox.m_94155_() : initial.text();
        // The null checks cover calls made before layout has created the boxes. Weight is clamped
        // after parsing, so "0" or "-4" becomes 1 and "abc" falls back to the initial weight;
        // priority is not clamped and may be negative.
        int weight = weightBox != null ? Math.max(1, parseIntOr(weightBox.m_94155_(), initial.weight())) : initial.weight();
        int priority = priorityBox != null ? parseIntOr(priorityBox.m_94155_(), initial.priority()) : initial.priority();
        return new NpcDialogueEntry(initial.id(), initial.category(), text, conditions, weight, priority);
    }

    private void openConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, conditions, this::onConditionsUpdated));
    }

    /**
     * The replacement editor takes currentDraft as its initial entry, and currentDraft reads this
     * screen's boxes, so typed values carry over. Keeping the same index aims the later save at
     * the same entry.
     */
    public void onConditionsUpdated(List<NpcDialogueCondition> updated) {
        this.conditions = new ArrayList<>(updated);
        // reopen the editor, keeping the values typed so far
        Minecraft.m_91087_().m_91152_(new NpcDialogueEntryEditScreen(parent, currentDraft(), index));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        parent.onEntrySaved(index, currentDraft());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background and panel come before super so the widgets sit on top, and the gray labels
        // are drawn last.
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), this.f_96543_ / 2 - WIDTH / 2, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
