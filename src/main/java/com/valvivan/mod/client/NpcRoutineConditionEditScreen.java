/*
 * Edits one routine condition whose type is fixed when the screen is built: a season picker, an
 * hour range, or a scoreboard objective with a minimum value. The constructor copies the condition
 * into working fields. Layout builds only the controls for that type. Season changes rebuild the
 * whole screen through buildCondition. Save first copies box text into the working fields, then
 * hands the rebuilt condition and its index to the parent NpcRoutineEntryScreen; Back returns to
 * that parent without saving.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcRoutineCondition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Edits the fields of a routine condition chosen in {@link NpcRoutineConditionTypeScreen}.
 * Supports season, hour, and scoreboard condition types.
 */
public class NpcRoutineConditionEditScreen extends ValviVanScreen {
    /**
     * Cycle order for the season button; index 0 is also where any unrecognised season lands.
     */
    private static final String[] SEASONS = { "ANY", "SPRING", "SUMMER", "AUTUMN", "WINTER" };
    private static final int WIDTH = 240;

    private final NpcRoutineEntryScreen parent;
    private final NpcRoutineCondition.Type type;
    /**
     * Not interpreted here, only forwarded unchanged to onConditionSaved and into rebuilt copies
     * of this screen.
     */
    private final int conditionIndex;

    /**
     * Working values used by buildCondition; the hour and scoreboard ones pick up box text only in
     * syncFromBoxes.
     */
    private int seasonIndex;
    private int startHour;
    private int endHour;
    private String scoreboardObjective;
    private int scoreboardMinValue;

    private EditBox startHourBox;
    private EditBox endHourBox;
    private EditBox scoreboardObjectiveBox;
    private EditBox scoreboardMinValueBox;

    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelX = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcRoutineConditionEditScreen(NpcRoutineEntryScreen parent, NpcRoutineCondition condition, int conditionIndex) {
        super(Component.m_237115_("valvivan.gui.condition"));
        this.parent = parent;
        this.type = condition.type();
        this.conditionIndex = conditionIndex;
        this.seasonIndex = seasonIndexOf(condition.season());
        this.startHour = condition.startHour();
        this.endHour = condition.endHour();
        // A null objective becomes an empty string so the objective box can be filled directly.
        this.scoreboardObjective = condition.scoreboardObjective() == null ? "" : condition.scoreboardObjective();
        this.scoreboardMinValue = condition.scoreboardMinValue();
    }

