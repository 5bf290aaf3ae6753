/*
 * Lists exported file names in a scrollable, clipped area. Clicking a row sends an ImportNpcPacket
 * with the parent editor's entity id and that name to the server, and the screen stays open.
 * m_7856_ sets the list area and panel bounds and resets the scroll. Drawing, clicking and
 * scrolling all derive the visible height and maximum scroll from those bounds, so they agree on
 * which row is under the pointer. The first tab has an empty action and its f_93623_ flag set
 * false, while the second asks ClientSkinListHandler for the icon list with a callback that
 * reopens this screen.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.network.ImportNpcPacket;
import com.valvivan.mod.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcImportPickerScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 22;
    private static final int LIST_WIDTH = 220;

    private final NpcEditorScreen parent;
    private final List<String> fileNames;

    private int listLeft;
    private int listTop;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    /**
     * Number of pixels the list is shifted up, kept between 0 and maxScroll() by the wheel
     * handler.
     */
    private int scrollOffset;

    public NpcImportPickerScreen(NpcEditorScreen parent, List<String> fileNames) {
        super(Component.m_237115_("valvivan.screen.import_picker.title"));
        this.parent = parent;
        this.fileNames = fileNames;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        // List height is the f_96544_ room left after 146 pixels, capped at 220 and never below
        // one row; for example, f_96544_ 300 gives min(220, 154) = 154.
        int maxListHeight = Math.max(ROW_HEIGHT, Math.min(220, this.f_96544_ - 146));
        int contentHeight = 92 + maxListHeight;
        int top = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int left = centerX - 110;
        int panelTopY = top;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.import_picker.tab_nbt"),
                b -> { }).m_252987_(left, top, 105, 20).m_253136_()).f_93623_ = false;
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.import_picker.tab_icons"),
                b -> openIconLibrary()).m_252987_(left + 105 + 10, top, 105, 20).m_253136_());
        top += 26;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.back"),
                b -> Minecraft.m_91087_().m_91152_(parent)).m_252987_(left, top, 105, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.open_folder"),
                b -> NpcExportFolderUtil.open()).m_252987_(left + 105 + 10, top, 105, 20).m_253136_());
        this.listLeft = left;
        this.listTop = top + 26;
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + LIST_WIDTH + 12;
        // The panel bottom is set from the list height, so visibleHeight() later returns exactly
        // maxListHeight.
        this.panelBottom = listTop + maxListHeight + 12;
        // Each layout pass starts at the top of the list.
        this.scrollOffset = 0;
    }

    private void importFile(String fileName) {
        NetworkHandler.CHANNEL.sendToServer(
                new ImportNpcPacket(parent.getEntityId(), fileName));
    }

    private void openIconLibrary() {
        ClientSkinListHandler.request(this, "icons", id -> Minecraft.m_91087_().m_91152_(this));
    }

    /**
     * Recovers the list height from the panel bottom minus its 12-pixel padding.
     */
    private int visibleHeight() {
        return panelBottom - 12 - listTop;
    }

    /**
     * Total row height minus visible height, floored at 0; 12 files in a 154-pixel area give
     * 264-154 = 110.
     */
    private int maxScroll() {
        int totalHeight = fileNames.size() * ROW_HEIGHT;
        return Math.max(0, totalHeight - visibleHeight());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int visibleHeight = visibleHeight();
        // An empty list shows a grey message instead of rows, and the scrollbar is skipped too
        // because maxScroll() is 0.
        if (fileNames.isEmpty()) {
            guiGraphics.m_280056_(this.f_96547_,
                    Component.m_237115_("valvivan.import_picker.no_exports").getString(),
                    listLeft, listTop + 4, 0x888888, false);
        }

        // Limits drawing to the list area so that partly scrolled rows are cut at its edges; the
        // call after the loop ends this limit.
        guiGraphics.m_280588_(listLeft, listTop, listLeft + LIST_WIDTH, listTop + visibleHeight);
        for (int i = 0; i < fileNames.size(); i++) {
            // Row i starts i*22 pixels below listTop, shifted up by scrollOffset, and is drawn 20
            // pixels high with a 2-pixel gap; rows lying wholly outside the area are skipped.
            int rowTop = listTop - scrollOffset + i * ROW_HEIGHT;
            int rowBottom = rowTop + ROW_HEIGHT - 2;
            if (rowBottom < listTop || rowTop > listTop + visibleHeight) continue;

            boolean hovered = mouseX >= listLeft && mouseX <= listLeft + LIST_WIDTH
                    && mouseY >= rowTop && mouseY <= rowBottom;
            guiGraphics.m_280509_(listLeft, rowTop, listLeft + LIST_WIDTH, rowBottom, hovered ? 0xFF666666 : 0xFF3F3F3F);
            guiGraphics.m_280056_(this.f_96547_, fileNames.get(i), listLeft + 6, rowTop + 6, 0xFFFFFF, false);
        }
        guiGraphics.m_280618_();

        int maxScroll = maxScroll();
        if (maxScroll > 0) {
            // The thumb height is the visible share of the area, at least 10, so 154 visible of
            // 264 total gives 154*154/264 = 89. The thumb travels from top to bottom as
            // scrollOffset goes from 0 to maxScroll.
            int barHeight = Math.max(10, visibleHeight * visibleHeight / Math.max(1, fileNames.size() * ROW_HEIGHT));
            int barTop = listTop + (int) ((visibleHeight - barHeight) * ((float) scrollOffset / maxScroll));
            guiGraphics.m_280509_(listLeft + LIST_WIDTH + 2, listTop,
                    listLeft + LIST_WIDTH + 4, listTop + visibleHeight, 0xFF222222);
            guiGraphics.m_280509_(listLeft + LIST_WIDTH + 2, barTop,
                    listLeft + LIST_WIDTH + 4, barTop + barHeight, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int visibleHeight = visibleHeight();
        // Only button 0 clicks inside the list area pick a row; every other click goes to the
        // inherited handling.
        if (button == 0
                && mouseX >= listLeft
                && mouseX <= listLeft + LIST_WIDTH
                && mouseY >= listTop
                && mouseY <= listTop + visibleHeight) {
            // Inverts the drawing row math: with scrollOffset 44, a click 30 pixels below listTop
            // gives (30+44)/22 = 3. Here the 2-pixel gap below each row counts as part of that
            // row.
            int index = (int) ((mouseY - listTop + scrollOffset) / ROW_HEIGHT);
            if (index >= 0 && index < fileNames.size()) {
                importFile(fileNames.get(index));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = maxScroll();
        // A wheel step with delta 1 moves 22 pixels, one row, and a positive delta scrolls toward
        // the top; the event is reported as handled in every case.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (delta * ROW_HEIGHT)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
