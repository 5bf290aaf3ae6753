/*
 * Offers a grid of colour swatches for an NPC's name, built from the ChatFormatting entries that
 * pass m_126664_. Each swatch is a button with no label and a tooltip name, and render paints its
 * colour over it, inset by 2 px, using the same grid arithmetic as the layout. Picking a swatch
 * passes its RGB value to the parent editor and reopens that editor; Back reopens it unchanged.
 */
package com.valvivan.mod.client;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class NpcColorPickerScreen extends ValviVanScreen {
    /**
     * Built once, and its order fixes each swatch's position in the grid.
     */
    private static final ChatFormatting[] COLOR_CODES =
            Arrays.stream(ChatFormatting.values())
                    .filter(ChatFormatting::m_126664_)
                    .toArray(ChatFormatting[]::new);
    private static final int COLUMNS = 4;
    private static final int SWATCH_SIZE = 40;
    private static final int SWATCH_GAP = 6;

    private final NpcEditorScreen parent;
    private int gridLeft;
    private int gridTop;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcColorPickerScreen(NpcEditorScreen parent) {
        super(Component.m_237115_("valvivan.screen.color_picker.title"));
        this.parent = parent;
    }

    /**
     * The sixteen named constants map to translation keys under valvivan.color., and any other
     * entry falls back to m_126666_ on the constant.
     */
    private static String colorName(ChatFormatting formatting) {
        var key = switch (formatting) {
            case BLACK -> "black";
            case DARK_BLUE -> "dark_blue";
            case DARK_GREEN -> "dark_green";
            case DARK_AQUA -> "dark_aqua";
            case DARK_RED -> "dark_red";
            case DARK_PURPLE -> "dark_purple";
            case GOLD -> "gold";
            case GRAY -> "gray";
            case DARK_GRAY -> "dark_gray";
            case BLUE -> "blue";
            case GREEN -> "green";
            case AQUA -> "aqua";
            case RED -> "red";
            case LIGHT_PURPLE -> "light_purple";
            case YELLOW -> "yellow";
            case WHITE -> "white";
            default -> null;
        };
        return key == null ? formatting.m_126666_() : Component.m_237115_("valvivan.color." + key).getString();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // This is the horizontal centre of the screen, not a left edge; the grid is centred on it.
        int left = this.f_96543_ / 2;
        // Ceiling division: 16 entries give 4 rows, and 17 would give 5.
        int rows = (COLOR_CODES.length + COLUMNS - 1) / COLUMNS;
        // Swatches plus only the gaps between them: 4 × 40 + 3 × 6 = 178 px.
        int gridWidth = COLUMNS * SWATCH_SIZE + (COLUMNS - 1) * SWATCH_GAP;
        int gridHeight = rows * SWATCH_SIZE + (rows - 1) * SWATCH_GAP;

        int totalContentHeight = 20 + 10 + gridHeight;
        int y = Math.max(10, (this.f_96544_ - totalContentHeight) / 2);
        int contentTop = y;

        gridLeft = left - gridWidth / 2;
        // Leaves room for the 20 px Back button and a 10 px gap above the grid, matching
        // totalContentHeight.
        gridTop = y + 30;

        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("valvivan.gui.back"),
                        button -> Minecraft.m_91087_().m_91152_(parent))
                .m_252987_(gridLeft, y, gridWidth, 20)
                .m_253136_());

        for (int i = 0; i < COLOR_CODES.length; i++) {
            ChatFormatting formatting = COLOR_CODES[i];
            int column = i % COLUMNS;
            int row = i / COLUMNS;
            int x = gridLeft + column * (SWATCH_SIZE + SWATCH_GAP);
            int rowY = gridTop + row * (SWATCH_SIZE + SWATCH_GAP);
            Integer colorValue = formatting.m_126665_();
            // A null colour value becomes white, and copying it into a final local lets the
            // button's lambda capture it.
            final int finalColor = colorValue == null ? 0xFFFFFF : colorValue;
            Button swatch = Button.m_253074_(
                            Component.m_237119_(),
                            button -> selectColor(finalColor))
                    .m_252987_(x, rowY, SWATCH_SIZE, SWATCH_SIZE)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(colorName(formatting))))
                    .m_253136_();
            this.m_142416_(swatch);
        }

        panelLeft = gridLeft - 12;
        panelTop = contentTop - 12;
        panelRight = gridLeft + gridWidth + 12;
        panelBottom = gridTop + gridHeight + 12;
    }

    private void selectColor(int colorValue) {
        // The same parent instance is reopened, so its other state is kept along with the new
        // colour.
        parent.setNameColor(colorValue);
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        ScreenPanelUtil.drawPanel(graphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        for (int i = 0; i < COLOR_CODES.length; i++) {
            ChatFormatting formatting = COLOR_CODES[i];
            Integer colorValue = formatting.m_126665_();
            int color = colorValue == null ? 0xFFFFFF : colorValue;
            int column = i % COLUMNS;
            int row = i / COLUMNS;
            int x = gridLeft + column * (SWATCH_SIZE + SWATCH_GAP);
            int y = gridTop + row * (SWATCH_SIZE + SWATCH_GAP);
            // The OR forces an opaque alpha byte onto the RGB value; this indexing must match the
            // layout loop, or the fills would miss their buttons.
            graphics.m_280509_(x + 2, y + 2, x + SWATCH_SIZE - 2, y + SWATCH_SIZE - 2, 0xFF000000 | color);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
