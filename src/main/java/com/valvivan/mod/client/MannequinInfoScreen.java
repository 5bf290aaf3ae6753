/*
 * Shows read-only details received in an OpenMannequinInfoPacket. When the packet is marked
 * claimed and also carries a holder profile, it draws a 48 px image from the holder's skin,
 * followed by the category, the holder's name, the achievement time and the world age. Otherwise
 * it shows the category, or a translated placeholder when the category is empty, plus an unclaimed
 * notice. Layout reserves space and places a Close button, and render draws the text each frame
 * from the stored content origin.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.network.OpenMannequinInfoPacket;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MannequinInfoScreen extends ValviVanScreen {
    private static final int WIDTH = 220;
    private static final int FACE_SIZE = 48;
    /**
     * Formats in the client's system default time zone, as day/month/year with 24-hour time.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.systemDefault());

    private final OpenMannequinInfoPacket data;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int contentLeft;
    private int contentTop;

    public MannequinInfoScreen(OpenMannequinInfoPacket data) {
        super(Component.m_237115_("valvivan.screen.mannequin_info.title"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        // Layout and render test the same two conditions, so the reserved space matches what is
        // drawn; a claimed flag with a null profile is shown as unclaimed.
        boolean claimed = data.claimed() && data.holderProfile() != null;
        int textLines = 4;
        // Space for four 12 px text lines is always reserved, though the unclaimed view draws two:
        // claimed gives 56 + 48 + 8 + 20 = 132 px, unclaimed gives 76 px.
        int contentHeight = (claimed ? FACE_SIZE + 8 : 0) + textLines * 12 + 8 + 20;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int contentTop = y;
        this.contentLeft = left;
        // Stored so that render starts at the same origin the layout used.
        this.contentTop = y;

        if (claimed) {
            y += FACE_SIZE + 8;
        }
        y += textLines * 12 + 8;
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

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        ScreenPanelUtil.drawPanel(graphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        int left = contentLeft;
        int y = contentTop;
        if (data.claimed() && data.holderProfile() != null) {
            ResourceLocation skin = Minecraft.m_91087_().m_91109_().m_240306_(data.holderProfile());
            // Both calls take an 8×8 region of a 64×64 skin texture and scale it to 48 px; the
            // region from u 40 is drawn over the one from u 8.
            graphics.m_280411_(skin, left, y, FACE_SIZE, FACE_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
            graphics.m_280411_(skin, left, y, FACE_SIZE, FACE_SIZE, 40.0F, 8.0F, 8, 8, 64, 64);
            y += FACE_SIZE + 8;
            graphics.m_280614_(f_96547_, Component.m_237110_(
                            "valvivan.mannequin_info.category", data.category()),
                    left, y, 0xFFFFFF, false);
            y += 12;
            graphics.m_280614_(f_96547_, Component.m_237110_(
                            "valvivan.mannequin_info.holder", data.holderProfile().getName()),
                    left, y, 0xFFFFFF, false);
            y += 12;
            graphics.m_280614_(f_96547_, Component.m_237110_(
                            "valvivan.mannequin_info.achieved_at",
                            DATE_FORMAT.format(Instant.ofEpochMilli(data.achievedAtEpochMillis()))),
                    left, y, 0xFFFFFF, false);
            y += 12;
            // Divides the tick count by 24000 using long integer division, so 60000 ticks shows as
            // 2.
            graphics.m_280614_(f_96547_, Component.m_237110_(
                            "valvivan.mannequin_info.world_age", data.worldAgeTicks() / 24000L),
                    left, y, 0xFFFFFF, false);
        } else {
            // Only the unclaimed view substitutes the placeholder for an empty category; the
            // claimed view prints the category as given.
            String category = data.category().isEmpty()
                    ? Component.m_237115_("valvivan.mannequin_info.no_category").getString()
                    : data.category();
            graphics.m_280614_(f_96547_, Component.m_237110_(
                            "valvivan.mannequin_info.category", category),
                    left, y, 0xFFFFFF, false);
            y += 12;
            graphics.m_280056_(f_96547_, Component.m_237115_(
                            "valvivan.mannequin_info.unclaimed").getString(),
                    left, y, 0xAAAAAA, false);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
