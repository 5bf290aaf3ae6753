package com.valvivan.mod.client;

import com.valvivan.mod.network.ClearStructureSelectionPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.SaveStructureSelectionPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Lets the player save a pending 2-corner selection as a structure file or discard it.
 *
 * All labels are placed on their own row above their respective EditBox.
 *
 * Layout:
 *  row 0: info text ("Corners: (x,y,z) -> (x,y,z)")
 *  row 1: "NAME:" label
 *  row 2: name EditBox value
 *  row 3: "Save NBT" | "Discard" buttons
 */
public class StructureSaveScreen extends ValviVanScreen {
    private static final int WIDTH = 260;

    private final BlockPos corner1;
    private final BlockPos corner2;

    private EditBox nameBox;

    // solid dark panel bounds
    private int panelLeft, panelTop, panelRight, panelBottom;

    // cached strings for row positions
    private String infoText;
    private int infoX, infoY;
    private String labelText;
    private int labelX, labelY;

    public StructureSaveScreen(BlockPos corner1, BlockPos corner2) {
        super(Component.m_237115_("valvivan.screen.structure_save.title"));
        this.corner1 = corner1;
        this.corner2 = corner2;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        final int ROW_H = 20;

        int cx = this.f_96543_ / 2;
        int left = cx - WIDTH / 2;

        // compute total content height
        int contentHeight = 12 + 12    // info (12) + label (12)
            + ROW_H + 2      // name edit box
            + ROW_H + 2      // buttons row
            + 12;            // bottom margin
        // contentHeight is 80. For example, f_96544_ = 240 gives startY 80.
        int startY = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int y = startY;

        // --- info text ---
        infoText = Component.m_237110_("valvivan.structure_save.corners",
            describe(corner1),
            describe(corner2)).getString();
        infoX = left;
        infoY = y;
        y += 12;

        // --- NAME label ---
        labelText = Component.m_237115_("valvivan.structure_save.filename_label").getString();
        labelX = left;
        labelY = y;
        y += 12;

        // --- name EditBox ---
        nameBox = new EditBox(this.f_96547_, left, y, WIDTH, ROW_H, Component.m_237113_("Nome"));
        nameBox.m_94199_(48);
        m_142416_(nameBox);
        y += ROW_H + 2;

        // --- buttons: side by side with a small gap ---
        int buttonW = (WIDTH - 10) / 2;    // gap of 10 between them
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.structure_save.save_nbt"), b -> save())
            .m_252987_(left, y, buttonW, ROW_H).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.structure_save.discard"), b -> discard())
            .m_252987_(left + buttonW + 10, y, buttonW, ROW_H).m_253136_());
        y += ROW_H + 2;

        // panel bounds — note: uses y AFTER buttons, plus a small bottom margin
        panelLeft = left - 12;
        panelTop = startY - 12;
        panelRight = left + WIDTH + 12;
        // The panel extends 12 beyond the content on every side.
        panelBottom = y + 12;
    }

    /**
     * Coordinates are joined with commas and no spaces, for example 10,64,-3.
     */
    private static String describe(BlockPos pos) {
        return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    private void save() {
        // The name is sent as typed, untrimmed and possibly empty. The screen closes without
        // waiting for a reply.
        NetworkHandler.CHANNEL.sendToServer(new SaveStructureSelectionPacket(this.nameBox.m_94155_()));
        this.m_7379_();
    }

    private void discard() {
        NetworkHandler.CHANNEL.sendToServer(new ClearStructureSelectionPacket());
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        ScreenPanelUtil.drawPanel(graphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Drawn after the panel and widgets so the text is not covered.
        graphics.m_280488_(this.f_96547_, infoText, infoX, infoY, 0xAAAAAA);
        graphics.m_280488_(this.f_96547_, labelText, labelX, labelY, 0xAAAAAA);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
