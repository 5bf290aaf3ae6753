/*
 * Shows one button per DialogueCategory, each labelled with how many of the NPC's dialogue entries
 * fall in that category, and opens an NpcDialogueEntryListScreen for the chosen category. The list
 * screen receives this menu and reports changes through onCategoryEntriesUpdated. That method
 * forwards the full updated list to the NpcEditorScreen, saves it, and reopens a fresh menu so the
 * counts are recomputed.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcDialogueCategoryMenuScreen extends ValviVanScreen {

    private static final int WIDTH = 260;
    private final NpcEditorScreen parent;
    private final List<NpcDialogueEntry> dialogueEntries;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcDialogueCategoryMenuScreen(NpcEditorScreen parent, List<NpcDialogueEntry> dialogueEntries) {
        super(Component.m_237115_("valvivan.screen.quest_dialogue.title"));
        this.parent = parent;
        // Copied into a new list so that later changes to the caller's list do not alter this
        // menu's entries or counts.
        this.dialogueEntries = new ArrayList<>(dialogueEntries);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        DialogueCategory[] categories = DialogueCategory.values();
        int left = (this.f_96543_ / 2) - (WIDTH / 2);
        // One back row (26) plus 22 per category plus 10; with 4 categories this gives 124, which
        // centres at y = 58 on a height of 240.
        int contentHeight = 26 + categories.length * 22 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        for (DialogueCategory category : categories) {
            // Entries are counted on each layout pass by scanning the whole list once per
            // category.
            int count = 0;
            for (NpcDialogueEntry entry : dialogueEntries) {
                if (entry.category() == category) {
                    count++;
                }
            }
            // The loop variable is fresh on each iteration, so every lambda opens its own
            // category.
            this.m_142416_(Button.m_253074_(Component.m_237113_(category.displayName() + " (" + count + ")"), b -> openCategory(category))
                    .m_252987_(left, y, WIDTH, 20)
                    .m_253136_());
            y += 22;
        }

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void openCategory(DialogueCategory category) {
        // Passing this lets the list screen call back into onCategoryEntriesUpdated.
        Minecraft.m_91087_().m_91152_(new NpcDialogueEntryListScreen(this, dialogueEntries, category));
    }

    public void onCategoryEntriesUpdated(List<NpcDialogueEntry> updatedAll) {
        // The parent is given its own copy before saving, and the menu is then rebuilt from
        // updatedAll so the counts match the edited entries.
        parent.onDialogueEntriesUpdated(new ArrayList<>(updatedAll));
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(new NpcDialogueCategoryMenuScreen(parent, updatedAll));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background and panel are drawn before super so the buttons stay visible on top.
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
