/*
 * Shows a small editor for a quest's priority and repeat cooldown in minutes, opened from
 * NpcQuestEditScreen with the current values. The layout pass builds Back and Save buttons side by
 * side and one text box per value, leaves room above each box for its label, and stores the label
 * rows and panel bounds in fields. The draw pass reads those fields to paint the panel, the labels
 * and a closing notice. Save parses both boxes and passes the results to the parent's
 * onAdvancedUpdated, while Back returns to the parent without passing anything.
 */
package com.valvivan.mod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * "Opcoes Avancadas" da edicao de quest do mestre: painel com <b>Voltar / Salvar</b> no
 * topo, seguido das duas linhas rotuladas — Prioridade e Cooldown de Repeticao (em
 * minutos) — e uma nota sobre outras opcoes.
 */
public class NpcQuestAdvancedScreen extends ValviVanScreen {

    /**
     * Width of the column and of both text boxes; the two 145-wide buttons plus their 10-pixel gap
     * also add up to 300.
     */
    private static final int WIDTH = 300;

    private final NpcQuestEditScreen parent;

    /**
     * Starting text of the two boxes, and the fallbacks save uses when a box's text does not
     * parse.
     */
    private final int initialPriority;
    private final int initialCooldown;

    private EditBox priorityBox;
    private EditBox cooldownBox;

    /**
     * Filled by the layout method and read only by the draw method.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int priorityLabelY;
    private int cooldownLabelY;
    private int labelX;

    public NpcQuestAdvancedScreen(NpcQuestEditScreen parent, int priority, int repeatCooldownMinutes) {
        super(Component.m_237115_("valvivan.screen.quest_advanced.title"));
        this.parent = parent;
        this.initialPriority = priority;
        this.initialCooldown = repeatCooldownMinutes;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Left edge that centres the 300-wide column horizontally.
        int left = this.f_96543_ / 2 - WIDTH / 2;

        // 110 is the sum of the vertical steps taken below: 26 for the button row, 10 + 22 for
        // each labelled box, and 20 for the notice.
        int contentHeight = 110;
        // Centres the block vertically but never starts above y = 10; for example, a height of 100
        // gives (100 - 110) / 2 = -5, which is raised to 10.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        // top button row: [Voltar] [Salvar]
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                button -> goBack())
            .m_252987_(left, y, 145, 20)
            .m_253136_());
        // Starts at left + 155, so its right edge lands exactly on left + 300.
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"),
                button -> save())
            .m_252987_(left + 145 + 10, y, 145, 20)
            .m_253136_());
        // The button height of 20 plus spacing.
        y += 22 + 4;

        // single column: label line above each field
        priorityLabelY = y;
        // Reserves 10 pixels for the label that the draw pass writes at priorityLabelY.
        y += 10;
        priorityBox = new EditBox(f_96547_, left, y, WIDTH, 20,
            Component.m_237113_("Prioridade"));
        priorityBox.m_94144_(Integer.toString(initialPriority));
        m_142416_(priorityBox);

        y += 22;
        cooldownLabelY = y;
        y += 10;
        cooldownBox = new EditBox(f_96547_, left, y, WIDTH, 20,
            Component.m_237113_("Cooldown"));
        cooldownBox.m_94144_(Integer.toString(initialCooldown));
        m_142416_(cooldownBox);

        y += 22;

        // space for the trailing notice line
        y += 20;

        labelX = left;
        // The panel extends 12 pixels past the content on every side; because y already includes
        // the notice space, the notice drawn at panelBottom - 22 sits 12 pixels below the cooldown
        // box.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    /**
     * Trims the text and then parses it; empty, non-numeric or out-of-int-range text yields the
     * fallback instead of an exception.
     */
    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        int priority = parseIntOr(priorityBox.m_94155_(), initialPriority);
        // Priority keeps any parsed value, including negatives, while cooldown is floored at zero:
        // "-5" saves 0, and "abc" keeps initialCooldown.
        int cooldown = Math.max(0, parseIntOr(cooldownBox.m_94155_(), initialCooldown));
        parent.onAdvancedUpdated(priority, cooldown);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The order matters: background first, then the panel, then the widgets over the panel,
        // then the labels on top.
        this.m_280273_(guiGraphics);

        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.m_280488_(f_96547_, Component.m_237115_("valvivan.quest_field.priority").getString(),
            labelX, priorityLabelY, 0xAAAAAA);

        guiGraphics.m_280488_(f_96547_, Component.m_237115_("valvivan.quest_field.repeat_cooldown").getString(),
            labelX, cooldownLabelY, 0xAAAAAA);

        guiGraphics.m_280488_(f_96547_,
            Component.m_237115_("valvivan.quest_advanced.more_options_notice").getString(),
            labelX, panelBottom - 22, 0x777777);
    }

    public boolean m_7043_() {
        return false;
    }
}
