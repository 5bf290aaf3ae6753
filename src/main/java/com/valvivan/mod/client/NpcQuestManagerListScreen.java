/*
 * Shows one page of a quest manager tab's summaries as clickable rows, plus previous, next and
 * back rows, above a text panel that holds the selected quest's details. Each row's label and
 * Runnable are stored at the same index, and a click runs the action at that index. Moving to
 * another page builds a new screen from the full list with a new page index, so the selection is
 * not kept. Confirming sends an accept or deliver packet for the selected quest and then asks the
 * server for the tab again. The confirm button is built in m_7856_, and its enabled flag follows
 * whether a quest is selected.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.QuestManagerTab;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.AcceptQuestPacket;
import com.valvivan.mod.network.DeliverQuestPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.RequestQuestManagerTabPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Paged quest list for one quest manager tab.
 * Selecting a row shows the quest details in the text panel until the
 * user confirms Accept (AVAILABLE) or Deliver (DELIVER). The ACTIVE
 * tab is view-only.
 */
public class NpcQuestManagerListScreen extends Screen {
    /**
     * PAGE_SIZE caps quest rows per page; with up to two navigation rows and back, a page shows at
     * most 9 rows.
     */
    private static final int PAGE_SIZE = 7;
    private static final int ROW_HEIGHT = 22;
    private static final int RESPONSE_WIDTH = 300;
    private static final int RESPONSE_MAX_LINES = 6;

    private final ValviVanNpc npc;
    private final QuestManagerTab tab;
    private final OpenNpcPlayerMenuPacket relationshipData;
    /**
     * The full unpaged list is kept so that reopen and goBack can pass it on without asking the
     * server again.
     */
    private final List<QuestSummary> allRows;
    private final List<String> rowLabels = new ArrayList<>();
    private final List<Runnable> rowActions = new ArrayList<>();
    private final int page;
    private final int totalPages;
    private String currentLine;
    private QuestSummary selectedSummary;
    private Button confirmButton;

    // Layout fields computed when the screen is initialised
    private int responsePanelLeft;
    private int responsePanelTop;
    private int responsePanelRight;
    private int responsePanelBottom;
    private int lineCenterX;
    private int lineHeight;
    private int buttonPanelLeft;
    private int buttonPanelTop;
    private int buttonPanelRight;
    private int buttonPanelBottom;
    private int rowLeft;
    private int rowTop;
    private int rowWidth;

