/*
 * Screen that asks for a file name, sends it to the server as an ExportNpcPacket together with the
 * parent editor's entity id, and then returns to the parent editor. m_7856_ stacks the layout from
 * top to bottom: a back/export button row, a label, a 48-character name field prefilled with the
 * suggested name, and an open-folder button. It also records the label and panel coordinates,
 * which the draw method reads on every frame.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.network.ExportNpcPacket;
import com.valvivan.mod.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcExportScreen extends ValviVanScreen {

    private static final int WIDTH = 260;

    private final NpcEditorScreen parent;
    private final String suggestedName;
    private EditBox nameBox;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private String labelText;
    private int labelX;
    private int labelY;

    public NpcExportScreen(NpcEditorScreen parent, String suggestedName) {
        super(Component.m_237115_("valvivan.screen.export.title"));
        this.parent = parent;
        // A null suggestion falls back to "npc", so m_7856_ never fills the name field from null.
        this.suggestedName = suggestedName == null ? "npc" : suggestedName;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        int contentHeight = 82;
        // Starts the 82-pixel block at half the space left over in f_96544_, but never above 10;
        // for example, f_96544_ 240 gives (240-82)/2 = 79.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, 125, 20).m_253136_());
        // The two 125-wide buttons and the 10-pixel gap add up to exactly WIDTH: 125+10+125 = 260.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.editor.export"),
                b -> export()).m_252987_(left + 125 + 10, y, 125, 20).m_253136_());
        y += 26;

        // File name section
        this.labelText = Component.m_237115_("valvivan.export.filename_label").getString();
        this.labelX = left;
        this.labelY = y;
        y += 12;

        this.nameBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Nome"));
        this.nameBox.m_94199_(48);
        this.nameBox.m_94144_(suggestedName);
        this.m_142416_(this.nameBox);
        y += 22;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.export.open_folder"),
                b -> NpcExportFolderUtil.open()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;
        // The panel reaches 12 pixels past the content on every side, and its bottom is taken from
        // y after the last row, so an added row moves it down automatically.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Sends the field text as it is, with no trim or empty check, and switches back to the parent
     * at once without waiting for any reply.
     */
    private void export() {
        NetworkHandler.CHANNEL.sendToServer(
                new ExportNpcPacket(parent.getEntityId(), this.nameBox.m_94155_()));
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // The panel is drawn before the widgets and the label after them, so both appear on top of
        // the panel fill.
        guiGraphics.m_280488_(this.f_96547_, labelText, labelX, labelY, 0xAAAAAA);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
