/*
 * Fills the rectangles behind the mod's screens. drawPanel paints the border colour 2 pixels
 * larger on each side, then the near-opaque panel fill over it, so only a 2-pixel frame stays
 * visible. drawLightPanel paints a single translucent fill with no border.
 */
package com.valvivan.mod.client;

import net.minecraft.client.gui.GuiGraphics;

/** Shared drawing for the semi-transparent panels behind the mod's screens. */
final class ScreenPanelUtil {
    private static final int BORDER_COLOR = 0xFF8B8B8B;
    private static final int PANEL_COLOR = 0xF0202020;
    private static final int LIGHT_PANEL_COLOR = 0x70202030;

    private ScreenPanelUtil() {}

    static void drawPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        // Drawn first so that the fill on the next line covers everything except the outer 2-pixel
        // frame.
        graphics.m_280509_(left - 2, top - 2, right + 2, bottom + 2, BORDER_COLOR);
        graphics.m_280509_(left, top, right, bottom, PANEL_COLOR);
    }

    static void drawLightPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.m_280509_(left, top, right, bottom, LIGHT_PANEL_COLOR);
    }
}
