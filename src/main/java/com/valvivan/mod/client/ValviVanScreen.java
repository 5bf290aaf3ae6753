package com.valvivan.mod.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Common base type for this mod's screens. It passes the title through and keeps the text typed
 * into the boxes when the window is resized.
 */
public abstract class ValviVanScreen extends Screen {
    protected ValviVanScreen(Component title) {
        super(title);
    }

    /**
     * A resize runs init again, which rebuilds the boxes from the screen's stored values; the typed
     * text is put back into the rebuilt boxes, in the same order.
     */
    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        List<String> typed = editBoxes().stream().map(EditBox::m_94155_).toList();
        super.m_6574_(minecraft, width, height);
        List<EditBox> rebuilt = editBoxes();
        if (rebuilt.size() == typed.size()) {
            for (int i = 0; i < typed.size(); i++) {
                rebuilt.get(i).m_94144_(typed.get(i));
            }
        }
    }

    private List<EditBox> editBoxes() {
        return children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }
}
