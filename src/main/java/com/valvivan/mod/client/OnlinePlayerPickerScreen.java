/*
 * Shows the names of the profiles taken from each PlayerInfo that Minecraft.m_91087_().m_91403_()
 * reports, as a clipped, scrollable column of rows, and hands the clicked profile to the consumer
 * given at construction. m_7856_ snapshots the player list, computes the shared layout fields
 * (list origin and panel bounds) from f_96543_ and f_96544_, and resets the scroll. m_88315_,
 * m_6375_ and m_6050_ all read those fields, so they assume m_7856_ has already run. The back
 * button switches to the parent screen.
 */
package com.valvivan.mod.client;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Lista di tutti i giocatori online, selezionabile con il mouse. Un clic su una riga passa il profilo al callback.
 * Se nessuno è connesso mostra solo un messaggio di lista vuota.
 */
public class OnlinePlayerPickerScreen extends ValviVanScreen {
    /**
     * Rows are spaced 22 pixels apart but filled for only 20, which leaves a 2-pixel gap between
     * them.
     */
    private static final int ROW_HEIGHT = 22;
    private static final int LIST_WIDTH = 220;

    private final Screen parent;
    private final Consumer<GameProfile> onPicked;
    /**
     * Replaced by a fresh snapshot in m_7856_. It stays empty when m_91403_() returns null, and
     * then m_88315_ shows the empty-list message.
     */
    private List<GameProfile> players = new ArrayList<>();

    private int listLeft, listTop, panelLeft, panelTop, panelRight, panelBottom;
    private int scrollOffset = 0;

    public OnlinePlayerPickerScreen(Screen parent, Consumer<GameProfile> onPicked) {
        super(Component.m_237115_("valvivan.screen.online_player_picker.title"));
        this.parent = parent;
        this.onPicked = onPicked;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Rebuilt from scratch on each call, so repeated layout passes do not duplicate entries.
        players = new ArrayList<>();
        if (Minecraft.m_91087_().m_91403_() != null) {
            for (PlayerInfo info : Minecraft.m_91087_().m_91403_().m_105142_()) {
                players.add(info.m_105312_());
            }
        }

        int cx = this.f_96543_ / 2;
        // list height follows the screen height, between one row and ten rows
        int listHeight = Math.max(ROW_HEIGHT, Math.min(10 * ROW_HEIGHT, this.f_96544_ - 120));
        // Content is the 20-pixel back button plus a 4-pixel gap (24), then the list, then 22
        // pixels of bottom space. For example, with f_96544_ = 240, listHeight = max(22, min(220,
        // 120)) = 120, contentHeight = 166 and startY = max(10, 37) = 37.
        int contentHeight = 24 + listHeight + 22;
        int startY = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int left = cx - LIST_WIDTH / 2;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
            b -> Minecraft.m_91087_().m_91152_(parent))
            .m_252987_(left, startY, LIST_WIDTH, 20).m_253136_());

        listLeft = left;
        // The list starts 26 pixels below the button's top, which is 6 pixels under its 20-pixel
        // height.
        listTop = startY + 26;
        panelLeft = left - 12;
        panelTop = startY - 12;
        panelRight = left + LIST_WIDTH + 12;
        // Because panelBottom sits 12 past the list, visibleHeight() recovers exactly listHeight
        // from these fields.
        panelBottom = listTop + listHeight + 12;
        // Reset so that an old offset cannot exceed the new maxScroll after a resize or a shorter
        // list.
        scrollOffset = 0;
    }

    private void pick(GameProfile profile) {
        this.onPicked.accept(profile);
    }

    private int visibleHeight() {
        return panelBottom - 12 - listTop;
    }

    /**
     * Example: 8 players give 176 pixels of rows, so with a visible height of 120 the offset can
     * reach 56. With 5 players (110 pixels) the limit is 0 and no scrollbar is drawn.
     */
    private int maxScroll() {
        int total = players.size() * ROW_HEIGHT;
        return Math.max(0, total - visibleHeight());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        ScreenPanelUtil.drawPanel(graphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int visibleHeight = visibleHeight();

        if (players.isEmpty()) {
            graphics.m_280056_(this.f_96547_, Component.m_237115_("valvivan.online_player_picker.empty").getString(), listLeft, listTop + 4, 0x888888, false);
        }

        // Clips drawing to the visible list area, so rows partly scrolled out are cut at the edge;
        // m_280618_ below ends the clip.
        graphics.m_280588_(listLeft, listTop, listLeft + LIST_WIDTH, listTop + visibleHeight);
        for (int i = 0; i < players.size(); i++) {
            int top = listTop - scrollOffset + i * ROW_HEIGHT;
            int bottom = top + ROW_HEIGHT - 2;
            // Rows lying entirely above or below the visible area are skipped.
            if (bottom < listTop || top > listTop + visibleHeight) continue;
            boolean hovered = mouseX >= listLeft && mouseX <= listLeft + LIST_WIDTH && mouseY >= top && mouseY <= top + ROW_HEIGHT - 2;
            graphics.m_280509_(listLeft, top, listLeft + LIST_WIDTH, bottom, hovered ? 0xFF666666 : 0xFF3F3F3F);
            graphics.m_280056_(this.f_96547_, players.get(i).getName(), listLeft + 6, top + 6, 0xFFFFFF, false);
        }
        graphics.m_280618_();

        int max = maxScroll();
        if (max > 0) {
            // Thumb length is proportional to the visible fraction, with a 10-pixel minimum. A
            // visible height of 120 and 176 pixels of rows give 120*120/176 = 81.
            int barHeight = Math.max(10, visibleHeight * visibleHeight / Math.max(1, players.size() * ROW_HEIGHT));
            // The thumb travels the track length minus its own length, scaled by how far the
            // offset has moved toward max. An offset of 28 out of 56 with an 81-pixel thumb puts
            // it 19 pixels down.
            int barTop = listTop + (int) ((visibleHeight - barHeight) * ((float) scrollOffset / max));
            graphics.m_280509_(listLeft + LIST_WIDTH + 2, listTop, listLeft + LIST_WIDTH + 4, listTop + visibleHeight, 0xFF222222);
            graphics.m_280509_(listLeft + LIST_WIDTH + 2, barTop, listLeft + LIST_WIDTH + 4, barTop + barHeight, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int visibleHeight = visibleHeight();
        if (button == 0 && mouseX >= listLeft && mouseX <= listLeft + LIST_WIDTH && mouseY >= listTop && mouseY <= listTop + visibleHeight) {
            // Maps the click back to a row by adding the scroll offset back in. With an offset of
            // 30, a click 10 pixels below listTop gives 40 / 22 = row 1.
            int index = (int) ((mouseY - listTop + scrollOffset) / ROW_HEIGHT);
            if (index >= 0 && index < players.size()) {
                pick(players.get(index));
                return true;
            }
        }
        // Clicks that hit no row fall through to the superclass, which is how the back button
        // still receives them.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int max = maxScroll();
        // Each unit of delta moves one row, and a positive delta lowers the offset toward the top.
        // The result is clamped to 0..maxScroll, and the method reports the event as handled
        // whether or not anything moved.
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - (int) (delta * ROW_HEIGHT)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
