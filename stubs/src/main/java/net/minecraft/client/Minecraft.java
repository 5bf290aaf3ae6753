// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;

// The client: the host sets player, level and connection when the player joins.
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public ClientPacketListener connection;
    public final Font font = new Font();
    public static final int DEFAULT_GUI_WIDTH = 640, DEFAULT_GUI_HEIGHT = 400;
    public int guiWidth = DEFAULT_GUI_WIDTH; // GUI-scaled window size given to screens
    public int guiHeight = DEFAULT_GUI_HEIGHT;
    private final TextureManager textureManager = new TextureManager();
    private final SkinManager skinManager = new SkinManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft m_91087_() { // getInstance
        return INSTANCE;
    }

    public void m_91152_(Screen screen) { // setScreen
        f_91080_ = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public ClientPacketListener m_91403_() { // getConnection
        return connection;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }
}
