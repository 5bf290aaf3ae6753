// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

// Rendering is not rebuilt: the text, the images and the items (by id, with the count text) drawn in the
// frame are kept (in drawing order, at their screen place, so the host can list and click them); fills draw nothing.
public class GuiGraphics {
    public record Drawn(String text, ResourceLocation texture, int x, int y, int width, int height, String item) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public List<String> drawnText() {
        return drawn.stream().filter(d -> d.text != null && d.item == null).map(Drawn::text).toList();
    }

    private void add(String text, ResourceLocation texture, int x, int y, int w, int h) {
        add(text, texture, x, y, w, h, null);
    }

    private void add(String text, ResourceLocation texture, int x, int y, int w, int h, String item) {
        Vector3f from = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        Vector3f to = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x + w, y + h, 0));
        drawn.add(new Drawn(text, texture, Math.round(Math.min(from.x, to.x)), Math.round(Math.min(from.y, to.y)),
                Math.round(Math.abs(to.x - from.x)), Math.round(Math.abs(to.y - from.y)), item));
    }

    private int text(Font font, String s, int x, int y) {
        add(s, null, x, y, font.m_92895_(s), font.f_92710_);
        return x + font.m_92895_(s);
    }

    private void centered(Font font, String s, int x, int y) {
        text(font, s, x - font.m_92895_(s) / 2, y);
    }

    public PoseStack m_280168_() { // pose
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {} // fill

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { // blit
        add(null, tex, x, y, w, h);
    }

    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
        add(null, tex, x, y, w, h);
    }

    public void m_280480_(ItemStack stack, int x, int y) { // renderItem
        add(null, null, x, y, 16, 16, String.valueOf(stack.m_41720_()));
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) { // renderItemDecorations: the count, unless 1
        // Only the count is kept, while Minecraft also draws the durability bar and cooldown
        // overlay here.
        if (stack.m_41613_() != 1) add(String.valueOf(stack.m_41613_()), null, x, y, 16, 16, String.valueOf(stack.m_41720_()));
    }

    /**
     * No clipping happens: text drawn outside the scissor rectangle is still recorded, while
     * Minecraft's enableScissor cuts later drawing to that rectangle.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {} // enableScissor

    public void m_280618_() {} // disableScissor

    // drawCenteredString (String / Component / FormattedCharSequence)
    public void m_280137_(Font font, String s, int x, int y, int color) {
        centered(font, s, x, y);
    }

    public void m_280653_(Font font, Component c, int x, int y, int color) {
        centered(font, c.getString(), x, y);
    }

    public void m_280364_(Font font, FormattedCharSequence s, int x, int y, int color) {
        centered(font, String.valueOf(s), x, y);
    }

    // drawString; returns the x after the text
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        return text(font, s, x, y);
    }

    public int m_280488_(Font font, String s, int x, int y, int color) {
        return text(font, s, x, y);
    }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        return text(font, c.getString(), x, y);
    }

    public int m_280430_(Font font, Component c, int x, int y, int color) {
        return text(font, c.getString(), x, y);
    }

    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return text(font, String.valueOf(s), x, y);
    }

    public int m_280648_(Font font, FormattedCharSequence s, int x, int y, int color) {
        return text(font, String.valueOf(s), x, y);
    }

    // renderTooltip (one line / several lines)
    public void m_280557_(Font font, Component c, int x, int y) {
        // The tooltip is recorded right at the mouse point, with no background, while Minecraft
        // moves it away from the cursor and keeps it on the screen.
        text(font, c.getString(), x, y);
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        for (FormattedCharSequence line : lines) {
            text(font, String.valueOf(line), x, y);
            y += font.f_92710_;
        }
    }
}
