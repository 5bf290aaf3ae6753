/*
 * Edits one dialogue condition in a panel whose fields depend on its type. The constructor copies
 * the condition's values into fields. m_7856_ lays out labels, boxes or cycle buttons for that
 * type. syncFromBoxes reads the widgets back before buildCondition assembles a new condition.
 * Cycling a choice or taking the player's position does not patch the open screen; it opens a
 * fresh copy built from the synced values, so each rebuild starts from the fields alone. Save
 * hands the result and its index to the parent list screen, while back returns to it without
 * changes.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.DialogueConditionType;
import com.valvivan.mod.data.dialogue.NpcDialogueCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class NpcDialogueConditionEditScreen extends ValviVanScreen {
   private static final int WIDTH = 280;
   /**
    * The four option arrays hold the stored string values for the cycle-button types; a
    * condition's stringValue must match one entry exactly, case included, or the screen opens on
    * entry 0.
    */
   private static final String[] SEASONS = new String[]{"ANY", "SPRING", "SUMMER", "AUTUMN", "WINTER"};
   private static final String[] WEATHERS = new String[]{"LIMPO", "CHUVA", "TEMPESTADE", "NEVE"};
   private static final String[] TIMES = new String[]{"MANHA", "TARDE", "NOITE"};
   private static final String[] WEEKDAYS = new String[]{"ANY", "DOMINGO", "SEGUNDA", "TERCA", "QUARTA", "QUINTA", "SEXTA", "SABADO"};
   private final NpcDialogueConditionsScreen parent;
   private final DialogueConditionType type;
   /**
    * Position of the condition in the parent's list, or a negative value for a new condition,
    * which onConditionSaved appends instead of replacing.
    */
   private final int index;
   private String stringValue;
   private int intValue;
   /**
    * intValue2 is never shown or edited here; it is only carried from the incoming condition into
    * buildCondition.
    */
   private int intValue2;
   private BlockPos pos;
   private EditBox stringBox;
   private EditBox intBox;
   private EditBox xBox;
   private EditBox yBox;
   private EditBox zBox;
   /**
    * Index into whichever option array matches the type; it stays 0 and unused for the other
    * types.
    */
   private int cycleIndex;
   /**
    * labelTexts and labelY are parallel lists filled during layout and drawn after the widgets in
    * m_88315_; entry i of one belongs to entry i of the other.
    */
   private final List<String> labelTexts = new ArrayList<>();
   private final List<Integer> labelY = new ArrayList<>();
   private int labelX;
   private int panelLeft;
   private int panelTop;
   private int panelRight;
   private int panelBottom;

   public NpcDialogueConditionEditScreen(NpcDialogueConditionsScreen parent, NpcDialogueCondition condition, int index) {
      super(Component.m_237115_("valvivan.gui.condition"));
      this.parent = parent;
      this.type = condition.type();
      this.index = index;
      // A null string becomes empty so the text boxes and indexOf never see null.
      this.stringValue = condition.stringValue() == null ? "" : condition.stringValue();
      this.intValue = condition.intValue();
      this.intValue2 = condition.intValue2();
      this.pos = condition.pos();
      // For the four cycle types the stored string selects the starting option, e.g. WEATHER with
      // "NEVE" gives cycleIndex 3.
      if (this.type == DialogueConditionType.SEASON) {
         this.cycleIndex = indexOf(SEASONS, this.stringValue);
      } else if (this.type == DialogueConditionType.WEATHER) {
         this.cycleIndex = indexOf(WEATHERS, this.stringValue);
      } else if (this.type == DialogueConditionType.TIME_OF_DAY) {
         this.cycleIndex = indexOf(TIMES, this.stringValue);
      } else if (this.type == DialogueConditionType.WEEKDAY) {
         this.cycleIndex = indexOf(WEEKDAYS, this.stringValue);
      }
   }

   /**
    * Linear lookup returning the first exact match; a missing or unknown value yields 0, so a
    * SEASON stored as "FOO" opens as "ANY" and is saved as "ANY" once synced.
    */
   private static int indexOf(String[] values, String value) {
      for(int i = 0; i < values.length; ++i) {
         if (values[i].equals(value)) {
            return i;
         }
      }

      return 0;
   }

   protected void m_7856_() {
      super.m_7856_();
      // Both label lists are cleared first because layout appends to them and would otherwise
      // duplicate every label each time it runs.
      this.labelTexts.clear();
      this.labelY.clear();
      int left = this.f_96543_ / 2 - WIDTH / 2;
      this.labelX = left;
      // The row count only sizes the vertical centring: NEAR_COORDINATES and every type not listed
      // get 2, and the four relationship types get 1, matching their lack of any field below the
      // description label.
      int rows = this.type == DialogueConditionType.NEAR_COORDINATES
         ? 2
         : (
            this.type == DialogueConditionType.BEST_FRIEND
                  || this.type == DialogueConditionType.DATING
                  || this.type == DialogueConditionType.SOULMATE
                  || this.type == DialogueConditionType.MARRIED
               ? 1
               : 2
         );
      // For example, two rows give 38 + 64 + 10 = 112 pixels, so on a screen 240 high the panel
      // starts at (240 - 112) / 2 = 64; the max keeps the top at least 10 pixels down on short
      // screens.
      int contentHeight = 38 + rows * 32 + 10;
      int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
      int panelTopY = y;
      // Back and save split the 280-pixel width: each is 135 wide, at left and left + 145, leaving
      // a 10-pixel gap.
      this.m_142416_(
         Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.goBack()).m_252987_(left, y, WIDTH / 2 - 5, 20).m_253136_()
      );
      this.m_142416_(
         Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> this.save())
            .m_252987_(left + WIDTH / 2 + 5, y, WIDTH / 2 - 5, 20)
            .m_253136_()
      );
      y += 26;
      this.addLabel(this.describeType().getString(), y);
      y += 12;
      // Each case adds its label, moves down 10, places its widgets and moves down 22; types
      // without a case, such as the relationship ones, add nothing below the description.
      switch(this.type) {
         case FRIENDSHIP_MIN:
            this.addLabel(Component.m_237115_("valvivan.field.friendship_min").getString(), y);
            y += 10;
            this.intBox = this.intRow(left, y, this.intValue);
            y += 22;
            break;
         case FRIENDSHIP_MAX:
            this.addLabel(Component.m_237115_("valvivan.field.friendship_max").getString(), y);
            y += 10;
            this.intBox = this.intRow(left, y, this.intValue);
            y += 22;
            break;
         case QUEST_ACTIVE:
         case QUEST_COMPLETED:
         case QUEST_FAILED:
            this.addLabel(Component.m_237115_("valvivan.field.quest_id_or_any").getString(), y);
            y += 10;
            this.stringBox = this.textRow(left, y);
            y += 22;
            break;
         // The cycle types show the current option as a full-width button whose text is fixed at
         // creation, so cycling has to reopen the screen to change what it shows.
         case TIME_OF_DAY:
            this.m_142416_(
               Button.m_253074_(ValueLabels.timeOfDay(TIMES[this.cycleIndex]), b -> this.cycleTime()).m_252987_(left, y, WIDTH, 20).m_253136_()
            );
            y += 22;
            break;
         case WEATHER:
            this.m_142416_(
               Button.m_253074_(ValueLabels.weather(WEATHERS[this.cycleIndex]), b -> this.cycleWeather()).m_252987_(left, y, WIDTH, 20).m_253136_()
            );
            y += 22;
            break;
         case SEASON:
            this.m_142416_(
               Button.m_253074_(ValueLabels.season(SEASONS[this.cycleIndex]), b -> this.cycleSeason()).m_252987_(left, y, WIDTH, 20).m_253136_()
            );
            y += 22;
            break;
         case WEEKDAY:
            this.m_142416_(
               Button.m_253074_(ValueLabels.weekday(WEEKDAYS[this.cycleIndex]), b -> this.cycleWeekday()).m_252987_(left, y, WIDTH, 20).m_253136_()
            );
            y += 22;
            break;
         case ROUTINE_ACTIVE:
            this.addLabel(Component.m_237115_("valvivan.field.routine_name_or_any").getString(), y);
            y += 10;
            this.stringBox = this.textRow(left, y);
            y += 22;
            break;
         case BIOME:
            this.addLabel(Component.m_237115_("valvivan.field.biome_id").getString(), y);
            y += 10;
            this.stringBox = this.textRow(left, y);
            y += 22;
            break;
         case DIMENSION:
            this.addLabel(Component.m_237115_("valvivan.field.dimension_id").getString(), y);
            y += 10;
            this.stringBox = this.textRow(left, y);
            y += 22;
            break;
         case NEAR_COORDINATES:
            this.addLabel(Component.m_237115_("valvivan.field.position_xyz").getString(), y);
            y += 10;
            // Three 60-pixel coordinate boxes sit 65 pixels apart, and the current-position button
            // fills the remaining 85 pixels from left + 195.
            this.xBox = this.coordBox(left, y, 0);
            this.yBox = this.coordBox(left + 65, y, 1);
            this.zBox = this.coordBox(left + 130, y, 2);
            this.m_142416_(
               Button.m_253074_(Component.m_237115_("valvivan.gui.use_current_pos"), b -> this.useCurrentPos())
                  .m_252987_(left + 195, y, WIDTH - 195, 20)
                  .m_253136_()
            );
            y += 22;
            this.addLabel(Component.m_237115_("valvivan.field.radius_blocks").getString(), y);
            y += 10;
            // A radius of 0 or less is shown as 1; the field only takes that value once
            // syncFromBoxes parses the box on save or rebuild.
            this.intBox = this.intRow(left, y, Math.max(1, this.intValue));
            y += 22;
            break;
         case INSIDE_HOME:
         case OUTSIDE_HOME:
            this.addLabel(Component.m_237115_("valvivan.field.radius_around_home").getString(), y);
            y += 10;
            // A non-positive home radius is shown as 16, so saving an untouched condition stored
            // with intValue 0 writes 16.
            this.intBox = this.intRow(left, y, this.intValue > 0 ? this.intValue : 16);
            y += 22;
            break;
         case HAS_ITEM:
            this.addLabel(Component.m_237115_("valvivan.field.item_id_quantity").getString(), y);
            y += 10;
            // Item and scoreboard types put a 210-pixel text box and a 65-pixel number box on one
            // row, ending at left + 280.
            this.stringBox = new EditBox(this.f_96547_, left, y, 210, 20, Component.m_237113_("Item"));
            this.stringBox.m_94199_(256);
            this.stringBox.m_94144_(this.stringValue);
            this.m_142416_(this.stringBox);
            this.intBox = new EditBox(this.f_96547_, left + WIDTH - 65, y, 65, 20, Component.m_237113_("Qtd"));
            this.intBox.m_94144_(Integer.toString(Math.max(1, this.intValue)));
            this.m_142416_(this.intBox);
            y += 22;
            break;
         case HAS_ADVANCEMENT:
            this.addLabel(Component.m_237115_("valvivan.field.advancement_id").getString(), y);
            y += 10;
            this.stringBox = this.textRow(left, y);
            y += 22;
            break;
         case HAS_SCOREBOARD:
            this.addLabel(Component.m_237115_("valvivan.field.scoreboard_objective_value").getString(), y);
            y += 10;
            this.stringBox = new EditBox(this.f_96547_, left, y, 210, 20, Component.m_237113_("Objetivo"));
            this.stringBox.m_94144_(this.stringValue);
            this.m_142416_(this.stringBox);
            this.intBox = new EditBox(this.f_96547_, left + WIDTH - 65, y, 65, 20, Component.m_237113_("Valor"));
            this.intBox.m_94144_(Integer.toString(this.intValue));
            this.m_142416_(this.intBox);
            y += 22;
            break;
         case HAS_TAG:
            this.addLabel(Component.m_237115_("valvivan.field.player_tag_name").getString(), y);
            y += 10;
            this.stringBox = this.textRow(left, y);
            y += 22;
            break;
         case MIN_LEVEL:
            this.addLabel(Component.m_237115_("valvivan.field.min_xp_level").getString(), y);
            y += 10;
            this.intBox = this.intRow(left, y, this.intValue);
            y += 22;
            break;
         case USES_PER_DAY:
            this.addLabel(Component.m_237115_("valvivan.field.max_uses_per_day").getString(), y);
            y += 10;
            // Use limits show 1 when the stored count is 0 or less, so a new limit never opens as
            // zero.
            this.intBox = this.intRow(left, y, this.intValue > 0 ? this.intValue : 1);
            y += 22;
            break;
         case USES_TOTAL:
            this.addLabel(Component.m_237115_("valvivan.field.max_uses_total").getString(), y);
            y += 10;
            this.intBox = this.intRow(left, y, this.intValue > 0 ? this.intValue : 1);
            y += 22;
      }

      this.panelLeft = left - 12;
      this.panelTop = panelTopY - 12;
      // The panel extends 12 pixels past the content on every side.
      this.panelRight = left + WIDTH + 12;
      this.panelBottom = y + 12;
   }

   /**
    * Full-width text box prefilled with stringValue and added through m_142416_, which returns the
    * box so callers can keep it for syncFromBoxes.
    */
   private EditBox textRow(int x, int y) {
      EditBox box = new EditBox(this.f_96547_, x, y, WIDTH, 20, Component.m_237113_("Valor"));
      box.m_94199_(256);
      box.m_94144_(this.stringValue);
      return this.m_142416_(box);
   }

   /**
    * Full-width number box showing the given value, which may be a display default rather than
    * intValue.
    */
   private EditBox intRow(int x, int y, int value) {
      EditBox box = new EditBox(this.f_96547_, x, y, WIDTH, 20, Component.m_237113_("Valor"));
      box.m_94144_(Integer.toString(value));
      return this.m_142416_(box);
   }

   /**
    * Axis 0, 1 and 2 pick X, Y or Z for both the hint and the coordinate read from pos; with a
    * null pos the box starts empty.
    */
   private EditBox coordBox(int x, int y, int axis) {
      EditBox box = new EditBox(this.f_96547_, x, y, 60, 20, Component.m_237113_("Coord"));
      box.m_257771_(Component.m_237113_(axis == 0 ? "X" : (axis == 1 ? "Y" : "Z")));
      if (this.pos != null) {
         int value = axis == 0 ? this.pos.m_123341_() : (axis == 1 ? this.pos.m_123342_() : this.pos.m_123343_());
         box.m_94144_(Integer.toString(value));
      }

      return this.m_142416_(box);
   }

   /**
    * Labels share the single labelX column, so only their y is stored.
    */
   private void addLabel(String text, int y) {
      this.labelTexts.add(text);
      this.labelY.add(y);
   }

   private Component describeType() {
      // The key comes from the enum name, e.g. NEAR_COORDINATES gives
      // "valvivan.condition_help.near_coordinates", so renaming a constant needs a matching
      // translation key.
      return Component.m_237115_("valvivan.condition_help." + this.type.name().toLowerCase(Locale.ROOT));
   }

   /**
    * Each of the four cycle methods advances and wraps its index, e.g. WEEKDAYS has 8 entries so
    * index 7 goes to 0. It then syncs, so stringValue takes the new option before the replacement
    * screen is built from it.
    */
   private void cycleSeason() {
      this.cycleIndex = (this.cycleIndex + 1) % SEASONS.length;
      this.syncFromBoxes();
      Minecraft.m_91087_()
         .m_91152_(new NpcDialogueConditionEditScreen(this.parent, this.buildCondition(), this.index));
   }

   private void cycleWeather() {
      this.cycleIndex = (this.cycleIndex + 1) % WEATHERS.length;
      this.syncFromBoxes();
      Minecraft.m_91087_()
         .m_91152_(new NpcDialogueConditionEditScreen(this.parent, this.buildCondition(), this.index));
   }

   private void cycleTime() {
      this.cycleIndex = (this.cycleIndex + 1) % TIMES.length;
      this.syncFromBoxes();
      Minecraft.m_91087_()
         .m_91152_(new NpcDialogueConditionEditScreen(this.parent, this.buildCondition(), this.index));
   }

   private void cycleWeekday() {
      this.cycleIndex = (this.cycleIndex + 1) % WEEKDAYS.length;
      this.syncFromBoxes();
      Minecraft.m_91087_()
         .m_91152_(new NpcDialogueConditionEditScreen(this.parent, this.buildCondition(), this.index));
   }

   private void useCurrentPos() {
      // Does nothing when f_96541_ or its player is null. Otherwise it syncs first so a typed
      // radius survives, then overwrites the pos that syncing just read from the coordinate boxes.
      LocalPlayer player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
      if (player != null) {
         this.syncFromBoxes();
         this.pos = player.m_20183_();
         Minecraft.m_91087_()
            .m_91152_(new NpcDialogueConditionEditScreen(this.parent, this.buildCondition(), this.index));
      }
   }

   /**
    * Trims before parsing, so " 42 " gives 42, while empty, non-numeric or out-of-range text gives
    * null instead of throwing.
    */
   private static Integer parseIntOrNull(String value) {
      try {
         return Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
         return null;
      }
   }

   /**
    * On bad input the previous value is kept: an INSIDE_HOME condition stored with 0 and box text
    * "abc" stays 0, even though 16 was shown.
    */
   private static int parseIntOr(String value, int fallback) {
      Integer parsed = parseIntOrNull(value);
      return parsed == null ? fallback : parsed;
   }

   /**
    * Copies widget contents into the fields; boxes not built for this type are null and skipped,
    * so their fields keep the incoming values.
    */
   private void syncFromBoxes() {
      if (this.stringBox != null) {
         this.stringValue = this.stringBox.m_94155_();
      }

      if (this.intBox != null) {
         this.intValue = parseIntOr(this.intBox.m_94155_(), this.intValue);
      }

      // The position is all or nothing: if any of the three boxes fails to parse, pos becomes null
      // rather than keeping the old coordinates.
      if (this.xBox != null && this.yBox != null && this.zBox != null) {
         Integer x = parseIntOrNull(this.xBox.m_94155_());
         Integer y = parseIntOrNull(this.yBox.m_94155_());
         Integer z = parseIntOrNull(this.zBox.m_94155_());
         this.pos = x != null && y != null && z != null ? new BlockPos(x, y, z) : null;
      }

      // Cycle types take their string from cycleIndex last, overriding anything read above.
      if (this.type == DialogueConditionType.SEASON) {
         this.stringValue = SEASONS[this.cycleIndex];
      } else if (this.type == DialogueConditionType.WEATHER) {
         this.stringValue = WEATHERS[this.cycleIndex];
      } else if (this.type == DialogueConditionType.TIME_OF_DAY) {
         this.stringValue = TIMES[this.cycleIndex];
      } else if (this.type == DialogueConditionType.WEEKDAY) {
         this.stringValue = WEEKDAYS[this.cycleIndex];
      }
   }

   private NpcDialogueCondition buildCondition() {
      return new NpcDialogueCondition(this.type, this.stringValue, this.intValue, this.intValue2, this.pos);
   }

   /**
    * Leaves the parent untouched, so edits made here are discarded.
    */
   private void goBack() {
      Minecraft.m_91087_().m_91152_(this.parent);
   }

   /**
    * Syncs first so the condition reflects the widgets; the parent then replaces or appends it and
    * opens a fresh list screen.
    */
   private void save() {
      this.syncFromBoxes();
      this.parent.onConditionSaved(this.index, this.buildCondition());
   }

   /**
    * Draws the background and panel before super so the widgets sit on the panel, then draws the
    * labels last on top.
    */
   public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
      this.m_280273_(guiGraphics);
      ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
      super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

      for(int i = 0; i < this.labelTexts.size(); ++i) {
         guiGraphics.m_280488_(this.f_96547_, this.labelTexts.get(i), this.labelX, this.labelY.get(i), 11184810);
      }
   }

   public boolean m_7043_() {
      return false;
   }
}