    /**
     * A null or unknown name matches no entry and returns 0, so the condition shows as ANY.
     */
    private static int seasonIndexOf(String season) {
        for (int i = 0; i < SEASONS.length; i++) {
            if (SEASONS[i].equals(season)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        labelTexts.clear();
        labelX.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // Fixed estimate used only to centre vertically, with the top kept at 10 or lower on the
        // screen.
        int contentHeight = 110;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int panelTopY = y;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 115, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 115 + 10, y, 115, 20).m_253136_());
        y += 26;

        addLabel(describeType().getString(), left, y);
        y += 14;

        // Only the boxes for this screen's type are created; the others stay null, and
        // syncFromBoxes reads only the ones for the same type.
        switch (type) {
            case SEASON -> {
                String current = SEASONS[seasonIndex];
                m_142416_(Button.m_253074_(ValueLabels.season(current), b -> cycleSeason())
                        .m_252987_(left, y, WIDTH, 20).m_253136_());
                y += 20;
            }
            case HOUR -> {
                addLabel(Component.m_237115_("valvivan.routine_field.start_hour").getString(), left, y);
                addLabel(Component.m_237115_("valvivan.routine_field.end_hour").getString(), left + 115 + 10, y);
                y += 10;
                startHourBox = new EditBox(this.f_96547_, left, y, 115, 20, Component.m_237113_("Hora inicio"));
                startHourBox.m_94144_(Integer.toString(startHour));
                m_142416_(startHourBox);
                endHourBox = new EditBox(this.f_96547_, left + 115 + 10, y, 115, 20, Component.m_237113_("Hora fim"));
                endHourBox.m_94144_(Integer.toString(endHour));
                m_142416_(endHourBox);
                y += 20;
            }
            case SCOREBOARD -> {
                addLabel(Component.m_237115_("valvivan.routine_field.scoreboard_objective").getString(), left, y);
                // The minimum-value box starts at left + 175 and is 65 wide, leaving a 5-pixel gap
                // after the 170-wide objective box.
                addLabel(Component.m_237115_("valvivan.routine_field.scoreboard_min_value").getString(), left + WIDTH - 65, y);
                y += 10;
                scoreboardObjectiveBox = new EditBox(this.f_96547_, left, y, 170, 20, Component.m_237113_("Objetivo"));
                scoreboardObjectiveBox.m_94144_(scoreboardObjective);
                m_142416_(scoreboardObjectiveBox);
                scoreboardMinValueBox = new EditBox(this.f_96547_, left + WIDTH - 65, y, 65, 20, Component.m_237113_("Valor minimo"));
                scoreboardMinValueBox.m_94144_(Integer.toString(scoreboardMinValue));
                m_142416_(scoreboardMinValueBox);
                y += 20;
            }
        }

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private Component describeType() {
        MutableComponent component = switch (type) {
            case SEASON -> Component.m_237115_("valvivan.routine_condition_help.season");
            case HOUR -> Component.m_237115_("valvivan.routine_condition_help.hour");
            case SCOREBOARD -> Component.m_237115_("valvivan.routine_condition_help.scoreboard");
        };
        return component;
    }

    private void addLabel(String text, int x, int y) {
        labelTexts.add(text);
        labelX.add(x);
        labelY.add(y);
    }

    private void cycleSeason() {
        // Wraps from WINTER (index 4) back to ANY (index 0). A new screen is opened so the button
        // label shows the new season; the SEASON type has no boxes to read first.
        seasonIndex = (seasonIndex + 1) % SEASONS.length;
        Minecraft.m_91087_().m_91152_(new NpcRoutineConditionEditScreen(parent, buildCondition(), conditionIndex));
    }

    /**
     * Reads the working fields, not the boxes, so for HOUR and SCOREBOARD it reflects typed text
     * only after syncFromBoxes has run.
     */
    private NpcRoutineCondition buildCondition() {
        return switch (type) {
            case SEASON -> NpcRoutineCondition.season(SEASONS[seasonIndex]);
            case HOUR -> NpcRoutineCondition.hour(startHour, endHour);
            case SCOREBOARD -> NpcRoutineCondition.scoreboard(scoreboardObjective, scoreboardMinValue);
        };
    }

    /**
     * Must run after layout, because the boxes for the current type are created there. Unparsable
     * text keeps the previous value.
     */
    private void syncFromBoxes() {
        if (type == NpcRoutineCondition.Type.HOUR) {
            startHour = clampHour(parseIntOr(startHourBox.m_94155_(), startHour));
            endHour = clampHour(parseIntOr(endHourBox.m_94155_(), endHour));
        } else if (type == NpcRoutineCondition.Type.SCOREBOARD) {
            scoreboardObjective = scoreboardObjectiveBox.m_94155_();
            scoreboardMinValue = parseIntOr(scoreboardMinValueBox.m_94155_(), scoreboardMinValue);
        }
    }

    /**
     * Wraps any integer into 0..23, handling negatives: -1 gives 23 and 25 gives 1.
     */
    private static int clampHour(int hour) {
        return ((hour % 24) + 24) % 24;
    }

    private static Integer parseIntOrNull(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int parseIntOr(String value, int fallback) {
        Integer parsed = parseIntOrNull(value);
        return parsed == null ? fallback : parsed;
    }

    /**
     * Returns to the existing parent instance, discarding any edits on this screen.
     */
    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Box text is copied into the working fields before building, or typed hours and
        // scoreboard values would be lost. This method opens no screen itself.
        syncFromBoxes();
        parent.onConditionSaved(conditionIndex, buildCondition());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // Panel first, widgets over it, then the grey labels on top.
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX.get(i), labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
