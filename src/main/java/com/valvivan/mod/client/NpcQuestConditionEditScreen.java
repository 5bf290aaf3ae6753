/*
 * Edits one quest condition whose type is fixed for the life of the screen, showing only the
 * fields that type uses. The constructor unpacks the condition into stringValue, intValue and
 * intValue2. For the three cycled types it also finds the current position in the matching value
 * array. Layout creates the type's widgets and records label text and heights, which render draws
 * afterwards. A cycle button advances cycleIndex, syncs the fields, and reopens a new instance
 * from the rebuilt condition so its label follows the choice. Save syncs and hands the condition
 * and index to the parent conditions screen.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestCondition;
import com.valvivan.mod.data.quest.QuestConditionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class NpcQuestConditionEditScreen extends ValviVanScreen {

    private static final int WIDTH = 280;
    /**
     * These arrays hold the stored codes. Their order is the cycle order, and entry 0 is what an
     * unmatched code falls back to.
     */
    private static final String[] SEASONS = {"ANY", "SPRING", "SUMMER", "AUTUMN", "WINTER"};
    private static final String[] WEATHERS = {"CLEAR", "RAIN", "THUNDER"};
    private static final String[] WEEKDAYS = {"ANY", "DOMINGO", "SEGUNDA", "TERCA", "QUARTA", "QUINTA", "SEXTA", "SABADO"};

    private final NpcQuestConditionsScreen parent;
    private final QuestConditionType type;
    /**
     * The position in the parent's list, or -1 from the type picker; it is passed back unchanged
     * so the parent can replace or append.
     */
    private final int index;
    private String stringValue;
    private int intValue;
    private int intValue2;

    private EditBox stringBox;
    private EditBox intBox;
    private EditBox intBox2;
    /**
     * Used only for SEASON, WEATHER and WEEKDAY; for other types it stays 0 and is never read.
     */
    private int cycleIndex;

    /**
     * Parallel lists: labelTexts.get(i) is drawn at height labelY.get(i).
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcQuestConditionEditScreen(NpcQuestConditionsScreen parent, NpcQuestCondition condition, int index) {
        super(Component.m_237115_("valvivan.gui.condition"));
        this.parent = parent;
        this.type = condition.type();
        this.index = index;
        // A null value becomes the empty string so the text boxes and value lookups get a real
        // string.
        this.stringValue = condition.stringValue() == null ? "" : condition.stringValue();
        this.intValue = condition.intValue();
        this.intValue2 = condition.intValue2();

        if (type == QuestConditionType.SEASON) {
            // indexOf gives 0 when nothing matches, so an unknown season code opens on "ANY".
            cycleIndex = indexOf(SEASONS, stringValue);
        } else if (type == QuestConditionType.WEATHER) {
            cycleIndex = indexOf(WEATHERS, stringValue);
        } else if (type == QuestConditionType.WEEKDAY) {
            cycleIndex = indexOf(WEEKDAYS, stringValue);
        }
    }

    /**
     * Linear, case-sensitive exact match; for example "spring" does not match "SPRING" and yields
     * 0.
     */
    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) return i;
        }
        return 0;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        labelTexts.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        labelX = left;

        // rowsFor returns 1 for every type, so contentHeight is 38+32+10=80.
        int contentHeight = 38 + rowsFor(type) * 32 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 135, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 135 + 10, y, 135, 20).m_253136_());
        y += 26;

        // The type's description sits 26 below the top buttons, and the field label follows 12
        // lower.
        addLabel(describeType().getString(), y);
        y += 12;

        // Each case creates only the boxes its type uses. Boxes never created stay null, which is
        // how syncFromBoxes knows to skip them.
        switch (type) {
            case QUEST_COMPLETED -> {
                addLabel(Component.m_237115_("valvivan.field.quest_id").getString(), y);
                y += 10;
                stringBox = textRow(left, y);
                y += 22;
            }
            case MIN_REPUTATION -> {
                addLabel(Component.m_237115_("valvivan.quest_condition_type.min_reputation").getString() + ":", y);
                y += 10;
                intBox = intRow(left, y, intValue);
                y += 22;
            }
            case LEVEL -> {
                addLabel(Component.m_237115_("valvivan.field.min_xp_level").getString(), y);
                y += 10;
                intBox = intRow(left, y, intValue);
                y += 22;
            }
            case DIMENSION -> {
                addLabel(Component.m_237115_("valvivan.field.dimension_id").getString(), y);
                y += 10;
                stringBox = textRow(left, y);
                y += 22;
            }
            case HAS_ITEM -> {
                addLabel(Component.m_237115_("valvivan.field.item_id_quantity").getString(), y);
                y += 10;
                // The row is split: the item box is WIDTH-70=210 wide, and the quantity box is 65
                // wide at left+215, leaving a 5-pixel gap.
                stringBox = new EditBox(this.f_96547_, left, y, WIDTH - 70, 20, Component.m_237113_("Item"));
                stringBox.m_94199_(256);
                stringBox.m_94144_(stringValue);
                this.m_142416_(stringBox);

                intBox = new EditBox(this.f_96547_, left + WIDTH - 65, y, 65, 20, Component.m_237113_("Qtd"));
                // The quantity shows at least 1, so a stored 0 appears as 1 and is saved as 1
                // unless the user changes it.
                intBox.m_94144_(Integer.toString(Math.max(1, intValue)));
                this.m_142416_(intBox);
                y += 22;
            }
            case TIME_RANGE -> {
                addLabel(Component.m_237115_("valvivan.field.time_start_end").getString(), y);
                y += 10;
                // Start and end boxes are each (280-10)/2=135 wide, with a 10-pixel gap so the
                // pair fills WIDTH exactly.
                intBox = new EditBox(this.f_96547_, left, y, (WIDTH - 10) / 2, 20, Component.m_237113_("Inicio"));
                intBox.m_94144_(Integer.toString(intValue));
                this.m_142416_(intBox);

                intBox2 = new EditBox(this.f_96547_, left + (WIDTH - 10) / 2 + 10, y, (WIDTH - 10) / 2, 20, Component.m_237113_("Fim"));
                intBox2.m_94144_(Integer.toString(intValue2));
                this.m_142416_(intBox2);
                y += 22;
            }
            case SEASON -> {
                // The button text comes from the current code; clicking reopens the screen with
                // the next code rather than relabelling this button.
                this.m_142416_(Button.m_253074_(ValueLabels.season(SEASONS[cycleIndex]), b -> cycleSeason())
                        .m_252987_(left, y, WIDTH, 20).m_253136_());
                y += 22;
            }
            case WEATHER -> {
                this.m_142416_(Button.m_253074_(weatherLabel(WEATHERS[cycleIndex]), b -> cycleWeather())
                        .m_252987_(left, y, WIDTH, 20).m_253136_());
                y += 22;
            }
            case SCOREBOARD -> {
                addLabel(Component.m_237115_("valvivan.field.scoreboard_objective_value").getString(), y);
                y += 10;
                // Same split as HAS_ITEM, but the number is shown as stored, with no minimum of 1.
                stringBox = new EditBox(this.f_96547_, left, y, WIDTH - 70, 20, Component.m_237113_("Objetivo"));
                stringBox.m_94144_(stringValue);
                this.m_142416_(stringBox);

                intBox = new EditBox(this.f_96547_, left + WIDTH - 65, y, 65, 20, Component.m_237113_("Valor"));
                intBox.m_94144_(Integer.toString(intValue));
                this.m_142416_(intBox);
                y += 22;
            }
            case TAG -> {
                addLabel(Component.m_237115_("valvivan.field.player_tag_name").getString(), y);
                y += 10;
                stringBox = textRow(left, y);
                y += 22;
            }
            case WEEKDAY -> {
                this.m_142416_(Button.m_253074_(ValueLabels.weekday(WEEKDAYS[cycleIndex]), b -> cycleWeekday())
                        .m_252987_(left, y, WIDTH, 20).m_253136_());
                y += 22;
            }
            // Other types get only the description label and no fields, so save returns the
            // constructor's values unchanged.
            default -> {
            }
        }

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * The type is ignored; every type is laid out as one field row.
     */
    private static int rowsFor(QuestConditionType type) {
        return 1;
    }

    private EditBox textRow(int x, int y) {
        EditBox box = new EditBox(this.f_96547_, x, y, WIDTH, 20, Component.m_237113_("Valor"));
        box.m_94199_(256);
        box.m_94144_(stringValue);
        return this.m_142416_(box);
    }

    private EditBox intRow(int x, int y, int value) {
        EditBox box = new EditBox(this.f_96547_, x, y, WIDTH, 20, Component.m_237113_("Valor"));
        box.m_94144_(Integer.toString(value));
        return this.m_142416_(box);
    }

    private void addLabel(String text, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    /**
     * Builds the key from the enum name lower-cased with Locale.ROOT, so the user's locale cannot
     * change the letters; TIME_RANGE gives "valvivan.quest_condition_help.time_range".
     */
    private Component describeType() {
        return Component.m_237115_("valvivan.quest_condition_help." + type.name().toLowerCase(Locale.ROOT));
    }

    private static Component weatherLabel(String code) {
        // Any code other than RAIN or THUNDER is labelled as clear weather.
        MutableComponent component = switch (code) {
            case "RAIN" -> Component.m_237115_("valvivan.value.weather.rain");
            case "THUNDER" -> Component.m_237115_("valvivan.value.weather.thunder");
            default -> Component.m_237115_("valvivan.value.weather.clear");
        };
        return component;
    }

    private void cycleSeason() {
        // Wraps around the array: from WINTER at index 4, (4+1)%5 gives 0, which is "ANY".
        cycleIndex = (cycleIndex + 1) % SEASONS.length;
        // Syncing first stores the new code in stringValue; the new instance's constructor reads
        // it back through indexOf to restore cycleIndex.
        syncFromBoxes();
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionEditScreen(parent, buildCondition(), index));
    }

    private void cycleWeather() {
        cycleIndex = (cycleIndex + 1) % WEATHERS.length;
        syncFromBoxes();
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionEditScreen(parent, buildCondition(), index));
    }

    private void cycleWeekday() {
        cycleIndex = (cycleIndex + 1) % WEEKDAYS.length;
        syncFromBoxes();
        Minecraft.m_91087_().m_91152_(new NpcQuestConditionEditScreen(parent, buildCondition(), index));
    }

    /**
     * Surrounding spaces are trimmed, so " 12 " parses to 12; empty or non-numeric text gives
     * null.
     */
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

    private void syncFromBoxes() {
        if (stringBox != null) stringValue = stringBox.m_94155_();
        // Text that is not a number keeps the previous value; typing "abc" leaves intValue as it
        // was.
        if (intBox != null) intValue = parseIntOr(intBox.m_94155_(), intValue);
        if (intBox2 != null) intValue2 = parseIntOr(intBox2.m_94155_(), intValue2);
        // For cycled types, stringValue always comes from cycleIndex, since these types have no
        // string box.
        if (type == QuestConditionType.SEASON) stringValue = SEASONS[cycleIndex];
        else if (type == QuestConditionType.WEATHER) stringValue = WEATHERS[cycleIndex];
        else if (type == QuestConditionType.WEEKDAY) stringValue = WEEKDAYS[cycleIndex];
    }

    private NpcQuestCondition buildCondition() {
        return new NpcQuestCondition(type, stringValue, intValue, intValue2);
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        syncFromBoxes();
        // This screen does not switch screens on save; the parent rebuilds and shows its own list.
        parent.onConditionSaved(index, buildCondition());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Labels are drawn after the widgets in grey, at the heights recorded during layout.
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
