/*
 * Offers a choice between the friendship and romance settings of an NPC relationship config, plus
 * a back button to the NpcEditorScreen. Whichever settings screen is opened receives the same
 * config object and the editor as its parent, rather than this screen.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcRelationshipConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcRelationshipCategoryScreen extends ValviVanScreen {

    private static final int WIDTH = 220;

    private final NpcEditorScreen parent;
    private final NpcRelationshipConfig config;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcRelationshipCategoryScreen(NpcEditorScreen parent, NpcRelationshipConfig config) {
        super(Component.m_237115_("valvivan.screen.relationship.title"));
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        // A fixed 100 is used only for centering, while the buttons span 30 + 30 + 20 = 80. With
        // f_96544_ 240, y is (240 - 100) / 2 = 70.
        int contentHeight = 100;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.relationship.friendship"), b -> openFriendship())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.relationship.romance"), b -> openRomance())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        // Only the back button's 20 pixel height is added before the 12 pixel panel margin.
        y += 20;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void openFriendship() {
        Minecraft.m_91087_().m_91152_(new NpcFriendshipConfigScreen(parent, config));
    }

    private void openRomance() {
        Minecraft.m_91087_().m_91152_(new NpcRomanceConfigScreen(parent, config));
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
