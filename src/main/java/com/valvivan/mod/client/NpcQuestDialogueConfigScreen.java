/*
 * Edits a quest's four dialogue lines: available, in progress, ready to turn in and completed.
 * Each line has a text box seeded from the NpcQuestDialogueSet passed in, and the boxes sit in a
 * centred panel. Layout stores label positions and panel bounds in fields, and the render pass
 * reads them, so rendering relies on layout having run first. Save packs the four box values into
 * a new set and hands it to the parent edit screen. Back returns to the parent and passes nothing
 * on.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestDialogueSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcQuestDialogueConfigScreen extends ValviVanScreen {
    private static final int WIDTH = 300;

    /**
     * The edit screen that receives the saved set and that back returns to.
     */
    private final NpcQuestEditScreen parent;
    private EditBox availableBox;
    private EditBox inProgressBox;
    private EditBox readyBox;
    private EditBox completedBox;
    private final NpcQuestDialogueSet initial;

    /**
     * Parallel lists: entry i of labelTexts is drawn at height labelY.get(i), always at labelX;
     * only addLabel appends to them.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;
    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcQuestDialogueConfigScreen(NpcQuestEditScreen parent, NpcQuestDialogueSet initial) {
        super(Component.m_237115_("valvivan.screen.quest_dialogue.title"));
        this.parent = parent;
        this.initial = initial;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The lists are fields that outlive a layout pass, so clearing them keeps labels from
        // doubling when the widgets are laid out again.
        labelTexts.clear();
        labelY.clear();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        labelX = left;
        // 154 matches the steps below: 26 for the button row plus four fields of 10 (label) + 22
        // (box), so 26 + 128. The panel is centred vertically, but its top is never closer than 10
        // px to the edge.
        int contentHeight = 154;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 145, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 155, y, 145, 20).m_253136_());
        y += 26;
        addLabel(Component.m_237115_("valvivan.quest_dialogue_field.available").getString(), y);
        y += 10;
        availableBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Disponivel"));
        // Each box accepts at most 255 characters, and the limit is set before the initial text is
        // put in.
        availableBox.m_94199_(255);
        availableBox.m_94144_(initial.available());
        this.m_142416_(availableBox);
        y += 22;
        addLabel(Component.m_237115_("valvivan.quest_dialogue_field.in_progress").getString(), y);
        y += 10;
        inProgressBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Em andamento"));
        inProgressBox.m_94199_(255);
        inProgressBox.m_94144_(initial.inProgress());
        this.m_142416_(inProgressBox);
        y += 22;
        addLabel(Component.m_237115_("valvivan.quest_dialogue_field.ready").getString(), y);
        y += 10;
        readyBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Pronta"));
        readyBox.m_94199_(255);
        readyBox.m_94144_(initial.readyToTurnIn());
        this.m_142416_(readyBox);
        y += 22;
        addLabel(Component.m_237115_("valvivan.quest_dialogue_field.completed").getString(), y);
        y += 10;
        completedBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Concluida"));
        completedBox.m_94199_(255);
        completedBox.m_94144_(initial.completed());
        this.m_142416_(completedBox);
        y += 22;
        // The panel reaches 12 px past the content on every side; y already includes the last 22
        // px step, so the bottom sits below the last box.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * A new set is built from the boxes as they are now and initial is left untouched; showing the
     * next screen is left to the parent's onDialogueUpdated.
     */
    private void save() {
        parent.onDialogueUpdated(new NpcQuestDialogueSet(
                availableBox.m_94155_(),
                inProgressBox.m_94155_(),
                readyBox.m_94155_(),
                completedBox.m_94155_()
        ));
    }

    /**
     * Labels are drawn after the widgets so they stay on top, all in the same grey (0xAAAAAA).
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX, labelY.get(i), 0xAAAAAA);
        }
    }

    /**
     * Tells the game not to pause while this screen is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
