/*
 * Edits a single routine entry: its name, its position, an arrival action with a radius, a
 * priority from 0 to 100, weekdays and a list of conditions. The values live in plain fields. Each
 * layout pass fills the edit boxes from those fields, and syncFromBoxes copies typed text back
 * before any action that leaves the screen, so typed input survives. Most actions show a new
 * instance built from buildEntry with the same parent and index. Adding or editing a condition
 * opens a separate screen, which calls onConditionSaved to reshow this instance. Save hands the
 * entry to NpcRoutineEditorScreen.onEntrySaved.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.WeekdayUtil;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineCondition;
import com.valvivan.mod.data.npc.NpcRoutineEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class NpcRoutineEntryScreen extends ValviVanScreen {

    private static final int WIDTH = 280;
    private static final int ROW_HEIGHT = 24;
    /**
     * Position i must name the same day as WeekdayUtil.days()[i], because the layout pairs the two
     * arrays by index; days() may have at most seven entries.
     */
    private static final String[] WEEKDAY_SHORT_KEYS = {
        "sunday", "monday", "tuesday", "wednesday",
        "thursday", "friday", "saturday"
    };
    private static String weekdayShortLabel(int index) {
        return Component.m_237115_("valvivan.value.weekday_short." + WEEKDAY_SHORT_KEYS[index]).getString();
    }

    private final NpcRoutineEditorScreen parent;
    /**
     * -1 when creating a new entry, otherwise its position in the parent's list; it is passed on
     * unchanged to every rebuilt screen and to onEntrySaved.
     */
    private final int index;
    /**
     * This screen never changes it; it only adds a notice and is copied unchanged into buildEntry.
     */
    private final boolean fixed;

    private String name;
    private BlockPos pos;
    private int priority;
    private final List<NpcRoutineCondition> conditions;
    private final List<String> weekdays;
    private NpcRoutineArrivalAction arrivalAction;
    /**
     * Also serves as the search radius for SIT and SLEEP, as the label switch in the layout shows.
     */
    private int wanderRadius;

    private EditBox nameBox;

    private EditBox xBox;
    private EditBox yBox;
    private EditBox zBox;
    private EditBox priorityBox;
    private EditBox wanderRadiusBox;

    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcRoutineEntryScreen(NpcRoutineEditorScreen parent, NpcRoutineEntry entry, int index) {
        super(Component.m_237115_("valvivan.screen.routine.title"));
        this.parent = parent;
        this.index = index;
        this.fixed = entry.fixed();
        this.name = entry.name() == null ? "" : entry.name();
        this.pos = entry.pos();
        this.priority = entry.priority();
        this.conditions = new ArrayList<>(entry.conditions());
        this.weekdays = new ArrayList<>(entry.weekdays());
        this.arrivalAction = entry.arrivalAction();
        // A radius of zero or less is replaced by 5, the same default used for new entries.
        this.wanderRadius = entry.wanderRadius() > 0 ? entry.wanderRadius() : 5;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.labelTexts.clear();
        this.labelY.clear();
        int left = this.f_96543_ / 2 - WIDTH / 2;
        int baseRows = 3;
        // The radius row (label plus box) only exists when the action is not STAND_STILL.
        int arrivalHeight = 32 + (this.arrivalAction != NpcRoutineArrivalAction.STAND_STILL ? 32 : 0);
        // Estimated total height, used only to center the panel vertically, with the top kept at
        // 10 or more.
        int contentHeight = 26 + (this.fixed ? 12 : 0)
                + baseRows * 32 + 22
                + arrivalHeight + 10 + 22 + 10
                + this.conditions.size() * ROW_HEIGHT + 30;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int panelTopY = y;
        this.labelX = left;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.goBack())
                .m_252987_(left, y, 135, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> this.save())
                .m_252987_(left + 135 + 10, y, 135, 20).m_253136_());
        y += 26;

        if (this.fixed) {
            this.addLabel(Component.m_237115_("valvivan.routine.fixed_notice").getString(), y);
            y += 12;
        }

        this.addLabel(Component.m_237115_("valvivan.routine_field.name").getString(), y);
        y += 10;
        this.nameBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Nome"));
        this.nameBox.m_257771_(Component.m_237115_("valvivan.routine_field.name_hint"));
        // Names are limited to 64 characters.
        this.nameBox.m_94199_(64);
        this.nameBox.m_94144_(this.name);
        this.m_142416_(this.nameBox);
        y += 22;

        this.addLabel(Component.m_237115_("valvivan.field.position_xyz").getString(), y);
        y += 10;
        this.xBox = this.coordBox(left, y, this.pos, 0);
        this.yBox = this.coordBox(left + 65, y, this.pos, 1);
        this.zBox = this.coordBox(left + 130, y, this.pos, 2);
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.use_current_pos"), b -> this.useCurrentPos())
                .m_252987_(left + 195, y, 85, 20).m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.use_marked_pos"), b -> this.useMarkedPos())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        this.addLabel(Component.m_237115_("valvivan.routine_field.on_arrival").getString(), y);
        y += 10;
        this.m_142416_(Button.m_253074_(this.arrivalActionLabel(), b -> this.cycleArrivalAction())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        // When the action is STAND_STILL, wanderRadiusBox stays null and syncFromBoxes leaves the
        // radius untouched.
        if (this.arrivalAction != NpcRoutineArrivalAction.STAND_STILL) {
            String radiusLabelKey = switch (this.arrivalAction) {
                case WANDER -> "valvivan.routine_field.wander_radius";
                case SIT -> "valvivan.routine_field.sit_search_radius";
                case SLEEP -> "valvivan.routine_field.sleep_search_radius";
                // STAND_STILL never reaches this switch; the default branch only completes it.
                default -> "valvivan.routine_field.wander_radius";
            };
            this.addLabel(Component.m_237115_(radiusLabelKey).getString(), y);
            y += 10;
            this.wanderRadiusBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Raio"));
            this.wanderRadiusBox.m_94144_(Integer.toString(this.wanderRadius));
            this.m_142416_(this.wanderRadiusBox);
            y += 22;
        }

        this.addLabel(Component.m_237115_("valvivan.routine_field.priority").getString(), y);
        y += 10;
        this.priorityBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Prioridade"));
        // The hint shows the range, and syncFromBoxes clamps typed values into it.
        this.priorityBox.m_257771_(Component.m_237113_("0-100"));
        this.priorityBox.m_94144_(Integer.toString(this.priority));
        this.m_142416_(this.priorityBox);
        y += 22;

        this.addLabel(Component.m_237115_("valvivan.routine_field.weekdays").getString(), y);
        y += 10;
        String[] days = WeekdayUtil.days();
        // Seven buttons with 4-pixel gaps: (280 - 24) / 7 = 36 pixels each.
        int dayButtonWidth = (WIDTH - (days.length - 1) * 4) / days.length;
        for (int i = 0; i < days.length; i++) {
            final String day = days[i];
            int bx = left + i * (dayButtonWidth + 4);
            String shortLabel = weekdayShortLabel(i);
            // Selected days are shown in brackets
            String label = this.weekdays.contains(day) ? "[" + shortLabel + "]" : shortLabel;
            this.m_142416_(Button.m_253074_(Component.m_237113_(label), b -> this.toggleWeekday(day))
                    .m_252987_(bx, y, dayButtonWidth, 20).m_253136_());
        }
        y += 32;

        this.addLabel(Component.m_237115_("valvivan.routine_field.conditions_help").getString(), y);
        y += 10;

        // Each condition shows its description as a label next to edit and remove buttons; the
        // lambdas capture the index, which stays valid because removing a condition leads to a new
        // layout pass.
        for (int i = 0; i < this.conditions.size(); i++) {
            NpcRoutineCondition condition = this.conditions.get(i);
            String label = describeCondition(condition);
            this.labelTexts.add(label);
            this.labelY.add(y + 6);
            final int conditionIndex = i;

            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"), b -> this.openEditCondition(conditionIndex))
                    .m_252987_(left + WIDTH - 44, y, 20, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"), b -> this.removeCondition(conditionIndex))
                    .m_252987_(left + WIDTH - 20, y, 20, 20).m_253136_());
            y += ROW_HEIGHT;
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.add_condition"), b -> this.addCondition())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * Chooses a translated summary per condition type. The switch has no default branch, so every
     * type value needs its own case.
     */
    private static String describeCondition(NpcRoutineCondition condition) {
        return switch (condition.type()) {
            case SCOREBOARD -> Component.m_237110_(
                    "valvivan.condition.has_scoreboard",
                    new Object[]{condition.scoreboardObjective(),
                    condition.scoreboardMinValue()})
                    .getString();
            case SEASON -> Component.m_237110_(
                    "valvivan.condition.season",
                    new Object[]{ValueLabels.season(condition.season())})
                    .getString();
            case HOUR -> Component.m_237110_(
                    "valvivan.quest_condition.time_range",
                    new Object[]{condition.startHour(),
                    condition.endHour()})
                    .getString();
        };
    }

    private void addLabel(String text, int y) {
        this.labelTexts.add(text);
        this.labelY.add(y);
    }

    private EditBox coordBox(int x, int y, BlockPos source, int axis) {
        EditBox box = new EditBox(this.f_96547_, x, y, 60, 20, Component.m_237113_("Coord"));
        // The placeholder shows the axis letter; axis 0 is X, 1 is Y and anything else is Z.
        box.m_257771_(Component.m_237113_(axis == 0 ? "X" : (axis == 1 ? "Y" : "Z")));
        // A null position leaves all three boxes blank.
        if (source != null) {
            int value = axis == 0 ? source.m_123341_() : (axis == 1 ? source.m_123342_() : source.m_123343_());
            box.m_94144_(Integer.toString(value));
        }

        return this.m_142416_(box);
    }

    /**
     * The position is kept only if all three boxes parse, otherwise it becomes null. The priority
     * falls back to its previous value on bad input, then is clamped, so "150" becomes 100 and
     * "abc" keeps the old value. The radius is at least 1, so "0" becomes 1.
     */
    private void syncFromBoxes() {
        this.name = this.nameBox.m_94155_();
        this.pos = parsePos(this.xBox, this.yBox, this.zBox);
        this.priority = clampPriority(parseIntOr(this.priorityBox.m_94155_(), this.priority));
        if (this.wanderRadiusBox != null) {
            this.wanderRadius = Math.max(1, parseIntOr(this.wanderRadiusBox.m_94155_(), this.wanderRadius));
        }
    }

    private NpcRoutineEntry buildEntry() {
        // Passes this screen's lists directly; the next screen's constructor copies them.
        return new NpcRoutineEntry(this.name, this.pos, this.fixed, this.conditions, this.priority, this.weekdays, this.arrivalAction, this.wanderRadius);
    }

    private Component arrivalActionLabel() {
        return switch (this.arrivalAction) {
            case STAND_STILL -> Component.m_237115_("valvivan.routine_field.stands_still");
            // The button text includes the current radius, so it only updates when a new screen is
            // built.
            case WANDER -> Component.m_237110_("valvivan.routine_field.wanders_radius", new Object[]{this.wanderRadius});
            case SIT -> Component.m_237110_("valvivan.routine_field.sits_radius", new Object[]{this.wanderRadius});
            case SLEEP -> Component.m_237110_("valvivan.routine_field.sleeps_radius", new Object[]{this.wanderRadius});
        };
    }

    private static int clampPriority(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private static BlockPos parsePos(EditBox xBox, EditBox yBox, EditBox zBox) {
        Integer x = parseIntOrNull(xBox.m_94155_());
        Integer y = parseIntOrNull(yBox.m_94155_());
        Integer z = parseIntOrNull(zBox.m_94155_());
        if (x != null && y != null && z != null) {
            return new BlockPos(x, y, z);
        }

        return null;
    }

    private static Integer parseIntOrNull(String value) {
        try {
            // Surrounding spaces are ignored, so " 12 " gives 12; empty or non-numeric text gives
            // null.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int parseIntOr(String value, int fallback) {
        Integer parsed = parseIntOrNull(value);
        return parsed == null ? fallback : parsed;
    }

    private void useCurrentPos() {
        // Does nothing if there is no client or player.
        LocalPlayer player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        if (player == null) {
            return;
        }

        // Syncs first so other typed edits carry over into the rebuilt screen along with the new
        // position.
        this.syncFromBoxes();
        this.pos = player.m_20183_();
        Minecraft.m_91087_().m_91152_(new NpcRoutineEntryScreen(this.parent, this.buildEntry(), this.index));
    }

    private void useMarkedPos() {
        // Does nothing until a position has been marked.
        BlockPos marked = ClientPositionWandCache.get();
        if (marked == null) {
            return;
        }

        this.syncFromBoxes();
        this.pos = marked;
        Minecraft.m_91087_().m_91152_(new NpcRoutineEntryScreen(this.parent, this.buildEntry(), this.index));
    }

    private void toggleWeekday(String day) {
        this.syncFromBoxes();
        // remove returns false when the day was not selected, so a single call toggles the day
        // either way.
        if (!this.weekdays.remove(day)) {
            this.weekdays.add(day);
        }

        Minecraft.m_91087_().m_91152_(new NpcRoutineEntryScreen(this.parent, this.buildEntry(), this.index));
    }

    private void cycleArrivalAction() {
        this.syncFromBoxes();
        // Cycles STAND_STILL, WANDER, SLEEP, SIT and back. A rebuild is needed because the radius
        // row appears or disappears and its label changes.
        this.arrivalAction = switch (this.arrivalAction) {
            case STAND_STILL -> NpcRoutineArrivalAction.WANDER;
            case WANDER -> NpcRoutineArrivalAction.SLEEP;
            case SLEEP -> NpcRoutineArrivalAction.SIT;
            case SIT -> NpcRoutineArrivalAction.STAND_STILL;
        };
        Minecraft.m_91087_().m_91152_(new NpcRoutineEntryScreen(this.parent, this.buildEntry(), this.index));
    }

    private void addCondition() {
        // The boxes are synced before leaving, because the condition screens return to this same
        // instance and its next layout refills the boxes from the fields.
        this.syncFromBoxes();
        Minecraft.m_91087_().m_91152_(new NpcRoutineConditionTypeScreen(this));
    }

    private void openEditCondition(int conditionIndex) {
        this.syncFromBoxes();
        Minecraft.m_91087_().m_91152_(
                new NpcRoutineConditionEditScreen(this, this.conditions.get(conditionIndex), conditionIndex)
        );
    }

    private void removeCondition(int conditionIndex) {
        this.syncFromBoxes();
        this.conditions.remove(conditionIndex);
        // Shows this instance again; its layout pass clears and rebuilds the labels and condition
        // rows.
        Minecraft.m_91087_().m_91152_(this);
    }

    /**
     * An index of -1 appends a new condition. No sync is needed here because the boxes were synced
     * before the condition screen opened.
     */
    public void onConditionSaved(int conditionIndex, NpcRoutineCondition condition) {
        if (conditionIndex >= 0) {
            this.conditions.set(conditionIndex, condition);
        } else {
            this.conditions.add(condition);
        }

        Minecraft.m_91087_().m_91152_(this);
    }

    private void goBack() {
        // Returns without calling onEntrySaved, so every change made on this screen is discarded.
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    private void save() {
        this.syncFromBoxes();
        // The parent stores the entry, persists it and then switches screens itself.
        this.parent.onEntrySaved(this.index, this.buildEntry());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // All labels are drawn after the widgets, in gray, at the shared left edge.
        for (int i = 0; i < this.labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, this.labelTexts.get(i), this.labelX, this.labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
