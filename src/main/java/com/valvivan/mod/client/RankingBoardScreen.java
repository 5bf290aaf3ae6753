/*
 * Shows the ranking carried by an OpenRankingBoardPacket: a header naming the stat, or a no-stat
 * message when its key is empty, and one centred "rank. name - value" line per entry. Everything
 * is drawn over a fixed 242x360 texture with a close button below it. m_7856_ centres the texture
 * and button together, and m_88315_ places all text relative to the resulting bgLeft and bgTop.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.network.OpenRankingBoardPacket;
import com.valvivan.mod.stats.StatDisplayNames;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** In-game ranking board view, drawn over a 242x360 background texture. */
public class RankingBoardScreen extends ValviVanScreen {
    private static final ResourceLocation BACKGROUND_TEXTURE = new ResourceLocation("valvivan", "textures/gui/ranking_board/background.png");
    private static final int BG_WIDTH = 242;
    private static final int BG_HEIGHT = 360;

    /**
     * Pixel offsets inside the background texture. The header is centred in the band from 15 to
     * 56, and body rows start at 65. Both are centred horizontally between 11 and 230, which is an
     * x offset of 120.
     */
    private static final int INTERIOR_LEFT = 11;
    private static final int INTERIOR_RIGHT = 230;
    private static final int HEADER_TOP = 15;
    private static final int HEADER_BOTTOM = 56;
    private static final int BODY_TOP = 65;
    private static final int ROW_HEIGHT = 12;

    private final OpenRankingBoardPacket data;

    private int bgLeft, bgTop;

    public RankingBoardScreen(OpenRankingBoardPacket data) {
        super(Component.m_237115_("valvivan.screen.ranking_board.title"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Texture height plus a 6-pixel gap and the 20-pixel close button.
        int contentHeight = BG_HEIGHT + 20 + 6;
        int cx = this.f_96543_ / 2;
        bgLeft = cx - BG_WIDTH / 2;
        bgTop = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.close"), b -> this.m_7379_())
            .m_252987_(bgLeft, bgTop + BG_HEIGHT + 6, BG_WIDTH, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280163_(BACKGROUND_TEXTURE, bgLeft, bgTop, 0, 0, BG_WIDTH, BG_HEIGHT, BG_WIDTH, BG_HEIGHT);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        String header = data.statKey().isEmpty()
            ? Component.m_237115_("valvivan.ranking_board.no_stat").getString()
            : Component.m_237110_("valvivan.ranking_board.header", StatDisplayNames.of(data.statKey())).getString();
        int headerCx = bgLeft + (INTERIOR_LEFT + INTERIOR_RIGHT) / 2;
        int headerCy = bgTop + (HEADER_TOP + HEADER_BOTTOM) / 2;
        // Shifting up by half the font height centres the text on headerCy. With a 9-pixel font,
        // headerCy = bgTop + 35 and the text top is bgTop + 31.
        graphics.m_280137_(this.f_96547_, header, headerCx, headerCy - this.f_96547_.f_92710_ / 2, 0xFFD966);

        int bodyCx = bgLeft + (INTERIOR_LEFT + INTERIOR_RIGHT) / 2;
        int y = bgTop + BODY_TOP + 4;

        if (data.entries().isEmpty()) {
            graphics.m_280137_(this.f_96547_, Component.m_237115_("valvivan.ranking_board.empty").getString(), bodyCx, y, 0x888888);
            return;
        }

        // Ranks are numbered from 1 in the order the packet lists its entries, and each row is
        // drawn 12 pixels below the previous one.
        for (int i = 0; i < data.entries().size(); i++) {
            OpenRankingBoardPacket.Entry entry = data.entries().get(i);
            String line = (i + 1) + ". " + entry.name() + " - " + formatValue(entry.value());
            graphics.m_280137_(this.f_96547_, line, bodyCx, y, 0xFFFFFF);
            y += ROW_HEIGHT;
        }
    }

    /**
     * Whole values print without a decimal part, so 42.0 becomes "42". Other values use Double's
     * default form, so 2.5 stays "2.5".
     */
    private static String formatValue(double value) {
        if (value == Math.floor(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
