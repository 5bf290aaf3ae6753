/*
 * Edits a ranking board's stat key and entry count for a given block position, starting from the
 * values passed in, and sends them to the server in a SetRankingBoardConfigPacket. m_7856_ lays
 * out two text boxes and two buttons in a centred column and records the panel bounds that
 * m_88315_ draws behind them. save() reads both boxes, sends the packet, then closes through
 * m_7379_.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.SetRankingBoardConfigPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Configuration screen for the ranking board: stat key and number of entries shown. */
public class RankingBoardConfigScreen extends ValviVanScreen {
    private static final int WIDTH = 240;

    private final BlockPos pos;
    private final String currentStatKey;
    private final int currentTopCount;

    private EditBox statKeyBox;
    private EditBox topCountBox;

    private int panelLeft, panelTop, panelRight, panelBottom;

    public RankingBoardConfigScreen(BlockPos pos, String currentStatKey, int currentTopCount) {
        super(Component.m_237115_("valvivan.screen.ranking_board_config.title"));
        this.pos = pos;
        this.currentStatKey = currentStatKey;
        this.currentTopCount = currentTopCount;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_96543_ / 2;
        // Four 20-pixel rows separated by 6-pixel gaps, 98 pixels in total. The value is used only
        // to centre the column vertically, keeping at least 10 pixels above it.
        int contentHeight = 20 + 6 + 20 + 6 + 20 + 6 + 20;
        int startY = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int left = cx - WIDTH / 2;
        int y = startY;
        statKeyBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237115_("valvivan.hall.stat_key"));
        statKeyBox.m_94199_(64);
        statKeyBox.m_94144_(currentStatKey);
        m_142416_(statKeyBox);
        y += 26;

        topCountBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237115_("valvivan.ranking_board.top_count"));
        topCountBox.m_94199_(3);
        topCountBox.m_94144_(Integer.toString(currentTopCount));
        m_142416_(topCountBox);
        y += 26;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
            .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.close"), b -> this.m_7379_())
            .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20;

        panelLeft = left - 12;
        panelTop = startY - 12;
        panelRight = left + WIDTH + 12;
        // The bottom lands 6 pixels under the close button, because y was advanced by only 20
        // after that last button.
        panelBottom = y + 6;
    }

    private void save() {
        int topCount;
        try {
            // Invalid or empty input falls back to the count the screen was opened with. Anything
            // below 1, such as "0" or "-5", is sent as 1. The stat key is sent trimmed and may be
            // empty.
            topCount = Integer.parseInt(topCountBox.m_94155_().trim());
        } catch (NumberFormatException e) {
            topCount = currentTopCount;
        }
        NetworkHandler.CHANNEL.sendToServer(new SetRankingBoardConfigPacket(pos, statKeyBox.m_94155_().trim(), Math.max(1, topCount)));
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        ScreenPanelUtil.drawPanel(graphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
