/*
 * Holds a client-side working copy of one NPC's whole configuration and shows it as a panel: a
 * name box, a colour swatch, save and delete buttons, a skin preview, and a two-column grid of
 * buttons that open sub-editor screens. Each sub-editor gets this screen plus its slice of the
 * state, and the public set... and on...Updated methods store edits back here. saveNow packs every
 * field into one SaveNpcEditorPacket, so these fields are what gets sent. Nothing reaches the
 * server until saveNow runs, and name is only current once the text from nameBox has been copied
 * into it.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;
import com.valvivan.mod.data.npc.NpcCombatMode;
import com.valvivan.mod.data.npc.NpcRelationshipConfig;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.NpcTargetSummary;
import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.network.DeleteNpcPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcEditorPacket;
import com.valvivan.mod.network.RequestNpcInventoryPacket;
import com.valvivan.mod.network.SaveNpcEditorPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class NpcEditorScreen extends ValviVanScreen {
    /**
     * Identifies the NPC both for the preview lookup in the client world and in every outgoing
     * packet. It is final, so one screen instance always edits exactly one NPC.
     */
    private final int entityId;
    /**
     * Can lag behind nameBox while the screen is open; it is refreshed only when the layout or a
     * handler copies the box text into it. Unlike the profile strings, it is never turned from
     * null into an empty string.
     */
    private String name;
    private int nameColor;
    private String skinOverride;
    private String profession;
    private String mood;
    private String personality;
    /**
     * The list and config fields keep the references they were given and are replaced whole by the
     * on...Updated and set... methods; this class never edits their contents itself. None are
     * null-checked, so a null arrives in saveNow unchanged.
     */
    private List<NpcRoutineEntry> routines;
    private List<NpcQuestDefinition> quests;
    private List<NpcShopProduct> shopProducts;
    private List<NpcShopBuybackOffer> buybackOffers;
    private NpcRelationshipConfig relationshipConfig;
    private List<NpcDialogueEntry> dialogueEntries;
    private List<String> likedGiftItems;
    private List<String> dislikedGiftItems;
    private int likedGiftDelta;
    private int dislikedGiftDelta;
    private boolean propertiesTabEnabled;
    private List<NpcDialogueCondition> propertiesConditions;
    private boolean bankingTabEnabled;
    private List<NpcDialogueCondition> bankingConditions;
    private double withdrawFeePercent;
    private boolean shopTabEnabled;
    private List<NpcDialogueCondition> shopConditions;
    private boolean questManagerTabEnabled;
    private List<NpcDialogueCondition> questManagerConditions;
    private boolean inventoryTabEnabled;
    private List<NpcDialogueCondition> inventoryConditions;
    private boolean followTabEnabled;
    private List<NpcDialogueCondition> followConditions;
    /**
     * An amount in copper, passed through unchanged to the profile editor and to the save packet.
     */
    private long followPriceCopper;
    private boolean followCombatEnabled;
    private boolean questsTabEnabled;
    private String portraitImageId;
    private NpcCombatMode combatMode;
    private boolean immortal;
    private double retaliateHealthThresholdPercent;
    private int retaliateForgetMinutes;
    /**
     * Given once at construction and only read through getAvailableNpcTargets; saveNow does not
     * send it.
     */
    private final List<NpcTargetSummary> availableNpcTargets;
    private EditBox nameBox;
    /**
     * Recorded during layout so that render can paint the colour swatch inside the 20x20 button at
     * the same spot.
     */
    private int colorButtonX;
    private int colorButtonY;
    /**
     * The delete button's bounds, kept so render can draw the red overlay exactly over that
     * button.
     */
    private int excluirX;
    private int excluirY;
    private int excluirWidth;
    /**
     * Anchor for the entity drawing: the horizontal centre of the preview box and 10 pixels above
     * its bottom edge, set in the layout method.
     */
    private int previewX;
    private int previewY;
    private int previewBoxLeft;
    private int previewBoxTop;
    private int previewBoxSize;
    /**
     * Background panel bounds, computed at the end of the layout from the widget positions and
     * read by render.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcEditorScreen(int entityId,
                           String name,
                           int nameColor,
                           String skinOverride,
                           String profession,
                           String mood,
                           String personality,
                           List<NpcRoutineEntry> routines,
                           List<NpcQuestDefinition> quests,
                           List<NpcShopProduct> shopProducts,
                           List<NpcShopBuybackOffer> buybackOffers,
                           NpcRelationshipConfig relationshipConfig,
                           List<NpcDialogueEntry> dialogueEntries,
                           List<String> likedGiftItems,
                           List<String> dislikedGiftItems,
                           int likedGiftDelta,
                           int dislikedGiftDelta,
                           boolean propertiesTabEnabled,
                           boolean bankingTabEnabled,
                           double withdrawFeePercent,
                           boolean shopTabEnabled,
                           List<NpcDialogueCondition> shopConditions,
                           List<NpcDialogueCondition> propertiesConditions,
                           List<NpcDialogueCondition> bankingConditions,
                           boolean questManagerTabEnabled,
                           List<NpcDialogueCondition> questManagerConditions,
                           boolean inventoryTabEnabled,
                           List<NpcDialogueCondition> inventoryConditions,
                           boolean followTabEnabled,
                           List<NpcDialogueCondition> followConditions,
                           long followPriceCopper,
                           boolean followCombatEnabled,
                           boolean questsTabEnabled,
                           String portraitImageId,
                           NpcCombatMode combatMode,
                           boolean immortal,
                           double retaliateHealthThresholdPercent,
                           int retaliateForgetMinutes,
                           List<NpcTargetSummary> availableNpcTargets) {
        super(Component.m_237115_("valvivan.screen.editor.title"));
        this.entityId = entityId;
        this.name = name;
        this.nameColor = nameColor;
        // skinOverride, profession, mood, personality and portraitImageId are turned from null
        // into empty strings here and in their setters, so these five are never null in saveNow.
        this.skinOverride = skinOverride == null ? "" : skinOverride;
        this.profession = profession == null ? "" : profession;
        this.mood = mood == null ? "" : mood;
        this.personality = personality == null ? "" : personality;
        this.routines = routines;
        this.quests = quests;
        this.shopProducts = shopProducts;
        this.buybackOffers = buybackOffers;
        this.relationshipConfig = relationshipConfig;
        this.dialogueEntries = dialogueEntries;
        this.likedGiftItems = likedGiftItems;
        this.dislikedGiftItems = dislikedGiftItems;
        this.likedGiftDelta = likedGiftDelta;
        this.dislikedGiftDelta = dislikedGiftDelta;
        this.propertiesTabEnabled = propertiesTabEnabled;
        this.propertiesConditions = propertiesConditions;
        this.bankingTabEnabled = bankingTabEnabled;
        this.bankingConditions = bankingConditions;
        this.withdrawFeePercent = withdrawFeePercent;
        this.shopTabEnabled = shopTabEnabled;
        this.shopConditions = shopConditions;
        this.questManagerTabEnabled = questManagerTabEnabled;
        this.questManagerConditions = questManagerConditions;
        this.inventoryTabEnabled = inventoryTabEnabled;
        this.inventoryConditions = inventoryConditions;
        this.followTabEnabled = followTabEnabled;
        this.followConditions = followConditions;
        this.followPriceCopper = followPriceCopper;
        this.followCombatEnabled = followCombatEnabled;
        this.questsTabEnabled = questsTabEnabled;
        this.portraitImageId = portraitImageId == null ? "" : portraitImageId;
        this.combatMode = combatMode;
        this.immortal = immortal;
        this.retaliateHealthThresholdPercent = retaliateHealthThresholdPercent;
        this.retaliateForgetMinutes = retaliateForgetMinutes;
        this.availableNpcTargets = availableNpcTargets;
    }

    public int getEntityId() {
        return entityId;
    }

    public List<NpcTargetSummary> getAvailableNpcTargets() {
        return availableNpcTargets;
    }

    /**
     * Passes every packet accessor positionally in the constructor's parameter order. That order
     * puts shopConditions before propertiesConditions and bankingConditions, unlike the field
     * order. Several neighbours share the type List<NpcDialogueCondition>, so a swapped argument
     * still compiles.
     */
    public static void open(OpenNpcEditorPacket packet) {
        Minecraft.m_91087_()
                .m_91152_(new NpcEditorScreen(packet.entityId(), packet.name(), packet.nameColor(), packet.skinOverride(), packet.profession(),
                        packet.mood(), packet.personality(), packet.routines(), packet.quests(), packet.shopProducts(), packet.buybackOffers(),
                        packet.relationshipConfig(), packet.dialogueEntries(), packet.likedGiftItems(), packet.dislikedGiftItems(),
                        packet.likedGiftDelta(), packet.dislikedGiftDelta(), packet.propertiesTabEnabled(), packet.bankingTabEnabled(),
                        packet.withdrawFeePercent(), packet.shopTabEnabled(), packet.shopConditions(), packet.propertiesConditions(),
                        packet.bankingConditions(), packet.questManagerTabEnabled(), packet.questManagerConditions(),
                        packet.inventoryTabEnabled(), packet.inventoryConditions(), packet.followTabEnabled(),
                        packet.followConditions(),
                        packet.followPriceCopper(), packet.followCombatEnabled(), packet.questsTabEnabled(), packet.portraitImageId(),
                        packet.combatMode(), packet.immortal(), packet.retaliateHealthThresholdPercent(),
                        packet.retaliateForgetMinutes(),
                        packet.availableNpcTargets()));
    }

    /**
     * Only changes local state. The swatch shows the new colour on the next render, and the server
     * gets it only on the next saveNow.
     */
    public void setNameColor(int color) {
        this.nameColor = color;
    }

    /**
     * Uses the same null-to-empty rule as the constructor, so a null skin id from a picker becomes
     * an empty string.
     */
    public void setSkinOverride(String skinOverride) {
        this.skinOverride = skinOverride == null ? "" : skinOverride;
    }

    /**
     * All three profile strings are normalised together, so a caller may pass null for any of
     * them.
     */
    public void setProfile(String profession, String mood, String personality) {
        this.profession = profession == null ? "" : profession;
        this.mood = mood == null ? "" : mood;
        this.personality = personality == null ? "" : personality;
    }

    /**
     * Replaces the reference outright; the next openRoutine hands this new list to the routine
     * editor.
     */
    public void onRoutinesUpdated(List<NpcRoutineEntry> updated) {
        this.routines = updated;
    }

    public void onRelationshipConfigUpdated(NpcRelationshipConfig updated) {
        this.relationshipConfig = updated;
    }

    public void onDialogueEntriesUpdated(List<NpcDialogueEntry> updated) {
        this.dialogueEntries = updated;
    }

    /**
     * Stores both item lists and both deltas as given, with no range check on the deltas.
     */
    public void setGiftPreferences(List<String> likedGiftItems,
                                   List<String> dislikedGiftItems,
                                   int likedGiftDelta,
                                   int dislikedGiftDelta) {
        this.likedGiftItems = likedGiftItems;
        this.dislikedGiftItems = dislikedGiftItems;
        this.likedGiftDelta = likedGiftDelta;
        this.dislikedGiftDelta = dislikedGiftDelta;
    }

    /**
     * Each tab setter stores a visibility flag together with its own condition list; setBankingTab
     * below takes the fee before the conditions.
     */
    public void setPropertiesTab(boolean propertiesTabEnabled, List<NpcDialogueCondition> propertiesConditions) {
        this.propertiesTabEnabled = propertiesTabEnabled;
        this.propertiesConditions = propertiesConditions;
    }

    public void setBankingTab(boolean bankingTabEnabled,
                              double withdrawFeePercent,
                              List<NpcDialogueCondition> bankingConditions) {
        this.bankingTabEnabled = bankingTabEnabled;
        this.withdrawFeePercent = withdrawFeePercent;
        this.bankingConditions = bankingConditions;
    }

    public void setShopTab(boolean shopTabEnabled, List<NpcDialogueCondition> shopConditions) {
        this.shopTabEnabled = shopTabEnabled;
        this.shopConditions = shopConditions;
    }

    public void setQuestManagerTab(boolean questManagerTabEnabled, List<NpcDialogueCondition> questManagerConditions) {
        this.questManagerTabEnabled = questManagerTabEnabled;
        this.questManagerConditions = questManagerConditions;
    }

    public void setInventoryTab(boolean inventoryTabEnabled, List<NpcDialogueCondition> inventoryConditions) {
        this.inventoryTabEnabled = inventoryTabEnabled;
        this.inventoryConditions = inventoryConditions;
    }

    public void setFollowTab(boolean followTabEnabled,
                             List<NpcDialogueCondition> followConditions,
                             long followPriceCopper,
                             boolean followCombatEnabled) {
        this.followTabEnabled = followTabEnabled;
        this.followConditions = followConditions;
        this.followPriceCopper = followPriceCopper;
        this.followCombatEnabled = followCombatEnabled;
    }

    /**
     * The portrait id gets the null-to-empty rule, like the constructor.
     */
    public void setQuestsTabAndPortrait(boolean questsTabEnabled, String portraitImageId) {
        this.questsTabEnabled = questsTabEnabled;
        this.portraitImageId = portraitImageId == null ? "" : portraitImageId;
    }

    public void setCombatMode(NpcCombatMode combatMode) {
        this.combatMode = combatMode;
    }

    public void setImmortal(boolean immortal) {
        this.immortal = immortal;
    }

    /**
     * Both retaliation values are stored unvalidated and are sent back to the combat screen and in
     * saveNow.
     */
    public void setRetaliation(double retaliateHealthThresholdPercent, int retaliateForgetMinutes) {
        this.retaliateHealthThresholdPercent = retaliateHealthThresholdPercent;
        this.retaliateForgetMinutes = retaliateForgetMinutes;
    }

    @Override
    protected void m_7856_() {
        // The parent layout runs first; this method then adds every widget again, so the positions
        // below are recomputed each time it runs.
        super.m_7856_();

        int centerX = this.f_96543_ / 2;

        // Worked sizes: previewColumnHeight = 100 + 6 + 20 = 126, gridColumnHeight = 160,
        // contentHeight = 50 + max(126, 160) = 210. With f_96544_ = 400, top = (400 - 210) / 2 =
        // 95; with 200 it would be -5, so the max clamps it to 10.
        int previewBoxSize = 100;
        int previewColumnHeight = previewBoxSize + 6 + 20;
        int gridColumnHeight = 160;
        int contentHeight = 50 + Math.max(previewColumnHeight, gridColumnHeight);
        int top = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        // With gridLeft = left + 120 and two 145-pixel buttons plus a 10-pixel gap, the content
        // runs from centerX - 160 to centerX + 260.
        int left = centerX - 160;

        // The edit box is recreated from name each time this layout runs, so the typed text is
        // copied into name first, here and in the open... handlers before switching screens.
        if (nameBox != null) {
            name = nameBox.m_94155_();
        }
        nameBox = new EditBox(this.f_96547_, left, top, 150, 20, Component.m_237113_("Nome"));
        nameBox.m_257771_(Component.m_237115_("valvivan.editor.name_hint"));
        nameBox.m_94199_(64);
        nameBox.m_94144_(name);
        this.m_142416_(nameBox);

        // Colour button at left + 155, 20x20 with an empty label; render fills the 16x16 square
        // inside it with the current colour.
        colorButtonX = left + 155;
        colorButtonY = top;
        this.m_142416_(Button.m_253074_(Component.m_237119_(), button -> openColorPicker())
                .m_252987_(colorButtonX, colorButtonY, 20, 20)
                .m_253136_());

        // Save sits on the name row at left + 180, 90 wide; it copies the name box text and then
        // calls saveNow.
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), button -> save())
                .m_252987_(left + 180, top, 90, 20)
                .m_253136_());

        // Worked values: gridLeft = left + 120, rightEdge = left + 120 + 290 + 10 = left + 420,
        // excluirX = left + 330. The delete button therefore ends flush with the grid's right edge
        // on the name row.
        int gridLeft = left + previewBoxSize + 20;
        int buttonWidth = 145;
        int rightEdge = gridLeft + buttonWidth * 2 + 10;
        excluirWidth = 90;
        excluirX = rightEdge - excluirWidth;
        excluirY = top;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.editor.delete"), button -> confirmDelete())
                .m_252987_(excluirX, excluirY, excluirWidth, 20)
                .m_253136_());

        // The preview and the grid both start 30 pixels below the name row, leaving room for the
        // 20-pixel widgets.
        int panelsTop = top + 30;

        previewBoxLeft = left;
        previewBoxTop = panelsTop;
        this.previewBoxSize = previewBoxSize;
        // With a 100-pixel box this gives previewX = left + 50 and previewY = panelsTop + 90.
        previewX = previewBoxLeft + previewBoxSize / 2;
        previewY = previewBoxTop + previewBoxSize - 10;

        // The skin button sits 6 pixels under the preview box and has the box's width, 100.
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.editor.load_skin"), button -> openSkinPicker())
                .m_252987_(previewBoxLeft, previewBoxTop + previewBoxSize + 6, previewBoxSize, 20)
                .m_253136_());

        // The grid has five rows 30 pixels apart, each with two 145-pixel buttons; the second
        // column starts at gridLeft + 155.
        int gridY = panelsTop;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.quest_list.title"), button -> openQuests())
                .m_252987_(gridLeft, gridY, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.shop.title"), button -> openShop())
                .m_252987_(gridLeft + buttonWidth + 10, gridY, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.profile.title"), button -> openProfile())
                .m_252987_(gridLeft, gridY + 30, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.routine.title"), button -> openRoutine())
                .m_252987_(gridLeft + buttonWidth + 10, gridY + 30, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.relationship.title"), button -> openRelationship())
                .m_252987_(gridLeft, gridY + 60, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.quest_dialogue.title"), button -> openDialogues())
                .m_252987_(gridLeft + buttonWidth + 10, gridY + 60, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.editor.import"), button -> openImport())
                .m_252987_(gridLeft, gridY + 90, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.editor.export"), button -> openExport())
                .m_252987_(gridLeft + buttonWidth + 10, gridY + 90, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.inventory.title"), button -> openInventory())
                .m_252987_(gridLeft, gridY + 120, buttonWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.combat.title"), button -> openCombat())
                .m_252987_(gridLeft + buttonWidth + 10, gridY + 120, buttonWidth, 20)
                .m_253136_());

        // Worked values: previewColumnBottom = panelsTop + 126 and gridColumnBottom = panelsTop +
        // 140, so the grid decides. panelBottom = panelsTop + 152 = top + 182, and panelRight =
        // left + 432.
        int previewColumnBottom = previewBoxTop + previewBoxSize + 6 + 20;
        int gridColumnBottom = gridY + 120 + 20;

        panelLeft = left - 12;
        panelTop = top - 12;
        panelRight = gridLeft + buttonWidth * 2 + 10 + 12;
        panelBottom = Math.max(previewColumnBottom, gridColumnBottom) + 12;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: background and panel first, then super draws the widgets, then the
        // swatch, the delete tint and the preview box go on top of them.
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // OR-ing in 0xff000000 forces full alpha, so a colour held as 0xRRGGBB shows opaque; for
        // example 0x3366FF becomes 0xFF3366FF.
        guiGraphics.m_280509_(colorButtonX + 2, colorButtonY + 2, colorButtonX + 18, colorButtonY + 18, 0xff000000 | nameColor);
        // A translucent red fill (alpha 0x99) over the delete button's own bounds, drawn after the
        // button so it tints it.
        guiGraphics.m_280509_(excluirX, excluirY, excluirX + excluirWidth, excluirY + 20, 0x99AA0000);
        // A half-transparent black square (alpha 0x80) marks the preview area behind the entity.
        guiGraphics.m_280509_(previewBoxLeft, previewBoxTop, previewBoxLeft + previewBoxSize, previewBoxTop + previewBoxSize, 0x80000000);
        // Both the client and its level are checked first. If the entity is not loaded on the
        // client or is not a LivingEntity, the preview is skipped without any message.
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            Entity entity = this.f_96541_.f_91073_.m_6815_(entityId);
            if (entity instanceof LivingEntity living) {
                // Draws at size previewBoxSize / 3 = 33 from the anchor. The mouse offsets are
                // measured from the anchor, with the vertical one taken from a point 50 pixels
                // above it.
                InventoryScreen.m_274545_(guiGraphics, previewX, previewY, previewBoxSize / 3, previewX - mouseX, previewY - 50 - mouseY, living);
            }
        }
    }

    /**
     * Each open handler copies the name box text first, because the layout rebuilds the box from
     * name when this editor is shown again.
     */
    private void openColorPicker() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcColorPickerScreen(this));
    }

    private void openQuests() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcQuestListScreen(this, quests));
    }

    private void openShop() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcShopModeMenuScreen(this, shopProducts, buybackOffers));
    }

    private void openProfile() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcProfileEditorScreen(this, profession, mood, personality, likedGiftItems, dislikedGiftItems,
                likedGiftDelta, dislikedGiftDelta, propertiesTabEnabled, bankingTabEnabled, withdrawFeePercent, shopTabEnabled,
                shopConditions, propertiesConditions, bankingConditions, questManagerTabEnabled, questManagerConditions, inventoryTabEnabled,
                inventoryConditions, followTabEnabled, followConditions, followPriceCopper, followCombatEnabled,
                questsTabEnabled, portraitImageId));
    }

    private void openRoutine() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcRoutineEditorScreen(this, routines));
    }

    private void openRelationship() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcRelationshipCategoryScreen(this, relationshipConfig));
    }

    private void openDialogues() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcDialogueCategoryMenuScreen(this, dialogueEntries));
    }

    /**
     * Saves first so the server holds the current edits before the import list is requested
     * through ClientNpcImportListHandler.
     */
    private void openImport() {
        name = nameBox.m_94155_();
        saveNow();
        ClientNpcImportListHandler.request(this);
    }

    /**
     * Saves, then only sends an inventory request for entityId; this handler does not change the
     * screen itself.
     */
    private void openInventory() {
        name = nameBox.m_94155_();
        saveNow();
        NetworkHandler.CHANNEL.sendToServer(new RequestNpcInventoryPacket(entityId));
    }

    /**
     * Only the combat values go to the combat screen; it reports changes through setCombatMode,
     * setImmortal and setRetaliation.
     */
    private void openCombat() {
        name = nameBox.m_94155_();
        Minecraft.m_91087_().m_91152_(new NpcCombatScreen(this, combatMode, immortal, retaliateHealthThresholdPercent, retaliateForgetMinutes));
    }

    /**
     * Saves before exporting and passes the freshly copied name, so the export screen and the
     * server see the same name.
     */
    private void openExport() {
        name = nameBox.m_94155_();
        saveNow();
        Minecraft.m_91087_().m_91152_(new NpcExportScreen(this, name));
    }

    /**
     * Replaces the quest list reference; it is sent only on the next saveNow.
     */
    public void onQuestsUpdated(List<NpcQuestDefinition> updated) {
        this.quests = updated;
    }

    public void onShopProductsUpdated(List<NpcShopProduct> updated) {
        this.shopProducts = updated;
    }

    public void onBuybackOffersUpdated(List<NpcShopBuybackOffer> updated) {
        this.buybackOffers = updated;
    }

    /**
     * The skin id chosen in the list is stored, saved straight away and then this editor is passed
     * back, so a skin change needs no separate save click.
     */
    private void openSkinPicker() {
        name = nameBox.m_94155_();
        ClientSkinListHandler.request(this, skinId -> {
            setSkinOverride(skinId);
            saveNow();
            Minecraft.m_91087_().m_91152_(this);
        });
    }

    /**
     * The name is not copied here. If the user cancels, this editor is passed back, and the layout
     * copies the still-typed text from nameBox before rebuilding it.
     */
    private void confirmDelete() {
        Minecraft.m_91087_().m_91152_(new ConfirmScreen(
                confirmed -> {
                    if (confirmed) {
                        // On confirmation the delete request goes out and null is passed instead
                        // of this editor, so unsaved edits on this screen are dropped.
                        NetworkHandler.CHANNEL.sendToServer(new DeleteNpcPacket(entityId));
                        Minecraft.m_91087_().m_91152_(null);
                    } else {
                        Minecraft.m_91087_().m_91152_(this);
                    }
                },
                Component.m_237115_("valvivan.editor.confirm_delete_title"),
                Component.m_237115_("valvivan.editor.confirm_delete_message")
        ));
    }

    /**
     * Public so sub-screens can save through their parent. It sends whatever name holds, so the
     * name box text must be copied in first, as save and the open handlers do. The argument order
     * again places shopConditions before propertiesConditions.
     */
    public void saveNow() {
        NetworkHandler.CHANNEL.sendToServer(new SaveNpcEditorPacket(entityId, name, nameColor, skinOverride, profession, mood, personality,
                routines, quests, shopProducts, buybackOffers, relationshipConfig, dialogueEntries, likedGiftItems, dislikedGiftItems,
                likedGiftDelta, dislikedGiftDelta, propertiesTabEnabled, bankingTabEnabled, withdrawFeePercent, shopTabEnabled,
                shopConditions, propertiesConditions, bankingConditions, questManagerTabEnabled, questManagerConditions,
                inventoryTabEnabled, inventoryConditions, followTabEnabled, followConditions, followPriceCopper, followCombatEnabled, questsTabEnabled,
                portraitImageId, combatMode, immortal, retaliateHealthThresholdPercent, retaliateForgetMinutes));
    }

    /**
     * Handler for the save button: it copies the typed name, then sends the whole state.
     */
    private void save() {
        name = nameBox.m_94155_();
        saveNow();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
