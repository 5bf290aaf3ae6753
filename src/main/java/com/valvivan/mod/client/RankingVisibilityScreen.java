/*
 * Lists one toggle button per stat key from a copied visibility map, labelled with the stat's
 * display name and its enabled or disabled state. Clicking a button sends a
 * SetRankingVisibilityPacket with the flipped value, updates the local copy, and opens a new
 * instance built from that copy, so labels are rebuilt rather than edited in place. The back
 * button calls m_7379_.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.SetRankingVisibilityPacket;
import com.valvivan.mod.stats.StatDisplayNames;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Screen for toggling the visibility of each ranking stat. */
public class RankingVisibilityScreen extends ValviVanScreen {
    private static final int ROW_HEIGHT = 22;
    private static final int WIDTH = 260;

    private final Map<String, Boolean> visibility;
    private int panelLeft, panelTop, panelRight, panelBottom;

    public RankingVisibilityScreen(Map<String, Boolean> visibility) {
        super(Component.m_237115_("valvivan.screen.ranking_visibility.title"));
        // The LinkedHashMap keeps the order in which the source map iterates, which fixes the
        // button order. It also gives this screen its own mutable copy, so toggling never writes
        // into the map it was given.
        this.visibility = new LinkedHashMap<>(visibility);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        List<String> keys = new ArrayList<>(this.visibility.keySet());
        // Back button (20) plus a gap (6), then 22 pixels per stat row, plus 10 spare. For
        // example, 5 stats give 146 pixels.
        int contentHeight = 20 + 6 + keys.size() * ROW_HEIGHT + 10;
        int cx = this.f_96543_ / 2;
        int startY = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int buttonLeft = cx - WIDTH / 2;
        int y = startY;
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.m_7379_())
            .m_252987_(buttonLeft, y, WIDTH, 20).m_253136_());
        y += 26;

        for (String key : keys) {
            boolean enabled = visibility.getOrDefault(key, false);
            Button button = Button.m_253074_(
                Component.m_237113_(StatDisplayNames.of(key).getString() + ": " + (enabled ? Component.m_237115_("valvivan.gui.enabled").getString() : Component.m_237115_("valvivan.gui.disabled").getString())),
                b -> toggle(key))
                .m_252987_(buttonLeft, y, WIDTH, 20).m_253136_();
            m_142416_(button);
            y += ROW_HEIGHT;
        }

        panelLeft = buttonLeft - 12;
        panelTop = startY - 12;
        panelRight = buttonLeft + WIDTH + 12;
        panelBottom = y + 6;
    }

    private void toggle(String key) {
        // Absent keys count as disabled, so the first toggle of an absent key sends true.
        boolean newValue = !visibility.getOrDefault(key, false);
        NetworkHandler.CHANNEL.sendToServer(new SetRankingVisibilityPacket(key, newValue));
        visibility.put(key, newValue);
        // Replacing the screen rebuilds every button from the updated map, and the new screen
        // takes its own copy again.
        Minecraft.m_91087_().m_91152_(new RankingVisibilityScreen(visibility));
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
