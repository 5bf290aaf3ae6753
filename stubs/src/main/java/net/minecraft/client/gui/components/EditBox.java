// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

// A one-line text field: typing and backspace act at the cursor while focused.
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
        this.font = font;
    }

    public String m_94155_() { // getValue
        return value;
    }

    /**
     * Unlike Minecraft, this setter checks no filter and keeps no text selection.
     */
    public void m_94144_(String text) { // setValue
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void m_94199_(int max) { // setMaxLength
        maxLength = max;
        if (value.length() > max) m_94144_(value);
    }

    public void m_94151_(Consumer<String> responder) { // setResponder
        this.responder = responder;
    }

    public void m_257771_(Component hint) { // setHint
        this.hint = hint;
    }

    public void m_94182_(boolean bordered) { // setBordered
        this.bordered = bordered;
    }

    public void m_94202_(int color) { // setTextColor
        textColor = color;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private void insert(String s) {
        s = s.substring(0, Math.min(s.length(), maxLength - value.length()));
        if (s.isEmpty()) return;
        value = value.substring(0, cursor) + s + value.substring(cursor);
        cursor += s.length();
        changed();
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93623_ || !focused || c < ' ' || c == 127 || c == '\u00a7') return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !focused) return false;
        // Only these keys act here: there are no Ctrl shortcuts for select-all, copy, cut or paste
        // and no word-wise moves, as Minecraft has.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A click here only sets focus, while Minecraft also moves the cursor to the clicked
        // character.
        boolean inside = f_93623_ && isInside(mouseX, mouseY);
        m_93692_(inside);
        return inside;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        int left = bordered ? x + 4 : x;
        int top = bordered ? y + (height - 8) / 2 : y;
        if (!value.isEmpty()) {
            graphics.m_280056_(font, value, left, top, textColor, true);
        } else if (hint != null && !focused) {
            graphics.m_280614_(font, hint, left, top, 0x808080, false);
        }
    }
}