    public NpcQuestManagerListScreen(ValviVanNpc npc,
                                     QuestManagerTab tab,
                                     OpenNpcPlayerMenuPacket relationshipData,
                                     List<QuestSummary> summaries,
                                     int page) {
        super(titleFor(tab));
        this.npc = npc;
        this.tab = tab;
        this.relationshipData = relationshipData;
        this.allRows = summaries;
        // Pages are found by rounding up, so 15 summaries give (15 + 6) / 7 = 3 pages, and an
        // empty list gives 0, which Math.max raises to 1; the page is then clamped, so a request
        // for page 5 of 3 shows page 2 and a negative page shows page 0.
        this.totalPages = Math.max(1, (summaries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        this.page = Math.max(0, Math.min(page, totalPages - 1));

        // On page 2 of 15 summaries, start is 14 and end is min(15, 21) = 15, so the last page
        // holds one quest row.
        int start = this.page * PAGE_SIZE;
        int end = Math.min(summaries.size(), start + PAGE_SIZE);
        for (int i = start; i < end; i++) {
            QuestSummary summary = summaries.get(i);
            rowLabels.add(summary.name());
            // Each lambda captures its own summary, so the row action selects that quest however
            // the rows shift later.
            rowActions.add(() -> selectRow(summary));
        }
        // The previous and next rows appear only when that page exists, and back is always the
        // last row.
        if (this.page > 0) {
            rowLabels.add(Component.m_237115_("valvivan.gui.prev_page").getString());
            rowActions.add(() -> reopen(this.page - 1));
        }
        if (this.page < totalPages - 1) {
            rowLabels.add(Component.m_237115_("valvivan.gui.next_page").getString());
            rowActions.add(() -> reopen(this.page + 1));
        }
        rowLabels.add(Component.m_237115_("valvivan.gui.back").getString());
        rowActions.add(this::goBack);

        this.currentLine = summaries.isEmpty()
                ? Component.m_237115_("valvivan.quest_manager.no_quests").getString()
                : Component.m_237115_("valvivan.quest_manager.choose_a_quest").getString();
    }

    private static Component titleFor(QuestManagerTab tab) {
        // The switch expression has no default, so the compiler requires a case for every
        // QuestManagerTab constant.
        return switch (tab) {
            case AVAILABLE -> Component.m_237115_("valvivan.quest_manager.available_tab");
            case ACTIVE -> Component.m_237115_("valvivan.quest_manager.active_tab");
            case DELIVER -> Component.m_237115_("valvivan.quest_manager.deliver_tab");
        };
    }

    public static void open(ValviVanNpc npc,
                            QuestManagerTab tab,
                            OpenNpcPlayerMenuPacket relationshipData,
                            List<QuestSummary> summaries) {
        Minecraft.m_91087_().m_91152_(new NpcQuestManagerListScreen(npc, tab, relationshipData, summaries, 0));
    }

    public OpenNpcPlayerMenuPacket getRelationshipData() {
        return relationshipData;
    }

    /**
     * A new instance is built, so selectedSummary and currentLine start again from the
     * constructor's defaults.
     */
    private void reopen(int newPage) {
        Minecraft.m_91087_().m_91152_(
                new NpcQuestManagerListScreen(npc, tab, relationshipData, allRows, newPage));
    }

    /**
     * The request names this NPC by its entity id together with the current tab.
     */
    private void refresh() {
        NetworkHandler.CHANNEL.sendToServer(new RequestQuestManagerTabPacket(npc.m_19879_(), tab));
    }

    private void goBack() {
        // The manager screen gets the current tab and the full list, so it opens without waiting
        // for a network round trip.
        Minecraft.m_91087_().m_91152_(new NpcQuestManagerScreen(npc, relationshipData, tab, allRows, 0));
    }

    private void selectRow(QuestSummary summary) {
        this.selectedSummary = summary;

        // Show the description followed by the objective and reward lines.
        StringBuilder response = new StringBuilder();
        // The text is the description, then each objective on a new line after "- ", then the
        // rewards label and rewards only when there are any; the panel shows at most
        // RESPONSE_MAX_LINES wrapped lines, so long details are cut off.
        response.append(summary.description());

        for (Component line : summary.objectiveLines()) {
            response.append("\n- ").append(line.getString());
        }

        if (!summary.rewardLines().isEmpty()) {
            response.append("\n").append(Component.m_237115_("valvivan.quest_manager.rewards_label").getString());
            for (Component line : summary.rewardLines().stream().map(r -> r.text()).toList()) {
                response.append("\n- ").append(line.getString());
            }
        }

        currentLine = response.toString();

        // confirmButton is null before m_7856_ has run and stays null on the ACTIVE tab, so the
        // check covers both cases.
        if (confirmButton != null) {
            confirmButton.f_93623_ = true;
        }
    }

    private void confirmSelected() {
        // Clicking confirm does nothing until a row has been selected, and the button is disabled
        // until then anyway.
        if (selectedSummary == null) {
            return;
        }
        // Accept sends the quest owner's entity id, the quest id and true, while deliver also
        // sends this NPC's entity id; ACTIVE sends neither packet.
        switch (tab) {
            case AVAILABLE:
                NetworkHandler.CHANNEL.sendToServer(new AcceptQuestPacket(selectedSummary.ownerEntityId(), selectedSummary.id(), true));
                break;
            case DELIVER:
                NetworkHandler.CHANNEL.sendToServer(new DeliverQuestPacket(selectedSummary.ownerEntityId(), selectedSummary.id(), npc.m_19879_()));
                break;
            case ACTIVE:
            default:
                break;
        }
        // The tab is requested again after every confirm, so the list can reflect the server's
        // state after the accept or deliver.
        refresh();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        int buttonWidth = 260;
        // No confirm button on ACTIVE: the description panel is read-only there.
        boolean showConfirmButton = tab != QuestManagerTab.ACTIVE;

        lineHeight = f_96547_.f_92710_ + 2;
        // The response box fits RESPONSE_MAX_LINES lines with 12 pixels of padding; with a font
        // height of 9, lineHeight is 11 and the box is 6 * 11 + 12 = 78 pixels.
        int responseBoxHeight = RESPONSE_MAX_LINES * lineHeight + 12;
        int confirmButtonHeight = showConfirmButton ? 26 : 0;
        // 26 pixels are kept for the 20-pixel confirm button when it is shown; for 7 quests plus
        // next and back that gives 9 * 22 + 26 + 8 = 232.
        int buttonsHeight = rowLabels.size() * ROW_HEIGHT + confirmButtonHeight + 8;

        int gap = 10;
        int contentHeight = responseBoxHeight + gap + buttonsHeight;
        // The response box, gap and button area are centred as one block, and top is never less
        // than 10.
        int top = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        lineCenterX = centerX;
        responsePanelLeft = centerX - RESPONSE_WIDTH / 2;
        responsePanelTop = top;
        responsePanelRight = centerX + RESPONSE_WIDTH / 2;
        responsePanelBottom = top + responseBoxHeight;

        rowLeft = centerX - buttonWidth / 2;
        rowWidth = buttonWidth;
        // Rows start 4 pixels inside the top of the button panel, which begins one gap below the
        // response box.
        rowTop = responsePanelBottom + gap + 4;

        buttonPanelLeft = rowLeft - 12;
        buttonPanelTop = responsePanelBottom + gap;
        buttonPanelRight = rowLeft + buttonWidth + 12;
        buttonPanelBottom = rowTop + buttonsHeight + 8;

        if (showConfirmButton) {
            Component label = tab == QuestManagerTab.AVAILABLE
                    ? Component.m_237115_("valvivan.quest_manager.accept_button")
                    : Component.m_237115_("valvivan.quest_manager.deliver_button");
            // The confirm button sits 4 pixels under the last row, inside the 26 pixels kept for
            // it.
            int confirmY = rowTop + rowLabels.size() * ROW_HEIGHT + 4;
            confirmButton = Button.m_253074_(label, b -> confirmSelected())
                    .m_252987_(rowLeft, confirmY, rowWidth, 20)
                    .m_253136_();
            m_142416_(confirmButton);
            // m_7856_ builds a fresh button each time it runs, so the enabled flag is set again
            // from selectedSummary to keep it tied to the selection.
            confirmButton.f_93623_ = (selectedSummary != null);
        }
    }

    private boolean isRowHovered(double mouseX, double mouseY, int rowY) {
        return mouseX >= rowLeft && mouseX <= rowLeft + rowWidth
                && mouseY >= rowY && mouseY <= rowY + ROW_HEIGHT;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        ScreenPanelUtil.drawLightPanel(guiGraphics, responsePanelLeft, responsePanelTop, responsePanelRight, responsePanelBottom);
        ScreenPanelUtil.drawLightPanel(guiGraphics, buttonPanelLeft, buttonPanelTop, buttonPanelRight, buttonPanelBottom);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // The text wraps to 16 pixels less than the panel width, and only the first
        // RESPONSE_MAX_LINES lines are drawn, each lineHeight below the last.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(currentLine), RESPONSE_WIDTH - 16);
        int ly = responsePanelTop + 6;
        for (FormattedCharSequence line : lines.subList(0, Math.min(lines.size(), RESPONSE_MAX_LINES))) {
            guiGraphics.m_280364_(f_96547_, line, lineCenterX, ly, 0xFFFFFF);
            ly += lineHeight;
        }

        for (int i = 0; i < rowLabels.size(); i++) {
            int rowY = rowTop + i * ROW_HEIGHT;
            boolean hovered = isRowHovered(mouseX, mouseY, rowY);
            int color = hovered ? 0xFFFF55 : 0xFFFFFF;
            guiGraphics.m_280137_(f_96547_, rowLabels.get(i), lineCenterX, rowY + 6, color);
        }

        // The page indicator appears under the button panel only when there is more than one page,
        // and it counts pages from 1.
        if (totalPages > 1) {
            String pageLabel = Component.m_237110_("valvivan.quest_menu.page_label", page + 1, totalPages).getString();
            guiGraphics.m_280137_(f_96547_, pageLabel, lineCenterX, buttonPanelBottom + 4, 0xAAAAAA);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 runs row actions, and the first hovered row found wins; other clicks,
        // including on the confirm button, go to super.
        if (button == 0) {
            for (int i = 0; i < rowLabels.size(); i++) {
                int rowY = rowTop + i * ROW_HEIGHT;
                if (isRowHovered(mouseX, mouseY, rowY)) {
                    rowActions.get(i).run();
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
