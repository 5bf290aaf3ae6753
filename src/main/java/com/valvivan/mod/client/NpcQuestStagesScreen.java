/*
 * Shows a fixed notice about quest stages with one back button that returns to the parent
 * NpcQuestEditScreen. The layout pass wraps the notice to WIDTH to size and center the panel. The
 * render method wraps it again and draws each line below the button. Both places must use the same
 * key, width and line step of 9 + 2, or the text and the panel will not line up.
 */
package com.valvivan.mod.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Tela de aviso sobre as fases da missão: mostra um texto explicativo e um botão de voltar.
 */
public class NpcQuestStagesScreen extends ValviVanScreen {

    private static final int WIDTH = 300;

    private final NpcQuestEditScreen parent;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestStagesScreen(NpcQuestEditScreen parent) {
        super(Component.m_237115_("valvivan.screen.quest_stages.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = this.f_96543_ / 2 - WIDTH / 2;

        // aviso quebrado em linhas na largura do painel
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                Component.m_237115_("valvivan.quest_stages.notice"), WIDTH);

        // topo(26) + aviso (linha de 9 + espaço de 2) + margem(10)
        int contentHeight = 26 + lines.size() * (9 + 2) + 10;
        // centraliza verticalmente, com margem mínima de 10 no topo
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        // Moves past the button row and the notice; with 4 wrapped lines y advances 26 + 4 * 11 =
        // 70, and the bottom bound adds 12 to that.
        y += 26 + lines.size() * (9 + 2);

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                Component.m_237115_("valvivan.quest_stages.notice"), WIDTH);
        // topo(26) = botão(20) + espaço(6)
        int ly = panelTop + 12 + 26;
        // ly starts at panelTop + 12, which is the button's y, plus 26, so the text begins 6
        // pixels below the 20-high button.
        for (FormattedCharSequence line : lines) {
            // Lines start at panelLeft + 12, the same x as the button's left edge.
            guiGraphics.m_280648_(this.f_96547_, line, panelLeft + 12, ly, 0xAAAAAA);
            ly += 9 + 2;
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
