/*
 * Edits a quest's failure settings: three on/off triggers, the action taken on failure, a time
 * limit in minutes and a reputation penalty. Clicking a toggle or the action button changes a
 * draft field, then replaces the screen with a new instance built from currentDraft. That rebuild
 * is what relabels the buttons, and it carries typed numbers forward through the same draft. Save
 * passes the draft to the parent edit screen, while back discards it.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestFailureConfig;
import com.valvivan.mod.data.quest.QuestFailureAction;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcQuestFailureScreen extends ValviVanScreen {
    private static final int WIDTH = 300;
    /**
     * actionIndex points into this array; cycleAction steps through it and wraps around with
     * modulo.
     */
    private static final QuestFailureAction[] ACTIONS = QuestFailureAction.values();

    private final NpcQuestEditScreen parent;
    private final NpcQuestFailureConfig initial;

    /**
     * Draft toggle states, first taken from initial and then flipped by toggle.
     */
    private boolean timeLimitEnabled;
    private boolean npcDiedEnabled;
    private boolean playerDiedEnabled;
    private int actionIndex;
    private EditBox timeLimitBox;
    private EditBox penaltyBox;

    private int panelLeft, panelTop, panelRight, panelBottom;
    private int labelX;
    private int timeLimitLabelY;
    private int penaltyLabelY;

    private static Component actionLabel(QuestFailureAction action) {
        return Component.m_237115_("valvivan.quest_failure_action." + action.name().toLowerCase(Locale.ROOT));
    }

    public NpcQuestFailureScreen(NpcQuestEditScreen parent, NpcQuestFailureConfig initial) {
        super(Component.m_237115_("valvivan.screen.quest_failure.title"));
        this.parent = parent;
        this.initial = initial;
        this.timeLimitEnabled = initial.timeLimitEnabled();
        this.npcDiedEnabled = initial.npcDiedEnabled();
        this.playerDiedEnabled = initial.playerDiedEnabled();
        // The action is kept as a position in ACTIONS so that cycleAction can step to the next
        // one.
        this.actionIndex = indexOf(initial.action());
    }

    /**
     * Returns the action's position in ACTIONS; when no entry matches (for example, a null
     * action), it falls back to 1, the second declared action.
     */
    private static int indexOf(QuestFailureAction action) {
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i] == action) return i;
        }
        return 1;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        int contentHeight = 180;
        // The panel is centred on a fixed content height of 180 px, with its top kept at least 10
        // px from the edge.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;
        int labelX = left;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 145, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 145 + 10, y, 145, 20).m_253136_());
        // The 36 px step leaves room for the time-limit label, which is drawn 10 px above the box.
        y += 36;

        timeLimitBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Tempo limite"));
        timeLimitBox.m_94144_(Integer.toString(initial.timeLimitMinutes()));
        this.m_142416_(timeLimitBox);
        // Stored in a field because the render pass draws this label, not the layout.
        timeLimitLabelY = y - 10;
        y += 22;

        // The numbers passed to toggle (0, 1, 2) must match the cases in toggle's switch.
        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_failure_field.time_limit_enabled",
                        timeLimitEnabled ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggle(0)).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_failure_field.npc_died_enabled",
                        npcDiedEnabled ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggle(1)).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_failure_field.player_died_enabled",
                        playerDiedEnabled ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggle(2)).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_failure_field.on_failure",
                        actionLabel(ACTIONS[actionIndex])),
                b -> cycleAction()).m_252987_(left, y, WIDTH, 20).m_253136_());
        // The wider 32 px step leaves room for the penalty label above the next box.
        y += 32;

        penaltyBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Penalidade"));
        penaltyBox.m_94144_(Integer.toString(initial.reputationPenalty()));
        this.m_142416_(penaltyBox);
        penaltyLabelY = y - 10;
        y += 22;

        // The local labelX is only written to the field here, after the whole layout has run.
        this.labelX = labelX;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    /**
     * Any number other than 0, 1 or 2 changes nothing but still rebuilds the screen.
     */
    private void toggle(int which) {
        switch (which) {
            case 0 -> timeLimitEnabled = !timeLimitEnabled;
            case 1 -> npcDiedEnabled = !npcDiedEnabled;
            case 2 -> playerDiedEnabled = !playerDiedEnabled;
            default -> { }
        }
        reopen();
    }

    private void cycleAction() {
        actionIndex = (actionIndex + 1) % ACTIONS.length;
        reopen();
    }

    /**
     * The new instance takes the draft as its initial value, so typed numbers and toggles carry
     * over, and its fallback values become the current draft.
     */
    private void reopen() {
        Minecraft.m_91087_().m_91152_(new NpcQuestFailureScreen(parent, currentDraft()));
    }

    /**
     * Surrounding spaces are trimmed first, so " 15 " parses as 15; empty text, non-digits or
     * values outside the int range return the fallback instead.
     */
    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private NpcQuestFailureConfig currentDraft() {
        // Before layout runs the boxes are null, so the initial values are used; text that does
        // not parse also falls back, so "1x" with an initial 30 gives 30.
        int timeLimitMinutes = timeLimitBox != null ? parseIntOr(timeLimitBox.m_94155_(), initial.timeLimitMinutes()) : initial.timeLimitMinutes();
        int penalty = penaltyBox != null ? parseIntOr(penaltyBox.m_94155_(), initial.reputationPenalty()) : initial.reputationPenalty();
        return new NpcQuestFailureConfig(timeLimitEnabled, timeLimitMinutes, npcDiedEnabled, playerDiedEnabled, ACTIONS[actionIndex], penalty);
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // The parent stores the draft and rebuilds its hub, so this screen does not change screens
        // itself.
        parent.onFailureUpdated(currentDraft());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Both labels are drawn after the widgets, at positions recorded during layout, in the
        // same grey as the dialogue screen.
        guiGraphics.m_280488_(this.f_96547_, Component.m_237115_("valvivan.quest_failure_field.time_limit_minutes").getString(),
                labelX, timeLimitLabelY, 0xAAAAAA);
        guiGraphics.m_280488_(this.f_96547_, Component.m_237115_("valvivan.quest_failure_field.reputation_penalty").getString(),
                labelX, penaltyLabelY, 0xAAAAAA);
    }

    /**
     * Tells the game not to pause while this screen is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
