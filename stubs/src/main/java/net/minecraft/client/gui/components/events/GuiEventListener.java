// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.gui.components.events;

// Input handlers answer true when they used the event.
public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
        return false;
    }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { // keyPressed
        return false;
    }

    default boolean m_5534_(char codePoint, int modifiers) { // charTyped
        return false;
    }

    default void m_93692_(boolean focused) {} // setFocused
}
