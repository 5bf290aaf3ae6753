// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.renderer;

public class Rect2i {
    public final int x;
    public final int y;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
    }
}
