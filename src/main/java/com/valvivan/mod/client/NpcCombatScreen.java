/*
 * Edits an NPC's combat mode, immortality flag, retaliation health threshold and retaliation
 * forget time, then hands them back to the NpcEditorScreen it was opened from. m_7856_ stacks the
 * back/save row, two toggle buttons and two edit boxes vertically, and records the label rows and
 * panel bounds that m_88315_ later draws. The toggle buttons do not relabel themselves; each one
 * replaces this screen with a new instance that carries the changed value and the current box
 * text. Saving pushes all four values to the parent, asks it to persist them, and returns to it.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcCombatMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcCombatScreen extends ValviVanScreen {

    private static final int WIDTH = 300;
    private static final int FIELD_WIDTH = 100;
    /**
     * Cached once so that cycling and index lookups share one fixed order of modes.
     */
    private static final NpcCombatMode[] MODES = NpcCombatMode.values();
    private final NpcEditorScreen parent;

    private int modeIndex;
    private boolean immortal;

    /**
     * Initial values are kept for two uses: prefilling the boxes, and serving as the fallback when
     * the typed text does not parse.
     */
    private final double initialRetaliateHealthThresholdPercent;
    private final int initialRetaliateForgetMinutes;
    private EditBox retaliateThresholdBox;
    private EditBox retaliateForgetBox;

    private int fieldsLeft;
    private int retaliateThresholdLabelY;
    private int retaliateForgetLabelY;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcCombatScreen(NpcEditorScreen parent, NpcCombatMode combatMode, boolean immortal,
                           double retaliateHealthThresholdPercent, int retaliateForgetMinutes) {
        super(Component.m_237115_("valvivan.screen.combat.title"));
        this.parent = parent;
        this.modeIndex = indexOf(combatMode);
        this.immortal = immortal;
        this.initialRetaliateHealthThresholdPercent = retaliateHealthThresholdPercent;
        this.initialRetaliateForgetMinutes = retaliateForgetMinutes;
    }

    /**
     * An unknown or null mode maps to index 0, so the screen always opens on the first mode
     * instead of failing.
     */
    private static int indexOf(NpcCombatMode mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) return i;
        }
        return 0;
    }

    private static Component modeLabel(NpcCombatMode mode) {
        return switch (mode) {
            case DISABLED -> Component.m_237115_("valvivan.value.combat_mode.disabled");
            case RETALIATE -> Component.m_237115_("valvivan.value.combat_mode.retaliate");
            case GUARD -> Component.m_237115_("valvivan.value.combat_mode.guard");
            case FLEE -> Component.m_237115_("valvivan.value.combat_mode.flee");
        };
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Centres the 300-pixel column; for example, a width of 400 gives left = 200 - 150 = 50.
        int left = (this.f_96543_ / 2) - (WIDTH / 2);
        fieldsLeft = left;

        int contentHeight = 148;
        // Centres an assumed 148-pixel block but keeps it at least 10 pixels from the top; a
        // height of 240 gives (240 - 148) / 2 = 46.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;
        // Two buttons of (300 - 10) / 2 = 145 with a 10-pixel gap fill exactly the 300-pixel
        // column.
        int half = (WIDTH - 10) / 2;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack()).m_252987_(left, y, half, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save()).m_252987_(left + half + 10, y, half, 20).m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.combat_field.mode",
                modeLabel(MODES[modeIndex])), b -> cycleMode()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.combat_field.immortal",
                Component.m_237115_(immortal ? "valvivan.gui.yes" : "valvivan.gui.no")), b -> toggleImmortal())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        // The label row is remembered for m_88315_, and the box sits 12 pixels lower so the text
        // does not overlap it.
        retaliateThresholdLabelY = y;
        y += 12;
        retaliateThresholdBox = new EditBox(this.f_96547_, left, y, FIELD_WIDTH, 20, Component.m_237113_("Limiar de revide"));
        retaliateThresholdBox.m_94199_(6);
        // Whole values are shown without a decimal part; see formatPercent.
        retaliateThresholdBox.m_94144_(formatPercent(initialRetaliateHealthThresholdPercent));
        this.m_142416_(retaliateThresholdBox);
        y += 22;

        retaliateForgetLabelY = y;
        y += 12;
        retaliateForgetBox = new EditBox(this.f_96547_, left, y, FIELD_WIDTH, 20, Component.m_237113_("Esquecer apos (min)"));
        retaliateForgetBox.m_94199_(6);
        retaliateForgetBox.m_94144_(Integer.toString(initialRetaliateForgetMinutes));
        this.m_142416_(retaliateForgetBox);
        y += 22;

        // The panel extends 12 pixels beyond the widgets on every side.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private double currentThreshold() {
        // The boxes are null until m_7856_ has run, so the initial values are used before then.
        return retaliateThresholdBox != null
                ? parseDoubleOr(retaliateThresholdBox.m_94155_(), initialRetaliateHealthThresholdPercent)
                : initialRetaliateHealthThresholdPercent;
    }

    private int currentForgetMinutes() {
        return retaliateForgetBox != null
                ? parseIntOr(retaliateForgetBox.m_94155_(), initialRetaliateForgetMinutes)
                : initialRetaliateForgetMinutes;
    }

    private void cycleMode() {
        modeIndex = (modeIndex + 1) % MODES.length;
        // Rebuilding the screen refreshes the button label, and passing the live box values keeps
        // unsaved typing across the rebuild.
        Minecraft.m_91087_().m_91152_(new NpcCombatScreen(parent, MODES[modeIndex], immortal,
                currentThreshold(), currentForgetMinutes()));
    }

    private void toggleImmortal() {
        immortal = !immortal;
        Minecraft.m_91087_().m_91152_(new NpcCombatScreen(parent, MODES[modeIndex], immortal,
                currentThreshold(), currentForgetMinutes()));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        parent.setCombatMode(MODES[modeIndex]);
        parent.setImmortal(immortal);
        // Negative input is clamped to 0; text that does not parse has already fallen back to the
        // initial value.
        parent.setRetaliation(Math.max(0.0, currentThreshold()), Math.max(0, currentForgetMinutes()));
        // The parent receives every value before it persists, and only afterwards does the screen
        // switch back to it.
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(parent);
    }

    private static int parseIntOr(String value, int fallback) {
        try {
            // Surrounding whitespace is ignored, so " 30 " parses as 30 while "abc" or an empty
            // box yields the fallback.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double parseDoubleOr(String value, double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String formatPercent(double value) {
        // 50.0 becomes "50", while 12.5 stays "12.5".
        return value == Math.floor(value) ? Long.toString((long) value) : Double.toString(value);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: background first, then the panel, then the labels, and super last
        // so the widgets appear on top.
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("valvivan.combat_field.retaliate_threshold"), fieldsLeft, retaliateThresholdLabelY, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("valvivan.combat_field.retaliate_forget"), fieldsLeft, retaliateForgetLabelY, 0xAAAAAA);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
