/*
 * Offers the three Hall of Legends objective types as buttons. Picking one opens the edit screen
 * with a blank objective of that type, amount 1 and index -1. The edit screen gets the objectives
 * screen as its parent instead of this chooser, so leaving it goes straight back to the objectives
 * list.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.hall.HallOfLegendsObjective;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class HallOfLegendsObjectiveTypeScreen extends ValviVanScreen {

    private static final int WIDTH = 220;

    private final HallOfLegendsObjectivesScreen parent;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public HallOfLegendsObjectiveTypeScreen(HallOfLegendsObjectivesScreen parent) {
        super(Component.m_237115_("valvivan.screen.hall_objective_type.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = f_96543_ / 2 - WIDTH / 2;
        // Three 30 px steps plus a 20 px button come to 110 px; the 130 is only used for centring,
        // and y is clamped to 10.
        int contentHeight = 130;
        int y = Math.max(10, (f_96544_ - contentHeight) / 2);

        int panelTopY = y;

        // Each default has an empty target and amount 1, which the edit screen shows as its
        // starting values.
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.hall_objective_type.have_item"),
                b -> choose(HallOfLegendsObjective.haveItem("", 1)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.hall_objective_type.kill_entity"),
                b -> choose(HallOfLegendsObjective.killEntity("", 1)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.hall_objective_type.scoreboard"),
                b -> choose(HallOfLegendsObjective.scoreboard("", 1)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20;

        // The panel extends 12 px beyond the column on each side and 12 px below the Back button.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void choose(HallOfLegendsObjective defaultObjective) {
        // Index -1 marks a new objective for onObjectiveSaved.
        Minecraft.m_91087_().m_91152_(new HallOfLegendsObjectiveEditScreen(parent, defaultObjective, -1));
    }

    private void goBack() {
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
