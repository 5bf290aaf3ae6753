/*
 * Edits a quest's list of command strings, with one text box and one remove button per command
 * plus back, save and add buttons. The screen works on its own copy of the list. Every add or
 * remove first copies the typed text back into that copy, then opens a new instance with the
 * changed list so the whole layout is rebuilt. Save hands a further copy to the parent through
 * onCommandsUpdated, while back returns to the parent without passing anything.
 */
package com.valvivan.mod.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcQuestCommandsScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 24;
    private static final int WIDTH = 340;

    private final NpcQuestEditScreen parent;
    private final List<String> commands;

    private final List<EditBox> commandBoxes = new ArrayList<>();
    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcQuestCommandsScreen(NpcQuestEditScreen parent, List<String> commands) {
        super(Component.m_237115_("valvivan.screen.quest_commands.title"));
        this.parent = parent;
        // The copy means edits never touch the caller's list until save hands one back.
        this.commands = new ArrayList<>(commands);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // If layout runs again on this instance, the old boxes must go; otherwise the box list
        // grows longer than commands and syncFromBoxes indexes past the end of commands.
        commandBoxes.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        int listHeight = commands.size() * ROW_HEIGHT;
        // 38 covers the top button row and its gap, 30 covers the add button and its gap, and 10
        // is margin. For three commands: 38+72+30+10=150. That block is centred vertically but
        // never starts above y=10.
        int contentHeight = 38 + listHeight + 30 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 165, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 165 + 10, y, 165, 20).m_253136_());
        y += 38;

        // Box i is filled from commands.get(i), so boxes and commands stay index-aligned, which
        // syncFromBoxes depends on.
        for (int i = 0; i < commands.size(); i++) {
            EditBox box = new EditBox(this.f_96547_, left, y, WIDTH - 44, 20, Component.m_237113_("Comando"));
            box.m_94199_(255);
            box.m_94144_(commands.get(i));
            commandBoxes.add(this.m_142416_(box));
            // A per-iteration copy so each remove button captures its own row number rather than
            // the loop variable.
            final int index = i;
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"),
                    b -> remove(index)).m_252987_(left + WIDTH - 40, y, 40, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.quest_commands.add_button"),
                b -> addCommand()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        // The panel pads the content by 12 on every side; its bottom follows y after the add
        // button and its 30-pixel step.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void syncFromBoxes() {
        // Relies on exactly one box per command, in list order, as built by the layout loop.
        for (int i = 0; i < commandBoxes.size(); i++) commands.set(i, commandBoxes.get(i).m_94155_());
    }

    private void remove(int index) {
        syncFromBoxes();
        commands.remove(index);
        // Rather than moving widgets in place, a fresh screen is built from the edited list, which
        // recomputes every position and index.
        Minecraft.m_91087_().m_91152_(new NpcQuestCommandsScreen(parent, commands));
    }

    private void addCommand() {
        syncFromBoxes();
        commands.add("");
        Minecraft.m_91087_().m_91152_(new NpcQuestCommandsScreen(parent, commands));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        syncFromBoxes();
        // This screen does not switch screens on save; the parent decides what to show next.
        parent.onCommandsUpdated(new ArrayList<>(commands));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int labelY = panelTop + 12;
        String help = Component.m_237115_("valvivan.quest_commands.help").getString();
        // labelY+26 equals the layout's starting y+26, which places the help line between the top
        // buttons (y to y+20) and the first command row at y+38.
        guiGraphics.m_280488_(this.f_96547_, help, panelLeft + 12, labelY + 26, 0xAAAAAA);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
