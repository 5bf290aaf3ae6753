/*
 * Edits which service tabs an NPC profile offers, with a dialogue-condition list for every tab
 * except quests, a withdraw fee for banking, and a copper price plus a combat flag for following.
 * The current choices live in this screen's fields. Every button label is fixed when the layout is
 * built, so each toggle or condition edit builds a fresh instance carrying that state and makes it
 * current. Condition lists are edited in a separate conditions screen that hands its result back
 * through a callback. Save passes all values to the parent editor through onServicesUpdated, while
 * Back returns to the parent without reporting anything.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NpcServicesScreen extends ValviVanScreen {
    /**
     * Width of the banking and follow toggles, narrowed so a numeric box fits on the same row: 220
     * + a 10-pixel gap + the 70-pixel box = the 300-pixel column.
     */
    private static final int GIFT_BUTTON_WIDTH = 220;
    private static final int GIFT_DELTA_BOX_WIDTH = 70;

    /**
     * Editor that Back returns to and Save reports to; it is passed unchanged to every rebuilt
     * instance.
     */
    private final NpcProfileEditorScreen parent;
    private boolean propertiesTabEnabled;
    private List<NpcDialogueCondition> propertiesConditions;
    private boolean bankingTabEnabled;
    /**
     * Fee as it was when this instance was built; it fills the text box and is the fallback when
     * the typed text does not parse.
     */
    private final double initialWithdrawFeePercent;
    private List<NpcDialogueCondition> bankingConditions;
    private boolean shopTabEnabled;
    private List<NpcDialogueCondition> shopConditions;
    private boolean questManagerTabEnabled;
    private List<NpcDialogueCondition> questManagerConditions;
    private boolean inventoryTabEnabled;
    private List<NpcDialogueCondition> inventoryConditions;
    private boolean followTabEnabled;
    private List<NpcDialogueCondition> followConditions;
    /**
     * Price as it was when this instance was built, used the same way as the initial fee.
     */
    private final long initialFollowPriceCopper;
    private boolean followCombatEnabled;
    private boolean questsTabEnabled;
    /**
     * Created only during layout, so both are null until the screen is first initialised.
     */
    private EditBox withdrawFeePercentBox;
    private EditBox followPriceCopperBox;
    /**
     * Panel rectangle computed at the end of layout and drawn behind the widgets each frame.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    /**
     * Every condition list is copied into a new ArrayList, so edits made here and in the caller's
     * lists do not affect each other.
     */
    public NpcServicesScreen(
            NpcProfileEditorScreen parent,
            boolean propertiesTabEnabled,
            List<NpcDialogueCondition> propertiesConditions,
            boolean bankingTabEnabled,
            double withdrawFeePercent,
            List<NpcDialogueCondition> bankingConditions,
            boolean shopTabEnabled,
            List<NpcDialogueCondition> shopConditions,
            boolean questManagerTabEnabled,
            List<NpcDialogueCondition> questManagerConditions,
            boolean inventoryTabEnabled,
            List<NpcDialogueCondition> inventoryConditions,
            boolean followTabEnabled,
            List<NpcDialogueCondition> followConditions,
            long followPriceCopper,
            boolean followCombatEnabled,
            boolean questsTabEnabled
    ) {
        super(Component.m_237115_("valvivan.screen.services.title"));
        this.parent = parent;
        this.propertiesTabEnabled = propertiesTabEnabled;
        this.propertiesConditions = new ArrayList<>(propertiesConditions);
        this.bankingTabEnabled = bankingTabEnabled;
        this.initialWithdrawFeePercent = withdrawFeePercent;
        this.bankingConditions = new ArrayList<>(bankingConditions);
        this.shopTabEnabled = shopTabEnabled;
        this.shopConditions = new ArrayList<>(shopConditions);
        this.questManagerTabEnabled = questManagerTabEnabled;
        this.questManagerConditions = new ArrayList<>(questManagerConditions);
        this.inventoryTabEnabled = inventoryTabEnabled;
        this.inventoryConditions = new ArrayList<>(inventoryConditions);
        this.followTabEnabled = followTabEnabled;
        this.followConditions = new ArrayList<>(followConditions);
        this.initialFollowPriceCopper = followPriceCopper;
        this.followCombatEnabled = followCombatEnabled;
        this.questsTabEnabled = questsTabEnabled;
    }

    /**
     * Builds the layout top to bottom in a horizontally centred 300-pixel column. The step is 30
     * pixels after the Back/Save row and 26 pixels after each later row. Labels read the field
     * values once, here, which is why changes rebuild the screen instead of relabelling buttons.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_96543_ / 2 - 150;
        // Fourteen 26-pixel rows follow the 30-pixel button row: 30 + 14 × 26 = 394.
        int contentHeight = 394;
        // Centres the block vertically but never starts above y = 10. With a height of 480 it
        // starts at (480 − 394) / 2 = 43. With 300 the centred value −47 is raised to 10.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        // Remembered so the panel can begin 12 pixels above the first row.
        int panelTopY = y;

        // Back and Save split the first row into two 145-pixel buttons with a 10-pixel gap between
        // them.
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> this.goBack())
                .m_252987_(left, y, 145, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> this.saveAndBack())
                .m_252987_(left + 155, y, 145, 20)
                .m_253136_());
        y += 30;

        // The Yes or No argument is read once here. The click flips the field, and reopenSelf
        // rebuilds the screen so the label changes.
        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.properties_tab", this.propertiesTabEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.togglePropertiesTab())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        // Shows the current condition count, which is refreshed only when the conditions callback
        // rebuilds this screen.
        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.properties_conditions", this.propertiesConditions.size()),
                        b -> this.openPropertiesConditions())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.banking_tab", this.bankingTabEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.toggleBankingTab())
                .m_252987_(left, y, GIFT_BUTTON_WIDTH, 20)
                .m_253136_());
        // The fee box sits 10 pixels right of the narrowed banking toggle on the same row, so y is
        // not advanced between the two.
        this.withdrawFeePercentBox = new EditBox(this.f_96547_, left + GIFT_BUTTON_WIDTH + 10, y, GIFT_DELTA_BOX_WIDTH, 20, Component.m_237113_("Taxa de saque %"));
        // At most 6 characters can be typed.
        this.withdrawFeePercentBox.m_94199_(6);
        // formatPercent shows whole values without a decimal point, so an initial 5.0 appears as
        // "5".
        this.withdrawFeePercentBox.m_94144_(formatPercent(this.initialWithdrawFeePercent));
        this.m_142416_(this.withdrawFeePercentBox);
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.banking_conditions", this.bankingConditions.size()),
                        b -> this.openBankingConditions())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.shop_tab", this.shopTabEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.toggleShopTab())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.shop_conditions", this.shopConditions.size()),
                        b -> this.openShopConditions())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.quest_manager_tab", this.questManagerTabEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.toggleQuestManagerTab())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.quest_manager_conditions", this.questManagerConditions.size()),
                        b -> this.openQuestManagerConditions())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.inventory_tab", this.inventoryTabEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.toggleInventoryTab())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.inventory_conditions", this.inventoryConditions.size()),
                        b -> this.openInventoryConditions())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.follow_tab", this.followTabEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.toggleFollowTab())
                .m_252987_(left, y, GIFT_BUTTON_WIDTH, 20)
                .m_253136_());
        // The price box mirrors the fee box on the follow row. It accepts up to 10 characters and
        // starts with the price as a plain integer.
        this.followPriceCopperBox = new EditBox(this.f_96547_, left + GIFT_BUTTON_WIDTH + 10, y, GIFT_DELTA_BOX_WIDTH, 20, Component.m_237113_("Preco (cobre)"));
        this.followPriceCopperBox.m_94199_(10);
        this.followPriceCopperBox.m_94144_(Long.toString(this.initialFollowPriceCopper));
        this.m_142416_(this.followPriceCopperBox);
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.follow_conditions", this.followConditions.size()),
                        b -> this.openFollowConditions())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.follow_combat", this.followCombatEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.toggleFollowCombat())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("valvivan.profile_field.quests_tab", this.questsTabEnabled
                                ? Component.m_237115_("valvivan.gui.yes")
                                : Component.m_237115_("valvivan.gui.no")),
                        b -> this.toggleQuestsTab())
                .m_252987_(left, y, 300, 20)
                .m_253136_());
        y += 26;

        // The panel adds a 12-pixel margin around the column. Because y already includes the last
        // row's 26-pixel step, the bottom edge lies 394 + 12 pixels below the first row.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + 300 + 12;
        this.panelBottom = y + 12;
    }

    /**
     * Trims, parses and clamps negatives to 0, so " -3 " gives 0.0 and " 2.5 " gives 2.5. Text
     * that does not parse, such as an empty box or "abc", returns the fallback instead.
     */
    private static double parseDoubleOr(String value, double fallback) {
        try {
            return Math.max(0.0, Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Whole-number counterpart: "-40" gives 0 and "150" gives 150. "1.5", or a number beyond the
     * long range, fails to parse and returns the fallback.
     */
    private static long parseLongOr(String value, long fallback) {
        try {
            return Math.max(0L, Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Drops the fraction only when the value is whole, so 5.0 becomes "5" while 2.5 stays "2.5",
     * which keeps the text short for the 6-character fee box.
     */
    private static String formatPercent(double value) {
        return value == Math.floor(value)
                ? Long.toString((long) value)
                : Double.toString(value);
    }

    /**
     * Switches straight to the parent without calling onServicesUpdated, so unsaved toggles,
     * condition edits and typed values are dropped.
     */
    private void goBack() {
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    /**
     * Each toggle flips one field and rebuilds the screen so its Yes/No label updates.
     */
    private void togglePropertiesTab() {
        this.propertiesTabEnabled = !this.propertiesTabEnabled;
        reopenSelf();
    }

    /**
     * Opens the conditions editor with this screen as its parent and a callback that stores the
     * result. The same pattern repeats for banking, shop, quest manager, inventory and follow.
     */
    private void openPropertiesConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, this.propertiesConditions, this::onPropertiesConditionsUpdated));
    }

    /**
     * Runs on this instance, whose text boxes still hold what was typed before the conditions
     * screen opened. It stores a private copy of the list and rebuilds, which refreshes the count
     * label and keeps the typed fee and price.
     */
    private void onPropertiesConditionsUpdated(List<NpcDialogueCondition> updated) {
        this.propertiesConditions = new ArrayList<>(updated);
        reopenSelf();
    }

    private void toggleBankingTab() {
        this.bankingTabEnabled = !this.bankingTabEnabled;
        reopenSelf();
    }

    private void openBankingConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, this.bankingConditions, this::onBankingConditionsUpdated));
    }

    private void onBankingConditionsUpdated(List<NpcDialogueCondition> updated) {
        this.bankingConditions = new ArrayList<>(updated);
        reopenSelf();
    }

    private void toggleShopTab() {
        this.shopTabEnabled = !this.shopTabEnabled;
        reopenSelf();
    }

    private void openShopConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, this.shopConditions, this::onShopConditionsUpdated));
    }

    private void onShopConditionsUpdated(List<NpcDialogueCondition> updated) {
        this.shopConditions = new ArrayList<>(updated);
        reopenSelf();
    }

    private void toggleQuestManagerTab() {
        this.questManagerTabEnabled = !this.questManagerTabEnabled;
        reopenSelf();
    }

    private void openQuestManagerConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, this.questManagerConditions, this::onQuestManagerConditionsUpdated));
    }

    private void onQuestManagerConditionsUpdated(List<NpcDialogueCondition> updated) {
        this.questManagerConditions = new ArrayList<>(updated);
        reopenSelf();
    }

    private void toggleInventoryTab() {
        this.inventoryTabEnabled = !this.inventoryTabEnabled;
        reopenSelf();
    }

    private void openInventoryConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, this.inventoryConditions, this::onInventoryConditionsUpdated));
    }

    private void onInventoryConditionsUpdated(List<NpcDialogueCondition> updated) {
        this.inventoryConditions = new ArrayList<>(updated);
        reopenSelf();
    }

    private void toggleFollowTab() {
        this.followTabEnabled = !this.followTabEnabled;
        reopenSelf();
    }

    private void openFollowConditions() {
        Minecraft.m_91087_().m_91152_(new NpcDialogueConditionsScreen(this, this.followConditions, this::onFollowConditionsUpdated));
    }

    private void onFollowConditionsUpdated(List<NpcDialogueCondition> updated) {
        this.followConditions = new ArrayList<>(updated);
        reopenSelf();
    }

    private void toggleFollowCombat() {
        this.followCombatEnabled = !this.followCombatEnabled;
        reopenSelf();
    }

    private void toggleQuestsTab() {
        this.questsTabEnabled = !this.questsTabEnabled;
        reopenSelf();
    }

    /**
     * Typed fee and price are parsed here and become the new instance's initial values, so
     * unparseable text falls back to the last accepted value. For example, a fee box holding "abc"
     * with an initial fee of 5 reopens showing "5". The null checks cover a call made before
     * layout has created the boxes.
     */
    private void reopenSelf() {
        double withdrawFeePercent = this.withdrawFeePercentBox != null
                ? parseDoubleOr(this.withdrawFeePercentBox.m_94155_(), this.initialWithdrawFeePercent)
                : this.initialWithdrawFeePercent;
        long followPriceCopper = this.followPriceCopperBox != null
                ? parseLongOr(this.followPriceCopperBox.m_94155_(), this.initialFollowPriceCopper)
                : this.initialFollowPriceCopper;
        // The parent is passed on unchanged, so Back and Save on the rebuilt screen still reach
        // the same editor, and the constructor copies the lists again.
        Minecraft.m_91087_().m_91152_(new NpcServicesScreen(
                this.parent,
                this.propertiesTabEnabled,
                this.propertiesConditions,
                this.bankingTabEnabled,
                withdrawFeePercent,
                this.bankingConditions,
                this.shopTabEnabled,
                this.shopConditions,
                this.questManagerTabEnabled,
                this.questManagerConditions,
                this.inventoryTabEnabled,
                this.inventoryConditions,
                this.followTabEnabled,
                this.followConditions,
                followPriceCopper,
                this.followCombatEnabled,
                this.questsTabEnabled
        ));
    }

    /**
     * Uses the same parsing and fallbacks as reopenSelf. There is no null check because the Save
     * button is created in the same layout pass as both boxes. This method itself does not switch
     * screens.
     */
    private void saveAndBack() {
        double withdrawFeePercent = parseDoubleOr(this.withdrawFeePercentBox.m_94155_(), this.initialWithdrawFeePercent);
        long followPriceCopper = parseLongOr(this.followPriceCopperBox.m_94155_(), this.initialFollowPriceCopper);
        this.parent.onServicesUpdated(
                this.propertiesTabEnabled,
                this.propertiesConditions,
                this.bankingTabEnabled,
                withdrawFeePercent,
                this.bankingConditions,
                this.shopTabEnabled,
                this.shopConditions,
                this.questManagerTabEnabled,
                this.questManagerConditions,
                this.inventoryTabEnabled,
                this.inventoryConditions,
                this.followTabEnabled,
                this.followConditions,
                followPriceCopper,
                this.followCombatEnabled,
                this.questsTabEnabled
        );
    }

    /**
     * Background first, then the panel, then super draws the widgets, so buttons and boxes stay on
     * top of the panel.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
