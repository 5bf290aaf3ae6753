/*
 * Edits the friendship part of an NpcRelationshipConfig. Five on/off flags live in fields, while
 * maximum affinity, the daily gain limit and six tier thresholds live in text fields. Each toggle
 * flips its flag and replaces this screen with a new instance built from buildConfig(), so typed
 * numbers survive the rebuild and button captions show the new state. Saving hands the built
 * config to the parent editor, calls its saveNow() and opens the relationship category screen with
 * the result. Romance settings pass through unchanged.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcRelationshipConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcFriendshipConfigScreen extends ValviVanScreen {

    private static final int WIDTH = 300;

    /**
     * Translation-key suffixes for the six friendship tiers, in the order of the levelThresholds()
     * array, so index i labels thresholdBoxes[i].
     */
    private static final String[] TIER_KEYS = {
        "estranho", "conhecido", "amigavel", "amigo", "grande_amigo", "melhor_amigo"
    };

    private static String tierLabel(int index) {
        return Component.m_237115_("valvivan.friendship_tier." + TIER_KEYS[index]).getString();
    }

    private final NpcEditorScreen parent;
    /**
     * Source of defaults: numbers that fail to parse fall back to its values, and the romance
     * settings and the back action use it unchanged.
     */
    private final NpcRelationshipConfig initialConfig;

    private boolean friendshipEnabled;
    private boolean gainFromDialogue;
    private boolean gainFromGifts;
    private boolean gainFromQuests;
    private boolean canLoseAffinity;

    private EditBox maxAffinityBox;
    private EditBox dailyMaxGainBox;
    /**
     * Fixed at six entries, matching TIER_KEYS and the six-entry loops in m_7856_ and buildConfig.
     */
    private final EditBox[] thresholdBoxes = new EditBox[6];

    /**
     * Three parallel lists, where entry i of each gives the text, x and y of one grey label drawn
     * on every frame.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelX = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcFriendshipConfigScreen(NpcEditorScreen parent, NpcRelationshipConfig config) {
        super(Component.m_237115_("valvivan.relationship.friendship"));
        this.parent = parent;
        this.initialConfig = config;
        this.friendshipEnabled = config.friendshipEnabled();
        this.gainFromDialogue = config.gainFromDialogue();
        this.gainFromGifts = config.gainFromGifts();
        this.gainFromQuests = config.gainFromQuests();
        this.canLoseAffinity = config.canLoseAffinity();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clearing the label lists first means that running layout again does not add a second
        // copy of every label.
        this.labelTexts.clear();
        this.labelX.clear();
        this.labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // Two 145-wide columns plus a 10-pixel gap fill WIDTH: 145+10+145 = 300.
        int halfWidth = 145;
        int contentHeight = 318;
        // The vertical start is half the room left after the 318-pixel block, never less than 10.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.back"),
                b -> goBack()).m_252987_(left, y, halfWidth, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("valvivan.gui.save"),
                b -> save()).m_252987_(left + halfWidth + 10, y, halfWidth, 20).m_253136_());
        y += 26;

        // The caption is picked from friendshipEnabled when the button is built; it changes only
        // because each toggle rebuilds the whole screen.
        this.m_142416_(Button.m_253074_(
                friendshipEnabled
                        ? Component.m_237115_("valvivan.friendship_field.system_enabled")
                        : Component.m_237115_("valvivan.friendship_field.system_disabled"),
                b -> toggleFriendshipEnabled()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        addLabel(Component.m_237115_("valvivan.friendship_field.max_affinity").getString(), left, y);
        y += 10;
        this.maxAffinityBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Afinidade maxima"));
        this.maxAffinityBox.m_94144_(Integer.toString(initialConfig.maxAffinity()));
        this.m_142416_(maxAffinityBox);
        y += 22;

        addLabel(Component.m_237115_("valvivan.friendship_field.daily_max_gain").getString(), left, y);
        y += 10;
        this.dailyMaxGainBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Limite diario"));
        this.dailyMaxGainBox.m_94144_(Integer.toString(initialConfig.dailyMaxGain()));
        this.m_142416_(dailyMaxGainBox);
        y += 22;

        addLabel(Component.m_237115_("valvivan.friendship_field.thresholds_help").getString(), left, y);
        y += 12;
        // Indices 0 to 5 are read from this array, so the config must hold at least six
        // thresholds.
        int[] thresholds = initialConfig.levelThresholds();
        // Three rows of two: row r holds tier 2r in the left column and tier 2r+1 in the right, so
        // row 1 holds indices 2 and 3, each box with its label 10 pixels above it.
        for (int row = 0; row < 3; row++) {
            int leftIndex = row * 2;
            int rightIndex = leftIndex + 1;
            addLabel(tierLabel(leftIndex) + ":", left, y);
            addLabel(tierLabel(rightIndex) + ":", left + halfWidth + 10, y);
            y += 10;
            thresholdBoxes[leftIndex] = new EditBox(this.f_96547_, left, y, halfWidth, 20, Component.m_237113_(tierLabel(leftIndex)));
            thresholdBoxes[leftIndex].m_94144_(Integer.toString(thresholds[leftIndex]));
            this.m_142416_(thresholdBoxes[leftIndex]);
            thresholdBoxes[rightIndex] = new EditBox(this.f_96547_, left + halfWidth + 10, y, halfWidth, 20, Component.m_237113_(tierLabel(rightIndex)));
            thresholdBoxes[rightIndex].m_94144_(Integer.toString(thresholds[rightIndex]));
            this.m_142416_(thresholdBoxes[rightIndex]);
            y += 22;
        }

        // Each yes/no caption passes the translated yes or no as the argument of a formatted
        // translation key.
        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.friendship_field.gain_from_dialogue",
                        gainFromDialogue ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggleGainFromDialogue()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.friendship_field.gain_from_gifts",
                        gainFromGifts ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggleGainFromGifts()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.friendship_field.gain_from_quests",
                        gainFromQuests ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggleGainFromQuests()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.friendship_field.can_lose_affinity",
                        canLoseAffinity ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggleCanLoseAffinity()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        // The panel bottom is 12 pixels below y after the last toggle button.
        this.panelBottom = y + 12;
    }

    private void addLabel(String text, int x, int y) {
        labelTexts.add(text);
        labelX.add(x);
        labelY.add(y);
    }

    private void toggleFriendshipEnabled() {
        friendshipEnabled = !friendshipEnabled;
        reopen();
    }

    private void toggleGainFromDialogue() {
        gainFromDialogue = !gainFromDialogue;
        reopen();
    }

    private void toggleGainFromGifts() {
        gainFromGifts = !gainFromGifts;
        reopen();
    }

    private void toggleGainFromQuests() {
        gainFromQuests = !gainFromQuests;
        reopen();
    }

    private void toggleCanLoseAffinity() {
        canLoseAffinity = !canLoseAffinity;
        reopen();
    }

    /**
     * buildConfig() is read before the new screen is created, so typed field text is carried over
     * and becomes the new instance's initialConfig.
     */
    private void reopen() {
        Minecraft.m_91087_().m_91152_(new NpcFriendshipConfigScreen(parent, buildConfig()));
    }

    /**
     * Trims, then parses; empty, non-numeric or out-of-int-range text returns the fallback, so "
     * 50 " gives 50 while "abc" gives the fallback.
     */
    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * A number field that fails to parse keeps the matching initialConfig value instead of
     * failing; no range or ordering check on the values happens here.
     */
    private NpcRelationshipConfig buildConfig() {
        int maxAffinity = parseIntOr(maxAffinityBox.m_94155_(), initialConfig.maxAffinity());
        int dailyMaxGain = parseIntOr(dailyMaxGainBox.m_94155_(), initialConfig.dailyMaxGain());
        int[] thresholds = new int[6];
        int[] fallback = initialConfig.levelThresholds();
        for (int i = 0; i < 6; i++) {
            thresholds[i] = parseIntOr(thresholdBoxes[i].m_94155_(), fallback[i]);
        }
        // Romance fields come straight from initialConfig, so this screen never changes them.
        return new NpcRelationshipConfig(friendshipEnabled, maxAffinity, thresholds, gainFromDialogue, gainFromGifts, gainFromQuests, canLoseAffinity, dailyMaxGain, initialConfig.romanceEnabled(), initialConfig.datingItemId(), initialConfig.marriageItemId(), initialConfig.datingRequiredAffinity(), initialConfig.marriageRequiredAffinity());
    }

    /**
     * Drops only edits made since the last rebuild: after any toggle, initialConfig already holds
     * the values that reopen() carried over.
     */
    private void goBack() {
        Minecraft.m_91087_().m_91152_(new NpcRelationshipCategoryScreen(parent, initialConfig));
    }

    /**
     * The parent receives the new config before saveNow() is called, and the category screen then
     * opens with the updated config rather than the original.
     */
    private void save() {
        NpcRelationshipConfig updated = buildConfig();
        parent.onRelationshipConfigUpdated(updated);
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(new NpcRelationshipCategoryScreen(parent, updated));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Labels are drawn after the widgets, in the order addLabel added them.
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX.get(i), labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
