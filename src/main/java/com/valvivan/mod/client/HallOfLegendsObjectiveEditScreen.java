/*
 * Edits the target id and amount of one Hall of Legends objective whose type is fixed, then hands
 * the result back to the objectives screen it came from. The type only chooses the label texts.
 * Save copies the boxes into targetId and amount, raises amount to at least 1 and calls
 * parent.onObjectiveSaved with the index it received. Back shows the parent without saving. Labels
 * are collected during layout into two parallel lists and drawn after the widgets.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.hall.HallObjectiveType;
import com.valvivan.mod.hall.HallOfLegendsObjective;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class HallOfLegendsObjectiveEditScreen extends ValviVanScreen {

    private static final int WIDTH = 260;

    private final HallOfLegendsObjectivesScreen parent;
    private final HallObjectiveType type;
    /**
     * Passed through unchanged to onObjectiveSaved; the type screen passes -1 when it creates a
     * new objective.
     */
    private final int index;
    /**
     * Working values: the constructor turns a null target into "" and raises amount to at least 1,
     * so 0 or -4 becomes 1.
     */
    private String targetId;
    private int amount;

    private EditBox targetIdBox;
    private EditBox amountBox;

    /**
     * Parallel lists: labelTexts.get(i) is drawn at labelY.get(i).
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public HallOfLegendsObjectiveEditScreen(HallOfLegendsObjectivesScreen parent, HallOfLegendsObjective objective, int index) {
        super(Component.m_237115_("valvivan.screen.hall_objective.title"));
        this.parent = parent;
        this.type = objective.type();
        this.index = index;
        this.targetId = objective.targetId() == null ? "" : objective.targetId();
        this.amount = Math.max(1, objective.amount());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Layout can run again on the same instance, and without clearing every label would be
        // added a second time.
        labelTexts.clear();
        labelY.clear();
        // On a later pass the boxes from the previous pass still exist, so the text the user typed
        // carries over; on the first pass the stored values are used.
        String typedTarget = targetIdBox == null ? targetId : targetIdBox.m_94155_();
        String typedAmount = amountBox == null ? Integer.toString(amount) : amountBox.m_94155_();
        int left = f_96543_ / 2 - WIDTH / 2;
        labelX = left;
        // This is only a height estimate for vertical centring, and y is clamped to 10.
        int contentHeight = 100;
        int y = Math.max(10, (f_96544_ - contentHeight) / 2);

        int panelTopY = y;

        // 125 + 10 gap + 125 = 260 fills WIDTH exactly.
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 125, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 125 + 10, y, 125, 20).m_253136_());
        y += 26;

        // The switch expression must cover every type constant, so a new constant without a case
        // here stops this from compiling.
        String targetLabel = switch (type) {
            case HAVE_ITEM -> Component.m_237115_("valvivan.objective_field.item_id").getString();
            case KILL_ENTITY -> Component.m_237115_("valvivan.objective_field.entity_id").getString();
            case SCOREBOARD -> Component.m_237115_("valvivan.hall_objective_field.scoreboard_name").getString();
        };
        addLabel(targetLabel, y);
        y += 10;
        targetIdBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Target"));
        targetIdBox.m_94199_(256);
        targetIdBox.m_94144_(typedTarget);
        m_142416_(targetIdBox);
        y += 22;

        // For SCOREBOARD the number is labelled as a threshold; the other types label it as a
        // quantity.
        String amountLabel = type == HallObjectiveType.SCOREBOARD
                ? Component.m_237115_("valvivan.hall_objective_field.threshold").getString()
                : Component.m_237115_("valvivan.objective_field.quantity").getString();
        addLabel(amountLabel, y);
        y += 10;
        amountBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Quantidade"));
        amountBox.m_94144_(typedAmount);
        m_142416_(amountBox);
        y += 22;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    /**
     * Trims before parsing: " 12 " gives 12, while "abc", an empty string or a value outside the
     * int range gives the fallback.
     */
    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void syncFromBoxes() {
        this.targetId = targetIdBox.m_94155_();
        // With amount 5, "abc" keeps 5, while "0" or "-3" becomes 1.
        this.amount = Math.max(1, parseIntOr(amountBox.m_94155_(), this.amount));
    }

    private HallOfLegendsObjective buildObjective() {
        return new HallOfLegendsObjective(type, targetId, amount);
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Must come before buildObjective, or the objective would carry the values from
        // construction instead of what was typed.
        syncFromBoxes();
        // No screen change happens here; what is shown next is left to the parent.
        parent.onObjectiveSaved(index, buildObjective());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after super, so the labels sit above the widgets.
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
