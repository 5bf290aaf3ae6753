/*
 * Lets the player set the category of the block at pos. A text box is prefilled with the current
 * category; Save sends the trimmed text to the server in a SetMannequinCategoryPacket and closes,
 * while Close only closes. The layout is a vertically centred column of three 20 px rows inside a
 * panel drawn behind the widgets.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.SetMannequinCategoryPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class MannequinCategoryEditScreen extends ValviVanScreen {
    private static final int WIDTH = 240;

    private final BlockPos pos;
    private final String currentCategory;
    private EditBox categoryBox;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public MannequinCategoryEditScreen(BlockPos pos, String currentCategory) {
        super(Component.m_237115_("valvivan.screen.mannequin_category_edit.title"));
        this.pos = pos;
        this.currentCategory = currentCategory;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        // Three 20 px rows plus two 6 px gaps make 72 px, centred vertically but never starting
        // above y = 10.
        int totalContentHeight = 20 + 6 + 20 + 6 + 20;
        int y = Math.max(10, (this.f_96544_ - totalContentHeight) / 2);
        int contentTop = y;

        categoryBox = new EditBox(this.f_96547_, left, y, WIDTH, 20,
                Component.m_237115_("valvivan.hall.category_name"));
        categoryBox.m_94199_(64);
        // Prefilled on every layout; after a resize, the base class writes the typed text back
        // over this value.
        categoryBox.m_94144_(currentCategory);
        this.m_142416_(categoryBox);
        y += 26;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.save"),
                button -> save()
        ).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.close"),
                button -> this.m_7379_()
        ).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20;

        panelLeft = left - 12;
        panelTop = contentTop - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 6;
    }

    private void save() {
        // Surrounding whitespace is dropped before sending, so a box holding only spaces sends an
        // empty string.
        NetworkHandler.CHANNEL.sendToServer(new SetMannequinCategoryPacket(pos, categoryBox.m_94155_().trim()));
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        ScreenPanelUtil.drawPanel(graphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
