/*
 * Hub for editing one quest. It copies every field of an NpcQuestDefinition into mutable fields
 * and shows a three-column grid of buttons, each opening a sub-screen for one group of fields.
 * buildQuest turns the current fields back into a definition. Each sub-screen reports back through
 * a matching on...Updated method, which stores the values and then replaces the hub with a fresh
 * instance built from buildQuest, so edits travel forward in that new instance. Save hands the
 * rebuilt quest and its index to the list screen, while back returns to the list without saving.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestCondition;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.NpcQuestDialogueSet;
import com.valvivan.mod.data.quest.NpcQuestFailureConfig;
import com.valvivan.mod.data.quest.NpcQuestObjective;
import com.valvivan.mod.data.quest.NpcQuestReward;
import com.valvivan.mod.data.quest.NpcTargetSummary;
import com.valvivan.mod.data.quest.QuestConditionLogic;
import com.valvivan.mod.data.quest.QuestDeliveryTarget;
import com.valvivan.mod.data.quest.QuestOrigin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestEditScreen extends ValviVanScreen {
    private final NpcQuestListScreen parent;
    /**
     * The quest's position in the list screen, carried unchanged through every rebuild and passed
     * back on save so the list knows which entry was edited.
     */
    private final int index;

    private String id;
    private String name;
    private String description;
    private String category;
    private String difficulty;
    private String customIconId;
    private boolean repeatable;
    private int repeatCooldownMinutes;
    private int priority;
    private List<NpcQuestObjective> objectives;
    private boolean requireAllObjectives;
    private List<NpcQuestCondition> unlockConditions;
    private QuestConditionLogic unlockLogic;
    private List<NpcQuestReward> rewards;
    private NpcQuestFailureConfig failure;
    private NpcQuestDialogueSet dialogue;
    private List<String> acceptCommands;
    private QuestOrigin origin;
    private QuestDeliveryTarget delivery;

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcQuestEditScreen(NpcQuestListScreen parent, NpcQuestDefinition quest, int index) {
        super(Component.m_237115_("valvivan.screen.quest_edit.title"));
        this.parent = parent;
        this.index = index;
        this.id = quest.id();
        this.name = quest.name();
        this.description = quest.description();
        this.category = quest.category();
        this.difficulty = quest.difficulty();
        this.customIconId = quest.customIconId();
        this.repeatable = quest.repeatable();
        this.repeatCooldownMinutes = quest.repeatCooldownMinutes();
        this.priority = quest.priority();
        // The lists are copied so that sub-screens, which receive these fields directly, never
        // work on the lists inside the definition passed in.
        this.objectives = new ArrayList<>(quest.objectives());
        this.requireAllObjectives = quest.requireAllObjectives();
        this.unlockConditions = new ArrayList<>(quest.unlockConditions());
        this.unlockLogic = quest.unlockLogic();
        this.rewards = new ArrayList<>(quest.rewards());
        this.failure = quest.failure();
        this.dialogue = quest.dialogue();
        this.acceptCommands = new ArrayList<>(quest.acceptCommands());
        this.origin = quest.origin();
        this.delivery = quest.delivery();
    }

    /**
     * The current list fields go into the new definition as they are; the next hub made from it
     * copies them again in its constructor.
     */
    public NpcQuestDefinition buildQuest() {
        return new NpcQuestDefinition(
                id, name, description, category, difficulty, customIconId,
                repeatable, repeatCooldownMinutes, priority,
                objectives, requireAllObjectives,
                unlockConditions, unlockLogic,
                rewards, failure, dialogue, acceptCommands,
                origin, delivery
        );
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int buttonWidth = 145;
        // Three 145 px buttons with two 10 px gaps: 3 * 145 + 20 = 455 px.
        int gridWidth = buttonWidth * 3 + 20;
        int left = this.f_96543_ / 2 - gridWidth / 2;

        String[] keys = {
                "valvivan.screen.quest_general.title",
                "valvivan.screen.objectives.title",
                "valvivan.screen.conditions.title",
                "valvivan.screen.quest_stages.title",
                "valvivan.screen.rewards.title",
                "valvivan.screen.quest_failure.title",
                "valvivan.screen.quest_dialogue.title",
                "valvivan.screen.quest_commands.title",
                "valvivan.screen.quest_advanced.title",
                "valvivan.screen.quest_origin_delivery.title"
        };
        // actions[i] is the handler for the button labelled keys[i], so both arrays must keep the
        // same length and order.
        Runnable[] actions = {
                this::openGeneral, this::openObjectives, this::openConditions,
                this::openStages, this::openRewards, this::openFailure,
                this::openDialogue, this::openCommands, this::openAdvanced,
                this::openOriginDelivery
        };

        // Rounds up when dividing by three: 10 keys give (10 + 2) / 3 = 4 rows.
        int rows = (keys.length + 2) / 3;
        // 26 px for the back/save row, 30 px per grid row and 10 px spare: 26 + 120 + 10 = 156 px
        // for four rows.
        int contentHeight = 26 + 30 * rows + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        // Back and save share the grid width minus a 10 px gap: (455 - 10) / 2 = 222 px each, with
        // save starting at left + 232.
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, (gridWidth - 10) / 2, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + (gridWidth - 10) / 2 + 10, y, (gridWidth - 10) / 2, 20).m_253136_());
        y += 26;

        for (int i = 0; i < keys.length; i++) {
            // Button i lands in column i % 3 and row i / 3; for example, i = 7 gives column 1, row
            // 2, so x = left + 155 and y = grid top + 60.
            int col = i % 3;
            int row = i / 3;
            int bx = left + col * (buttonWidth + 10);
            int by = y + row * 30;
            // Copying the handler into a local gives the lambda a fixed value, since the loop
            // counter itself cannot be captured.
            Runnable action = actions[i];
            this.m_142416_(Button.m_253074_(Component.m_237115_(keys[i]), b -> action.run())
                    .m_252987_(bx, by, buttonWidth, 20).m_253136_());
        }

        // y moves past the whole grid; only 20 of each 30 px row is button, so the last row ends
        // 10 px above the new y.
        y += rows * 30;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + gridWidth + 12;
        panelBottom = y + 12;
    }

    /**
     * The new hub is built from the current fields with the same parent and index, so its buttons
     * and later saves reflect the latest edits.
     */
    private void syncAndReopen() {
        Minecraft.m_91087_().m_91152_(new NpcQuestEditScreen(parent, buildQuest(), index));
    }

    private void openGeneral() {
        // The general sub-screen receives a full definition rather than single fields, so it sees
        // the current values of everything.
        Minecraft.m_91087_().m_91152_(new NpcQuestGeneralScreen(this, buildQuest()));
    }

    private void openObjectives() {
        Minecraft.m_91087_().m_91152_(new NpcQuestObjectivesScreen(this, objectives, requireAllObjectives));
    }

    private void openConditions() {
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionsScreen(this, unlockConditions, unlockLogic));
    }

    private void openStages() {
        // The stages screen is given only this hub, so anything it needs it must take from this
        // instance.
        Minecraft.m_91087_().m_91152_(new NpcQuestStagesScreen(this));
    }

    private void openRewards() {
        Minecraft.m_91087_().m_91152_(new NpcQuestRewardsScreen(this, rewards));
    }

    private void openFailure() {
        Minecraft.m_91087_().m_91152_(new NpcQuestFailureScreen(this, failure));
    }

    private void openDialogue() {
        Minecraft.m_91087_().m_91152_(new NpcQuestDialogueConfigScreen(this, dialogue));
    }

    private void openCommands() {
        Minecraft.m_91087_().m_91152_(new NpcQuestCommandsScreen(this, acceptCommands));
    }

    private void openAdvanced() {
        Minecraft.m_91087_().m_91152_(new NpcQuestAdvancedScreen(this, priority, repeatCooldownMinutes));
    }

    private void openOriginDelivery() {
        // The origin/delivery screen also receives the NPC targets, which come from the list
        // screen through getAvailableNpcTargets.
        Minecraft.m_91087_().m_91152_(new NpcQuestOriginDeliveryScreen(this, origin, delivery, getAvailableNpcTargets()));
    }

    /**
     * Forwards to the list screen, so sub-screens reached from the hub can get the targets without
     * holding the list screen.
     */
    public List<NpcTargetSummary> getAvailableNpcTargets() {
        return parent.getAvailableNpcTargets();
    }

    public void onGeneralUpdated(String id, String name, String description, String category,
                                  String difficulty, String customIconId, boolean repeatable) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.difficulty = difficulty;
        this.customIconId = customIconId;
        this.repeatable = repeatable;
        syncAndReopen();
    }

    public void onObjectivesUpdated(List<NpcQuestObjective> updated, boolean requireAll) {
        // The list is stored as given, without a copy; the hub that syncAndReopen builds next
        // copies it in its constructor.
        this.objectives = updated;
        this.requireAllObjectives = requireAll;
        syncAndReopen();
    }

    public void onConditionsUpdated(List<NpcQuestCondition> updated, QuestConditionLogic logic) {
        this.unlockConditions = updated;
        this.unlockLogic = logic;
        syncAndReopen();
    }

    public void onRewardsUpdated(List<NpcQuestReward> updated) {
        this.rewards = updated;
        syncAndReopen();
    }

    public void onFailureUpdated(NpcQuestFailureConfig updated) {
        this.failure = updated;
        syncAndReopen();
    }

    /**
     * Called by the dialogue sub-screen's save; the other update methods follow the same pattern
     * of storing the values and then rebuilding the hub.
     */
    public void onDialogueUpdated(NpcQuestDialogueSet updated) {
        this.dialogue = updated;
        syncAndReopen();
    }

    public void onCommandsUpdated(List<String> updated) {
        this.acceptCommands = updated;
        syncAndReopen();
    }

    public void onAdvancedUpdated(int priority, int repeatCooldownMinutes) {
        this.priority = priority;
        this.repeatCooldownMinutes = repeatCooldownMinutes;
        syncAndReopen();
    }

    public void onOriginDeliveryUpdated(QuestOrigin origin, QuestDeliveryTarget delivery) {
        this.origin = origin;
        this.delivery = delivery;
        syncAndReopen();
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Save does not switch screens here; the list screen's onQuestSaved gets the index and the
        // rebuilt quest and decides what comes next.
        parent.onQuestSaved(index, buildQuest());
    }

    /**
     * The background and panel are drawn first so the buttons drawn by the superclass appear on
     * top of them.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Tells the game not to pause while this screen is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
