/*
 * Lists every condition type as a grid of buttons, each bound to a starter condition. Choosing one
 * opens the edit screen with index -1, so the parent list screen appends the result when it is
 * saved. Back returns to that parent without adding anything.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcDialogueConditionTypeScreen extends ValviVanScreen {
   private static final int COLUMNS = 3;
   private static final int COL_WIDTH = 150;
   private final NpcDialogueConditionsScreen parent;
   private int panelLeft;
   private int panelTop;
   private int panelRight;
   private int panelBottom;

   public NpcDialogueConditionTypeScreen(NpcDialogueConditionsScreen parent) {
      super(Component.m_237115_("valvivan.screen.condition_type.title"));
      this.parent = parent;
   }

   protected void m_7856_() {
      super.m_7856_();
      // keys and defaults are parallel: entry i gives both the translation key for button i and
      // the condition it starts with. Both arrays must keep the same order and length (26 each),
      // or the loop pairs a label with the wrong condition or runs past the end.
      String[] keys = new String[]{
         "friendship_min",
         "friendship_max",
         "best_friend",
         "dating",
         "soulmate",
         "married",
         "quest_active",
         "quest_completed",
         "quest_failed",
         "time_of_day",
         "weather",
         "season",
         "weekday",
         "routine_active",
         "biome",
         "dimension",
         "near_coordinates",
         "inside_home",
         "outside_home",
         "has_item",
         "has_advancement",
         "has_scoreboard",
         "has_tag",
         "min_level",
         "uses_per_day",
         "uses_total"
      };
      // The cycle types start on the first entry of the edit screen's option arrays. The home
      // types start with radius 16 and the use limits with 1. nearCoordinates starts with no
      // position, leaving its coordinate boxes empty.
      NpcDialogueCondition[] defaults = new NpcDialogueCondition[]{
         NpcDialogueCondition.friendshipMin(0),
         NpcDialogueCondition.friendshipMax(999999),
         NpcDialogueCondition.bestFriend(),
         NpcDialogueCondition.dating(),
         NpcDialogueCondition.soulmate(),
         NpcDialogueCondition.married(),
         NpcDialogueCondition.questActive(""),
         NpcDialogueCondition.questCompleted(""),
         NpcDialogueCondition.questFailed(""),
         NpcDialogueCondition.timeOfDay("MANHA"),
         NpcDialogueCondition.weather("LIMPO"),
         NpcDialogueCondition.season("ANY"),
         NpcDialogueCondition.weekday("ANY"),
         NpcDialogueCondition.routineActive(""),
         NpcDialogueCondition.biome("minecraft:plains"),
         NpcDialogueCondition.dimension("minecraft:overworld"),
         NpcDialogueCondition.nearCoordinates(null, 5),
         NpcDialogueCondition.insideHome(16),
         NpcDialogueCondition.outsideHome(16),
         NpcDialogueCondition.hasItem("", 1),
         NpcDialogueCondition.hasAdvancement(""),
         NpcDialogueCondition.hasScoreboard("", 0),
         NpcDialogueCondition.hasTag(""),
         NpcDialogueCondition.minLevel(0),
         NpcDialogueCondition.usesPerDay(1),
         NpcDialogueCondition.usesTotal(1)
      };
      // Three 150-pixel columns spaced 160 apart fill 470 pixels: 0–150, 160–310 and 320–470 from
      // left.
      int gridWidth = 470;
      int left = this.f_96543_ / 2 - gridWidth / 2;
      // Ceiling division: 26 keys over 3 columns give (26 + 2) / 3 = 9 rows, so contentHeight is 9
      // * 30 + 30 + 10 = 310.
      int rows = (keys.length + COLUMNS - 1) / COLUMNS;
      int contentHeight = rows * 30 + 30 + 10;
      int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
      int panelTopY = y;

      for(int i = 0; i < keys.length; ++i) {
         int col = i % COLUMNS;
         int row = i / COLUMNS;
         int bx = left + col * 160;
         int by = y + row * 30;
         // Copied into a local on each iteration so each lambda captures its own condition rather
         // than the loop index.
         NpcDialogueCondition def = defaults[i];
         this.m_142416_(
            Button.m_253074_(Component.m_237115_("valvivan.condition_type." + keys[i]), b -> this.choose(def))
               .m_252987_(bx, by, COL_WIDTH, 20)
               .m_253136_()
         );
      }

      y += rows * 30;
      this.m_142416_(
         Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.goBack()).m_252987_(left, y, gridWidth, 20).m_253136_()
      );
      y += 30;
      this.panelLeft = left - 12;
      this.panelTop = panelTopY - 12;
      this.panelRight = left + gridWidth + 12;
      this.panelBottom = y + 12;
   }

   /**
    * Index -1 marks the condition as new, so onConditionSaved appends it.
    */
   private void choose(NpcDialogueCondition defaultCondition) {
      Minecraft.m_91087_()
         .m_91152_(new NpcDialogueConditionEditScreen(this.parent, defaultCondition, -1));
   }

   private void goBack() {
      Minecraft.m_91087_().m_91152_(this.parent);
   }

   public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
      this.m_280273_(guiGraphics);
      ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
      super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
   }

   public boolean m_7043_() {
      return false;
   }
}
