/*
 * Shows a hand-drawn list of targets by their name(), with no search or extra buttons, and passes
 * the clicked target to the onPicked callback. The layout pass fixes listTop and the panel. Render
 * paints only rows that meet the visible band, and the click and wheel handlers reuse the same row
 * arithmetic, index = (mouseY - listTop + scrollOffset) / ROW_HEIGHT. Leaving is done with the
 * Back button, which reopens parent.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcTargetSummary;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Picker simple que muestra una lista de NPCs para que el admin elija
 * uno. Al clic devuelve el target seleccionado por callback.
 */
public class NpcTargetPickerScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 22;
    private static final int LIST_WIDTH = 220;

    private final Screen parent;
    private final List<NpcTargetSummary> targets;
    private final Consumer<NpcTargetSummary> onPicked;
    private int listLeft;
    private int listTop;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int scrollOffset;

    public NpcTargetPickerScreen(Screen parent,
                                 List<NpcTargetSummary> targets,
                                 Consumer<NpcTargetSummary> onPicked) {
        super(Component.m_237115_("valvivan.screen.npc_target_picker.title"));
        this.parent = parent;
        // Read directly on each frame and click; the click handler checks its computed index
        // against the current size.
        this.targets = targets;
        this.onPicked = onPicked;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        // Only Back sits above the list, so 120 is subtracted; e.g. height 300 gives min(220, 180)
        // = 180, a content height of 226 and a top of 37.
        int maxListHeight = Math.max(ROW_HEIGHT, Math.min(220, this.f_96544_ - 120));
        int contentHeight = 20 + 26 + maxListHeight;
        int top = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int left = centerX - LIST_WIDTH / 2;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                        b -> Minecraft.m_91087_().m_91152_(this.parent))
                .m_252987_(left, top, LIST_WIDTH, 20).m_253136_());

        this.listLeft = left;
        this.listTop = top + 26;
        this.panelLeft = left - 12;
        this.panelTop = top - 12;
        this.panelRight = left + LIST_WIDTH + 12;
        this.panelBottom = this.listTop + maxListHeight + 12;
        // The offset restarts at 0 on every layout pass, because the new list height can change
        // maxScroll.
        this.scrollOffset = 0;
    }

    private void pick(NpcTargetSummary target) {
        this.onPicked.accept(target);
    }

    private int visibleHeight() {
        // Equals maxListHeight, because panelBottom is listTop + maxListHeight + 12.
        return this.panelBottom - 12 - this.listTop;
    }

    private int maxScroll() {
        int totalHeight = this.targets.size() * ROW_HEIGHT;
        // Example: 12 targets span 264 px; with 180 visible the offset can reach 84.
        return Math.max(0, totalHeight - visibleHeight());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int visibleHeight = visibleHeight();

        // With no targets the loop below draws nothing, so only Back and this message show.
        if (this.targets.isEmpty()) {
            guiGraphics.m_280056_(this.f_96547_,
                    Component.m_237115_("valvivan.npc_target_picker.empty").getString(),
                    this.listLeft, this.listTop + 4, 0x888888, false);
        }

        guiGraphics.m_280588_(this.listLeft, this.listTop, this.listLeft + LIST_WIDTH, this.listTop + visibleHeight);
        for (int i = 0; i < this.targets.size(); i++) {
            int rowTop = this.listTop - this.scrollOffset + i * ROW_HEIGHT;
            int rowBottom = rowTop + ROW_HEIGHT - 2;
            if (rowBottom < this.listTop || rowTop > this.listTop + visibleHeight) continue;
            boolean hovered = mouseX >= this.listLeft && mouseX <= this.listLeft + LIST_WIDTH
                    && mouseY >= rowTop && mouseY <= rowBottom;
            guiGraphics.m_280509_(this.listLeft, rowTop, this.listLeft + LIST_WIDTH, rowBottom,
                    hovered ? 0xFF666666 : 0xFF3F3F3F);
            guiGraphics.m_280056_(this.f_96547_, this.targets.get(i).name(), this.listLeft + 6, rowTop + 6,
                    0xFFFFFF, false);
        }
        guiGraphics.m_280618_();

        int maxScroll = maxScroll();
        if (maxScroll > 0) {
            // Thumb size is the visible share of the list, at least 10: 180 * 180 / 264 = 122 in
            // the example; at offset 42 its top sits (180 - 122) * 0.5 = 29 px down.
            int barHeight = Math.max(10, visibleHeight * visibleHeight / Math.max(1, this.targets.size() * ROW_HEIGHT));
            int barTop = this.listTop + (int) ((visibleHeight - barHeight) * ((float) this.scrollOffset / maxScroll));
            guiGraphics.m_280509_(this.listLeft + LIST_WIDTH + 2, this.listTop, this.listLeft + LIST_WIDTH + 4,
                    this.listTop + visibleHeight, 0xFF222222);
            guiGraphics.m_280509_(this.listLeft + LIST_WIDTH + 2, barTop, this.listLeft + LIST_WIDTH + 4,
                    barTop + barHeight, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int visibleHeight = visibleHeight();
        if (button == 0 && mouseX >= this.listLeft && mouseX <= this.listLeft + LIST_WIDTH
                && mouseY >= this.listTop && mouseY <= this.listTop + visibleHeight) {
            // The 2 px gap under each painted row counts as that row; an index outside 0..size-1,
            // such as a click below the last target, falls through to the superclass.
            int index = (int) ((mouseY - this.listTop + this.scrollOffset) / ROW_HEIGHT);
            if (index >= 0 && index < this.targets.size()) {
                pick(this.targets.get(index));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = maxScroll();
        // One row height per wheel unit, clamped to [0, maxScroll]; when everything fits,
        // maxScroll is 0 and the offset stays at 0.
        this.scrollOffset = Math.max(0, Math.min(maxScroll, this.scrollOffset - (int) (delta * ROW_HEIGHT)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
