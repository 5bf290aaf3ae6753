/*
 * Menu for choosing the kind of a new quest objective. Each of the four kind buttons builds a
 * default objective and opens the edit screen for it with index -1, so the objectives screen
 * appends it when it is saved. The defaults are an empty target with amount 1 for items and
 * entities, an empty NPC name, or a location with no position and radius 3. Back returns to the
 * objectives screen with nothing added.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestObjective;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestObjectiveTypeScreen extends ValviVanScreen {

    private static final int WIDTH = 220;

    private final NpcQuestObjectivesScreen parent;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestObjectiveTypeScreen(NpcQuestObjectivesScreen parent) {
        super(Component.m_237115_("valvivan.screen.objective_type.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = (this.f_96543_ / 2) - (WIDTH / 2);
        // A fixed height of 160 is used only for centring; the buttons actually span 4 × 30 + 20 =
        // 140, and the panel is sized from the real y instead.
        int contentHeight = 160;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        final int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.objective_type.collect_item"),
                b -> choose(NpcQuestObjective.collectItem("", 1)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        // Each choice row advances 30 pixels: a 20-high button plus a 10-pixel gap.
        y += 30;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.objective_type.kill_entity"),
                b -> choose(NpcQuestObjective.killEntity("", 1)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.objective_type.talk_to_npc"),
                b -> choose(NpcQuestObjective.talkToNpc("")))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.objective_type.visit_location"),
                b -> choose(NpcQuestObjective.visitLocation(null, 3)))
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20;

        // The panel adds a 12-pixel margin on every side of the button column.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    /**
     * The objective is not added yet; it only reaches the list if the edit screen's Save calls
     * onObjectiveSaved with the negative index.
     */
    private void choose(NpcQuestObjective defaultObjective) {
        Minecraft.m_91087_().m_91152_(
                new NpcQuestObjectiveEditScreen(parent, defaultObjective, -1));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The panel is drawn before super so the buttons render on top of it.
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
