/*
 * Keeps a working copy of a condition list and shows one row per condition with edit and remove
 * buttons, plus an add button. Edits come back through onConditionSaved and removals through
 * remove. Both change the list and then open a new screen over it, because each row's buttons hold
 * a fixed index. Save passes a copy of the list to onSave, while back returns to backTarget and
 * drops the changes.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class NpcDialogueConditionsScreen extends ValviVanScreen {
   private static final int ROW_HEIGHT = 24;
   private static final int WIDTH = 340;
   private final Screen backTarget;
   private final Consumer<List<NpcDialogueCondition>> onSave;
   /**
    * Working list copied in the constructor; onConditionSaved and remove change it and pass it to
    * each replacement screen, which copies it again.
    */
   private final List<NpcDialogueCondition> conditions;
   private final List<String> labelTexts = new ArrayList<>();
   private final List<Integer> labelY = new ArrayList<>();
   private int labelX;
   private int panelLeft;
   private int panelTop;
   private int panelRight;
   private int panelBottom;

   public NpcDialogueConditionsScreen(Screen backTarget, List<NpcDialogueCondition> conditions, Consumer<List<NpcDialogueCondition>> onSave) {
      super(Component.m_237115_("valvivan.screen.conditions.title"));
      this.backTarget = backTarget;
      this.conditions = new ArrayList<>(conditions);
      this.onSave = onSave;
   }

   protected void m_7856_() {
      super.m_7856_();
      this.labelTexts.clear();
      this.labelY.clear();
      int left = this.f_96543_ / 2 - WIDTH / 2;
      this.labelX = left;
      // For example, three conditions give 38 + 72 + 30 + 10 = 150 pixels of content to centre,
      // with the top kept at least 10 down.
      int contentHeight = 38 + this.conditions.size() * ROW_HEIGHT + 30 + 10;
      int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
      int panelTopY = y;
      this.m_142416_(
         Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.goBack()).m_252987_(left, y, WIDTH / 2 - 5, 20).m_253136_()
      );
      this.m_142416_(
         Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> this.save())
            .m_252987_(left + WIDTH / 2 + 5, y, WIDTH / 2 - 5, 20)
            .m_253136_()
      );
      y += 26;
      this.addLabel(Component.m_237115_("valvivan.screen.conditions.all_must_match").getString(), left, y);
      y += 12;
      int rowY = y;

      for(int i = 0; i < this.conditions.size(); ++i) {
         NpcDialogueCondition condition = this.conditions.get(i);
         this.labelTexts.add(condition.describe().getString());
         // Text sits 6 pixels below the row top so it lines up with the 20-pixel buttons.
         this.labelY.add(rowY + 6);
         final int index = i;
         // Edit at left + 296 and remove at left + 320, each 20 wide, end flush with the 340-pixel
         // width.
         this.m_142416_(
            Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"), b -> this.openEdit(index))
               .m_252987_(left + WIDTH - 44, rowY, 20, 20)
               .m_253136_()
         );
         this.m_142416_(
            Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"), b -> this.remove(index))
               .m_252987_(left + WIDTH - 20, rowY, 20, 20)
               .m_253136_()
         );
         rowY += ROW_HEIGHT;
      }

      y = rowY;
      this.m_142416_(
         Button.m_253074_(Component.m_237115_("valvivan.gui.add_condition"), b -> this.addCondition()).m_252987_(left, y, WIDTH, 20).m_253136_()
      );
      y += 30;
      this.panelLeft = left - 12;
      this.panelTop = panelTopY - 12;
      this.panelRight = left + WIDTH + 12;
      this.panelBottom = y + 12;
   }

   /**
    * The x argument is ignored; every label is drawn at labelX.
    */
   private void addLabel(String text, int x, int y) {
      this.labelTexts.add(text);
      this.labelY.add(y);
   }

   private void openEdit(int index) {
      Minecraft.m_91087_().m_91152_(new NpcDialogueConditionEditScreen(this, this.conditions.get(index), index));
   }

   private void addCondition() {
      Minecraft.m_91087_().m_91152_(new NpcDialogueConditionTypeScreen(this));
   }

   /**
    * A non-negative index replaces that entry; a negative one, as the type screen passes for a new
    * condition, appends it.
    */
   public void onConditionSaved(int index, NpcDialogueCondition condition) {
      if (index >= 0) {
         this.conditions.set(index, condition);
      } else {
         this.conditions.add(condition);
      }

      Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this.backTarget, this.conditions, this.onSave));
   }

   /**
    * The screen is rebuilt because indices shift: removing entry 0 of [A, B] leaves B at 0, and
    * the old row-1 buttons would point past the end.
    */
   private void remove(int index) {
      this.conditions.remove(index);
      Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this.backTarget, this.conditions, this.onSave));
   }

   private void goBack() {
      Minecraft.m_91087_().m_91152_(this.backTarget);
   }

   private void save() {
      // onSave gets its own copy, so later changes to this list do not reach it.
      this.onSave.accept(new ArrayList<>(this.conditions));
   }

   public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
      this.m_280273_(guiGraphics);
      ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
      super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

      for(int i = 0; i < this.labelTexts.size(); ++i) {
         guiGraphics.m_280488_(this.f_96547_, this.labelTexts.get(i), this.labelX, this.labelY.get(i), 16777215);
      }
   }

   public boolean m_7043_() {
      return false;
   }
}
