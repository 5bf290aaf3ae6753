/*
 * Lets the user pick the type of a new quest condition from a two-column grid of buttons. Each
 * button opens the condition editor with a preset default condition and index -1, so saving there
 * makes the parent append a new entry. Back returns to the conditions screen unchanged.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestCondition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestConditionTypeScreen extends ValviVanScreen {

    private static final int COL_WIDTH = 190;

    private final NpcQuestConditionsScreen parent;

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcQuestConditionTypeScreen(NpcQuestConditionsScreen parent) {
        super(Component.m_237115_("valvivan.screen.condition_type.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // keys and defaults are parallel arrays of 11 entries: button i shows keys[i] and opens
        // defaults[i], so a new type must be added to both at the same position.
        String[] keys = {
                "valvivan.condition_type.quest_completed",
                "valvivan.quest_condition_type.min_reputation",
                "valvivan.condition_type.min_level",
                "valvivan.condition_type.dimension",
                "valvivan.condition_type.has_item",
                "valvivan.quest_condition_type.time_range",
                "valvivan.condition_type.season",
                "valvivan.condition_type.weekday",
                "valvivan.condition_type.weather",
                "valvivan.condition_type.has_scoreboard",
                "valvivan.condition_type.has_tag"
        };
        NpcQuestCondition[] defaults = {
                NpcQuestCondition.questCompleted(""),
                NpcQuestCondition.minReputation(0),
                NpcQuestCondition.level(0),
                NpcQuestCondition.dimension("minecraft:overworld"),
                NpcQuestCondition.hasItem("", 1),
                NpcQuestCondition.timeRange(0, 24),
                NpcQuestCondition.season("ANY"),
                NpcQuestCondition.weekday("ANY"),
                NpcQuestCondition.weather("CLEAR"),
                NpcQuestCondition.scoreboard("", 0),
                NpcQuestCondition.tag("")
        };

        int gridWidth = COL_WIDTH * 2 + 10;
        int left = this.f_96543_ / 2 - gridWidth / 2;
        // Six rows fit the 11 buttons in two columns (ceil(11/2)=6); the back button is placed
        // just below the sixth row.
        int rows = 6;
        // Six rows of 30, plus 30 for the back button and 10 of margin, gives 220, centred but
        // never above y=10.
        int contentHeight = rows * 30 + 30 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        for (int i = 0; i < keys.length; i++) {
            // Buttons fill left to right, then down. For i=5: col 1, row 2, so bx=left+200 and
            // by=y+60.
            int col = i % 2;
            int row = i / 2;
            int bx = left + col * (COL_WIDTH + 10);
            int by = y + row * 30;
            // A local copy so each button's lambda captures its own default condition.
            NpcQuestCondition def = defaults[i];
            this.m_142416_(Button.m_253074_(Component.m_237115_(keys[i]), b -> choose(def))
                    .m_252987_(bx, by, COL_WIDTH, 20).m_253136_());
        }

        y += rows * 30;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, gridWidth, 20).m_253136_());
        y += 30;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + gridWidth + 12;
        this.panelBottom = y + 12;
    }

    private void choose(NpcQuestCondition defaultCondition) {
        // Index -1 is what NpcQuestConditionsScreen.onConditionSaved treats as an append rather
        // than a replace.
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionEditScreen(parent, defaultCondition, -1));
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
