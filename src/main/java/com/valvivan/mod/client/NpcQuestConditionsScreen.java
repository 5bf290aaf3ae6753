/*
 * Lists a quest's conditions, each with an edit and a remove button, plus a toggle between AND and
 * OR logic and an add button. The screen works on its own copy of the list. Each change opens a
 * new instance built from the current list and logic, which rebuilds every row. Editing and adding
 * pass this instance to the edit or type screen, and those call onConditionSaved here. Save sends
 * a copy of the list and the logic to the parent quest edit screen.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestCondition;
import com.valvivan.mod.data.quest.QuestConditionLogic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestConditionsScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 24;
    private static final int WIDTH = 340;

    private final NpcQuestEditScreen parent;
    private final List<NpcQuestCondition> conditions;
    private QuestConditionLogic logic;

    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcQuestConditionsScreen(NpcQuestEditScreen parent, List<NpcQuestCondition> conditions, QuestConditionLogic logic) {
        super(Component.m_237115_("valvivan.screen.conditions.title"));
        this.parent = parent;
        // A copy, so edits reach the parent only through save.
        this.conditions = new ArrayList<>(conditions);
        this.logic = logic;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        labelTexts.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        labelX = left;

        // 26 for the top buttons, 34 for the logic toggle and its gap, 24 per condition, then 30
        // and 10. With two conditions: 26+34+48+30+10=148.
        int contentHeight = 26 + 34 + conditions.size() * ROW_HEIGHT + 30 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 165, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 165 + 10, y, 165, 20).m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_(logic == QuestConditionLogic.AND
                        ? "valvivan.gui.condition_logic_and" : "valvivan.gui.condition_logic_or"),
                b -> toggleLogic()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 34;

        for (int i = 0; i < conditions.size(); i++) {
            NpcQuestCondition condition = conditions.get(i);
            // The description text is fixed when the layout runs; a later change to a condition
            // shows only after a rebuild.
            labelTexts.add(condition.describe().getString());
            // Text starts 6 below the row's top, inside the row's 20-pixel height.
            labelY.add(y + 6);

            final int index = i;
            // Edit sits at WIDTH-44 and remove at WIDTH-20, both 20 wide, leaving a 4-pixel gap
            // between them at the right edge.
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"),
                    b -> openEdit(index)).m_252987_(left + WIDTH - 44, y, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"),
                    b -> remove(index)).m_252987_(left + WIDTH - 20, y, 20, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.add_condition"),
                b -> addCondition()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void toggleLogic() {
        // AND becomes OR, and any other value, including null, becomes AND.
        logic = logic == QuestConditionLogic.AND ? QuestConditionLogic.OR : QuestConditionLogic.AND;
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionsScreen(parent, conditions, logic));
    }

    private void openEdit(int index) {
        // The editor gets this instance as its parent, so its save comes back to onConditionSaved
        // with the same row index.
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionEditScreen(this, conditions.get(index), index));
    }

    private void addCondition() {
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionTypeScreen(this));
    }

    public void onConditionSaved(int index, NpcQuestCondition condition) {
        // A non-negative index replaces that row in place; -1 from the type picker appends to the
        // end.
        if (index >= 0) {
            conditions.set(index, condition);
        } else {
            conditions.add(condition);
        }
        // A fresh instance rebuilds rows and labels. Because the constructor copies the list, the
        // new screen owns its own list.
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionsScreen(parent, conditions, logic));
    }

    private void remove(int index) {
        conditions.remove(index);
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionsScreen(parent, conditions, logic));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // This screen does not switch screens on save; the parent decides what to show next.
        parent.onConditionsUpdated(new ArrayList<>(conditions), logic);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Labels are drawn in white after the widgets, at the row heights recorded during layout.
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX, labelY.get(i), 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
