// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    public final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip m_257550_(Component message) { // create
        return new Tooltip(message);
    }
}
