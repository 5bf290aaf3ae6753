/*
 * Builds a menu of an NPC's quest categories from the quest summaries carried in a relationship
 * packet. The menu has one row per entry in QuestCategories.VALUES, then a completed-quests row,
 * then a back row. The labels, category filters and completed-only flags sit in three parallel
 * lists filled once in the constructor, so index i means the same row in each list. m_7856_ sizes
 * the panel from the row count, and drawing and click handling both place row i at rowTop + i *
 * ROW_HEIGHT. A click on a filter row hands that row's category and flag to NpcQuestPlayerScreen.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.QuestCategories;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class NpcQuestCategoryMenuScreen extends Screen {
    private static final int ROW_HEIGHT = 22;

    private final ValviVanNpc npc;
    private final OpenNpcPlayerMenuPacket relationshipData;
    /**
     * These three lists must stay the same length and order, because activate reads rowCategories
     * and rowCompletedOnly at the index of the clicked label.
     */
    private final List<String> rowLabels = new ArrayList<>();
    private final List<String> rowCategories = new ArrayList<>();
    private final List<Boolean> rowCompletedOnly = new ArrayList<>();

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int rowLeft;
    private int rowTop;
    private int rowWidth;

    public NpcQuestCategoryMenuScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        super(Component.m_237115_("valvivan.screen.quest_list.title"));
        this.npc = npc;
        this.relationshipData = relationshipData;

        // A summary counts towards a category only when its category matches without regard to
        // case and its state is AVAILABLE, IN_PROGRESS or READY_TO_TURN_IN, so a COMPLETED quest
        // never adds to a category row.
        for (String category : QuestCategories.VALUES) {
            int count = 0;
            for (QuestSummary summary : relationshipData.questSummaries()) {
                if (category.equalsIgnoreCase(summary.category())
                        && (summary.state() == QuestState.AVAILABLE
                        || summary.state() == QuestState.IN_PROGRESS
                        || summary.state() == QuestState.READY_TO_TURN_IN)) {
                    count++;
                }
            }
            rowLabels.add(Component.m_237110_("valvivan.quest_menu.category_row",
                    ValueLabels.questCategory(category), count).getString());
            rowCategories.add(category);
            rowCompletedOnly.add(false);
        }

        // Completed quests are counted across every category, and the row's null category with a
        // true flag means no category filter, completed quests only.
        int completedCount = 0;
        for (QuestSummary summary : relationshipData.questSummaries()) {
            if (summary.state() == QuestState.COMPLETED) {
                completedCount++;
            }
        }
        rowLabels.add(Component.m_237110_("valvivan.quest_menu.completed_row", completedCount).getString());
        rowCategories.add(null);
        rowCompletedOnly.add(true);

        // The back row has to be added last, because activate treats the last index as back
        // instead of looking at its category or flag.
        rowLabels.add(Component.m_237115_("valvivan.gui.back").getString());
        rowCategories.add(null);
        rowCompletedOnly.add(false);
    }

    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData) {
        Minecraft.m_91087_().m_91152_(new NpcQuestCategoryMenuScreen(npc, relationshipData));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // For example, with 4 rows rowsHeight is 88 and contentHeight is 108, so on a screen 240
        // high top is (240 - 108) / 2 = 66 and the first row starts at 76; Math.max keeps top at
        // 10 or more when the content is taller than the screen.
        int centerX = this.f_96543_ / 2;
        int buttonWidth = 220;
        int rowsHeight = rowLabels.size() * ROW_HEIGHT;
        int contentHeight = 20 + rowsHeight;
        int top = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        rowLeft = centerX - buttonWidth / 2;
        rowWidth = buttonWidth;
        rowTop = top + 10;

        // The panel reaches 12 pixels past the rows on each side, and its height matches
        // contentHeight, so the 10 pixels above the first row are repeated below the last.
        panelLeft = rowLeft - 12;
        panelTop = top;
        panelRight = rowLeft + buttonWidth + 12;
        panelBottom = top + contentHeight;
    }

    private boolean isRowHovered(double mouseX, double mouseY, int rowY) {
        // The bounds are inclusive, so the pixel at rowY + ROW_HEIGHT belongs to two rows, and the
        // click loop picks the upper one because it stops at the first match.
        return mouseX >= rowLeft && mouseX <= rowLeft + rowWidth
                && mouseY >= rowY && mouseY <= rowY + ROW_HEIGHT;
    }

    private void activate(int index) {
        // Any index other than the last passes that row's category (null for the completed row)
        // and flag, along with this screen.
        if (index == rowLabels.size() - 1) {
            m_7379_();
            return;
        }

        NpcQuestPlayerScreen.open(npc, relationshipData, this, rowCategories.get(index), rowCompletedOnly.get(index));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn before super so that whatever super renders appears on top of it.
        ScreenPanelUtil.drawLightPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        int centerX = this.f_96543_ / 2;
        for (int i = 0; i < rowLabels.size(); i++) {
            int rowY = rowTop + i * ROW_HEIGHT;
            boolean hovered = isRowHovered(mouseX, mouseY, rowY);
            int color = hovered ? 0xFFFF55 : 0xFFFFFF;
            // Each label is centred on the screen 6 pixels below its row top, yellow while hovered
            // and white otherwise.
            guiGraphics.m_280137_(this.f_96547_, rowLabels.get(i), centerX, rowY + 6, color);
        }

        NpcInfoTagsRenderer.draw(guiGraphics, this.f_96547_, npc, 10, 10,
                relationshipData.friendshipScore(), relationshipData.romanceStatus(),
                relationshipData.romanceScore(), relationshipData.relationshipConfig());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 selects rows, and the first hovered row found handles the click; any other
        // button, or a click outside the rows, goes to super.
        if (button == 0) {
            for (int i = 0; i < rowLabels.size(); i++) {
                int rowY = rowTop + i * ROW_HEIGHT;
                if (isRowHovered(mouseX, mouseY, rowY)) {
                    activate(i);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
