/*
 * Offers one button per condition kind (season, hour range, scoreboard), plus Back. Each kind
 * button opens NpcRoutineConditionEditScreen with a starting condition of that kind and index -1,
 * for the same parent NpcRoutineEntryScreen. Back returns to that parent unchanged.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcRoutineCondition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Picks which condition type to add (season/hour/scoreboard) before opening the
 * type-specific edit screen with a starting value.
 */
public class NpcRoutineConditionTypeScreen extends ValviVanScreen {
    private static final int WIDTH = 220;

    private final NpcRoutineEntryScreen parent;

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcRoutineConditionTypeScreen(NpcRoutineEntryScreen parent) {
        super(Component.m_237115_("valvivan.screen.condition_type.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // Used only to centre the stack vertically; the four buttons step down by 30 pixels each.
        int contentHeight = 130;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int panelTopY = y;

        // Starting values: season ANY, hours 0 to 24, and a scoreboard condition with an empty
        // objective and minimum 0.
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.condition_type.season"),
                        b -> choose(NpcRoutineCondition.season("ANY")))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.routine_condition_type.hour"),
                        b -> choose(NpcRoutineCondition.hour(0, 24)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.condition_type.has_scoreboard"),
                        b -> choose(NpcRoutineCondition.scoreboard("", 0)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void choose(NpcRoutineCondition defaultCondition) {
        // Index -1 is passed through the edit screen to onConditionSaved untouched.
        Minecraft.m_91087_().m_91152_(new NpcRoutineConditionEditScreen(parent, defaultCondition, -1));
    }

    private void goBack() {
        // Reopens the same parent instance, so nothing is added.
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
