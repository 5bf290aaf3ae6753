package com.valvivan.mod.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Common base type for this mod's screens. It only passes the title through.
 */
public abstract class ValviVanScreen extends Screen {
    protected ValviVanScreen(Component title) {
        super(title);
    }
}
