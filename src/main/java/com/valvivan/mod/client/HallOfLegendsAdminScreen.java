/*
 * Lets an operator manage Hall of Legends categories from a snapshot of two maps, one from
 * category to holder name and one from category to achievement, whose keys together form the
 * listed rows. Each row has an objectives button and an X button; below the list, a typed category
 * name feeds a player picker and the objectives editor, and together with a stat key it feeds a
 * ranking-leader award. Every change goes to the server as a packet on NetworkHandler.CHANNEL.
 * Removals and objective updates never edit this instance: they build a new screen from updated
 * copies of the maps and show it. The layout method stores positions in fields that the draw
 * method reads back.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.hall.HallOfLegendsAchievement;
import com.valvivan.mod.hall.HallOfLegendsObjective;
import com.valvivan.mod.network.AssignHallOfLegendsRankingLeaderPacket;
import com.valvivan.mod.network.AssignHallOfLegendsWinnerPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.RemoveHallOfLegendsCategoryPacket;
import com.valvivan.mod.network.SetHallOfLegendsAchievementPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class HallOfLegendsAdminScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 20;
    private static final int WIDTH = 280;
    private static final int ROW_BUTTON_WIDTH = 70;
    private static final int REMOVE_BUTTON_WIDTH = 20;

    /**
     * Held as given, without copying, and passed on again when a replacement screen is built; a
     * category missing from this map is drawn as unclaimed.
     */
    private final Map<String, String> categoryToHolderName;
    private final Map<String, HallOfLegendsAchievement> categoryToAchievement;
    /**
     * Sets the row order for both the buttons and the drawn text: row i sits at listTop + i *
     * ROW_HEIGHT.
     */
    private final List<String> categories;

    private EditBox categoryBox;
    private EditBox statKeyBox;

    /**
     * Stored by the layout pass so the draw pass can place row text and the empty message level
     * with the row buttons.
     */
    private int listLeft;
    private int listTop;
    private int categoryLabelY;
    private int statKeyLabelY;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public HallOfLegendsAdminScreen(Map<String, String> categoryToHolderName,
                                    Map<String, HallOfLegendsAchievement> categoryToAchievement) {
        super(Component.m_237115_("valvivan.screen.hall_of_legends_admin.title"));
        this.categoryToHolderName = categoryToHolderName;
        this.categoryToAchievement = categoryToAchievement;
        // The LinkedHashSet keeps first-seen order and drops repeats: holder-map keys come first,
        // then keys found only in the achievement map, and a category in both maps appears once.
        Set<String> union = new LinkedHashSet<>(categoryToHolderName.keySet());
        union.addAll(categoryToAchievement.keySet());
        this.categories = new ArrayList<>(union);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the column horizontally; for example, 400 gives 200 - 140 = 60.
        int left = f_96543_ / 2 - WIDTH / 2;

        // Always reserves at least one row, so an empty list still leaves 20 px for the empty
        // message; three categories give 60.
        int listHeight = Math.max(ROW_HEIGHT, categories.size() * ROW_HEIGHT);
        // The constants add up to 144, so three categories give 204; this height is only used for
        // vertical centring, e.g. (300 - 204) / 2 = 48, and y is clamped to 10 when the content is
        // taller than the screen.
        int contentHeight = 26 + listHeight + 16 + 10 + 20 + 6 + 20 + 6 + 10 + 20 + 10;
        int y = Math.max(10, (f_96544_ - contentHeight) / 2);

        int panelTopY = y;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.close"), b -> this.m_7379_())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        listLeft = left;
        listTop = y;

        // Each row's lambdas capture that row's category string, not the index, so a button acts
        // on the category it was built for.
        for (int i = 0; i < categories.size(); i++) {
            String category = categories.get(i);
            int rowTop = y + i * ROW_HEIGHT;

            // With WIDTH 280, the objectives button spans left+186 to left+256 and the X button
            // spans left+260 to left+280, leaving a 4 px gap; both are 18 px tall, so a 2 px gap
            // separates rows.
            Button objectivesBtn = Button.m_253074_(
                    Component.m_237115_("valvivan.gui.hall_objectives_short"),
                    b -> openObjectivesFor(category))
                    .m_252987_(left + WIDTH - ROW_BUTTON_WIDTH - REMOVE_BUTTON_WIDTH - 4, rowTop, ROW_BUTTON_WIDTH, ROW_HEIGHT - 2)
                    .m_253136_();
            m_142416_(objectivesBtn);

            Button removeBtn = Button.m_253074_(Component.m_237113_("X"),
                    b -> removeCategory(category))
                    .m_252987_(left + WIDTH - REMOVE_BUTTON_WIDTH, rowTop, REMOVE_BUTTON_WIDTH, ROW_HEIGHT - 2)
                    .m_253136_();
            m_142416_(removeBtn);
        }

        y += listHeight + 16;

        // The hint label goes 2 px into the 10 px slot reserved above the box.
        categoryLabelY = y + 2;
        y += 10;

        categoryBox = new EditBox(this.f_96547_, left, y, WIDTH - 90, 20,
                Component.m_237115_("valvivan.hall.category_name"));
        categoryBox.m_94199_(64);
        m_142416_(categoryBox);

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.choose_player"), b -> openPlayerPicker())
                .m_252987_(left + WIDTH - 86, y, 86, 20).m_253136_());
        y += 26;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.configure_objectives"), b -> openObjectivesForTypedCategory())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        statKeyLabelY = y + 2;
        y += 10;

        statKeyBox = new EditBox(this.f_96547_, left, y, WIDTH - 90, 20,
                Component.m_237115_("valvivan.hall.stat_key"));
        statKeyBox.m_94199_(64);
        m_142416_(statKeyBox);

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.award_ranking_leader"), b -> awardRankingLeader())
                .m_252987_(left + WIDTH - 86, y, 86, 20).m_253136_());
        y += 20;

        // The panel extends 12 px beyond the column on each side and 10 px below the last widget.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 10;
    }

    private void openPlayerPicker() {
        // The name is read and trimmed on click, and the picker callback captures this value, so
        // later edits to the box do not change which category the winner is assigned to; a blank
        // box does nothing.
        String category = categoryBox.m_94155_().trim();
        if (category.isEmpty()) return;
        Minecraft.m_91087_().m_91152_(new OnlinePlayerPickerScreen(this, profile -> {
            NetworkHandler.CHANNEL.sendToServer(new AssignHallOfLegendsWinnerPacket(category, profile.getId()));
            // The same instance is shown again, so its rows stay as they were before the
            // assignment.
            Minecraft.m_91087_().m_91152_(this);
        }));
    }

    /**
     * Both fields must be non-blank; the screen only sends the packet and keeps its current rows.
     */
    private void awardRankingLeader() {
        String category = categoryBox.m_94155_().trim();
        String statKey = statKeyBox.m_94155_().trim();
        if (category.isEmpty() || statKey.isEmpty()) return;
        NetworkHandler.CHANNEL.sendToServer(new AssignHallOfLegendsRankingLeaderPacket(category, statKey));
    }

    /**
     * Does not wait for the server: it sends the removal, then rebuilds from copies without that
     * category. The copies keep the original order and leave this screen's maps untouched. A new
     * instance is needed because categories is final and built in the constructor.
     */
    private void removeCategory(String category) {
        NetworkHandler.CHANNEL.sendToServer(new RemoveHallOfLegendsCategoryPacket(category));
        Map<String, String> updatedHolders = new LinkedHashMap<>(this.categoryToHolderName);
        updatedHolders.remove(category);
        Map<String, HallOfLegendsAchievement> updatedAchievements = new LinkedHashMap<>(this.categoryToAchievement);
        updatedAchievements.remove(category);
        Minecraft.m_91087_().m_91152_(
                new HallOfLegendsAdminScreen(updatedHolders, updatedAchievements));
    }

    private void openObjectivesForTypedCategory() {
        String category = categoryBox.m_94155_().trim();
        if (category.isEmpty()) return;
        openObjectivesFor(category);
    }

    private void openObjectivesFor(String category) {
        // A category with no achievement opens with no objectives and requireAll true.
        HallOfLegendsAchievement existing = categoryToAchievement.get(category);
        List<HallOfLegendsObjective> objectives = existing == null ? List.of() : existing.objectives();
        boolean requireAll = existing == null || existing.requireAll();
        Minecraft.m_91087_().m_91152_(
                new HallOfLegendsObjectivesScreen(this, category, objectives, requireAll));
    }

    /** Envia o pacote de configuração e volta para esta tela com cache atualizado. */
    public void onAchievementObjectivesUpdated(String category, List<HallOfLegendsObjective> objectives,
                                               boolean requireAll) {
        // The achievement is serialised with toNbt for the packet. put either replaces an existing
        // entry or adds one, so a category new to both maps shows up as a new row; the holder map
        // is passed along unchanged.
        HallOfLegendsAchievement achievement = new HallOfLegendsAchievement(category, objectives, requireAll);
        NetworkHandler.CHANNEL.sendToServer(new SetHallOfLegendsAchievementPacket(achievement.toNbt()));
        Map<String, HallOfLegendsAchievement> updatedAchievements = new LinkedHashMap<>(categoryToAchievement);
        updatedAchievements.put(category, achievement);
        Minecraft.m_91087_().m_91152_(
                new HallOfLegendsAdminScreen(categoryToHolderName, updatedAchievements));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draw order is background, panel, then the widgets through super, then all text last so
        // it sits on top.
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Uses the row slot that listHeight reserves even when there are no categories.
        if (categories.isEmpty()) {
            String emptyMsg = Component.m_237115_("valvivan.hall_of_legends_admin.empty").getString();
            guiGraphics.m_280056_(this.f_96547_, emptyMsg, listLeft, listTop + 2, 0x888888, false);
        }

        for (int i = 0; i < categories.size(); i++) {
            String category = categories.get(i);
            String holder = categoryToHolderName.get(category);
            // Each row reads "category: holder", or the translated unclaimed text when there is no
            // holder; the +5 offset places the text inside the 18 px button height.
            String line = category + ": " + (holder != null ? holder
                    : Component.m_237115_("valvivan.hall_of_legends_admin.unclaimed").getString());
            guiGraphics.m_280056_(this.f_96547_, line, listLeft, listTop + i * ROW_HEIGHT + 5, 0xFFFFFF, false);
        }

        guiGraphics.m_280056_(this.f_96547_, Component.m_237115_("valvivan.hall.category_name_hint").getString(),
                listLeft, categoryLabelY, 0xAAAAAA, false);
        guiGraphics.m_280056_(this.f_96547_, Component.m_237115_("valvivan.hall.stat_key_hint").getString(),
                listLeft, statKeyLabelY, 0xAAAAAA, false);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
