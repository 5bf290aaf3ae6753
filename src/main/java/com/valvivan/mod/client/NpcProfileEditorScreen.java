/*
 * Holds a working copy of an NPC's profile and service settings, edited in this screen's text
 * boxes and in three sub-screens (gift lists, portrait picker, services). Each sub-screen gets the
 * current values and hands its result back through a callback or onServicesUpdated, then switches
 * back to this screen. Returning to the screen runs init again, so the typed text is copied into
 * the fields before any sub-screen opens. save() pushes every value to the parent NpcEditorScreen
 * through its setters, asks it to save, and returns to it.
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

/**
 * Edits an NPC's profile: profession, mood, personality, gift lists and deltas, portrait, and
 * (through NpcServicesScreen) the player-menu services. Nothing reaches the parent editor until
 * save() runs; going back discards every change.
 */
public class NpcProfileEditorScreen extends ValviVanScreen {

    /**
     * Width of the whole column; the full-width rows, the back/save halves and the gift rows are
     * all derived from it.
     */
    private static final int WIDTH = 300;
    private static final int GIFT_BUTTON_WIDTH = 220;
    private static final int GIFT_DELTA_BOX_WIDTH = 70;

    /**
     * The editor that opened this screen; it receives the values only in save().
     */
    private final NpcEditorScreen parent;
    /**
     * Working copies of the profile strings; the constructor and syncFromBoxes keep them non-null,
     * so the boxes can be filled directly.
     */
    private String profession;
    private String mood;
    private String personality;
    /**
     * The gift lists are replaced whole by the gift list screen's callback rather than changed in
     * place here.
     */
    private List<String> likedGiftItems;
    private List<String> dislikedGiftItems;
    private int likedGiftDelta;
    private int dislikedGiftDelta;
    private boolean propertiesTabEnabled;
    private boolean bankingTabEnabled;
    private double withdrawFeePercent;
    private boolean shopTabEnabled;
    /**
     * The condition lists are only carried between NpcServicesScreen and the parent; this screen
     * never reads their contents.
     */
    private List<NpcDialogueCondition> shopConditions;
    private List<NpcDialogueCondition> propertiesConditions;
    private List<NpcDialogueCondition> bankingConditions;
    private boolean questManagerTabEnabled;
    private List<NpcDialogueCondition> questManagerConditions;
    private boolean inventoryTabEnabled;
    private List<NpcDialogueCondition> inventoryConditions;
    private boolean followTabEnabled;
    private List<NpcDialogueCondition> followConditions;
    private long followPriceCopper;
    private boolean followCombatEnabled;
    private boolean questsTabEnabled;
    private String portraitImageId;

    /**
     * Recreated on every init; the references from the previous init are what syncFromBoxes reads
     * before the new boxes replace them.
     */
    private EditBox professionBox;
    private EditBox moodBox;
    private EditBox personalityBox;
    private EditBox likedDeltaBox;
    private EditBox dislikedDeltaBox;
    /**
     * Positions worked out in init and read by the render method to draw the labels and the
     * background panel.
     */
    private int fieldsLeft;
    private int professionLabelY;
    private int moodLabelY;
    private int personalityLabelY;
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    /**
     * Takes a snapshot of the parent's values. Null strings become "" so the boxes and the
     * portrait check never see null.
     */
    public NpcProfileEditorScreen(NpcEditorScreen parent, String profession, String mood, String personality,
                                  List<String> likedGiftItems, List<String> dislikedGiftItems,
                                  int likedGiftDelta, int dislikedGiftDelta,
                                  boolean propertiesTabEnabled, boolean bankingTabEnabled, double withdrawFeePercent,
                                  boolean shopTabEnabled, List<NpcDialogueCondition> shopConditions,
                                  List<NpcDialogueCondition> propertiesConditions,
                                  List<NpcDialogueCondition> bankingConditions,
                                  boolean questManagerTabEnabled, List<NpcDialogueCondition> questManagerConditions,
                                  boolean inventoryTabEnabled, List<NpcDialogueCondition> inventoryConditions,
                                  boolean followTabEnabled, List<NpcDialogueCondition> followConditions,
                                  long followPriceCopper, boolean followCombatEnabled,
                                  boolean questsTabEnabled, String portraitImageId) {
        super(Component.m_237115_("valvivan.screen.profile.title"));
        this.parent = parent;
        this.profession = profession == null ? "" : profession;
        this.mood = mood == null ? "" : mood;
        this.personality = personality == null ? "" : personality;
        // Lists are copied (null becomes empty), so the editor's own lists change only on save.
        this.likedGiftItems = copy(likedGiftItems);
        this.dislikedGiftItems = copy(dislikedGiftItems);
        this.likedGiftDelta = likedGiftDelta;
        this.dislikedGiftDelta = dislikedGiftDelta;
        this.propertiesTabEnabled = propertiesTabEnabled;
        this.bankingTabEnabled = bankingTabEnabled;
        this.withdrawFeePercent = withdrawFeePercent;
        this.shopTabEnabled = shopTabEnabled;
        this.shopConditions = copy(shopConditions);
        this.propertiesConditions = copy(propertiesConditions);
        this.bankingConditions = copy(bankingConditions);
        this.questManagerTabEnabled = questManagerTabEnabled;
        this.questManagerConditions = copy(questManagerConditions);
        this.inventoryTabEnabled = inventoryTabEnabled;
        this.inventoryConditions = copy(inventoryConditions);
        this.followTabEnabled = followTabEnabled;
        this.followConditions = copy(followConditions);
        this.followPriceCopper = followPriceCopper;
        this.followCombatEnabled = followCombatEnabled;
        this.questsTabEnabled = questsTabEnabled;
        this.portraitImageId = portraitImageId == null ? "" : portraitImageId;
    }

    /**
     * Always returns a new mutable list: empty for null, otherwise a shallow copy whose elements
     * are shared with the original.
     */
    private static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // professionBox is null only before the first init. After that it still points at the box
        // built last time, whose text would be lost if it were not read before the widgets are
        // rebuilt.
        if (professionBox != null) {
            syncFromBoxes();
        }

        // Example: on a 400-wide window the column runs from 200 - 150 = 50 to 350.
        int left = this.f_96543_ / 2 - WIDTH / 2;
        fieldsLeft = left;
        // 30 for back/save, three labelled boxes of 12 + 26, then four rows of 26: 30 + 114 + 104.
        int contentHeight = 248;
        // Centres the 248-pixel block vertically but never starts it above y = 10. Example: on a
        // 200-high window (200 - 248) / 2 = -24, so y becomes 10.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        // (300 - 10) / 2 = 145, so back spans left to left + 145 and save spans left + 155 to left
        // + 300, with a 10-pixel gap between them.
        int half = (WIDTH - 10) / 2;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, half, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + half + 10, y, half, 20).m_253136_());
        y += 30;

        // The boxes are rebuilt from the fields on every init, so init and each sub-screen opener
        // copy the typed text into the fields first.
        professionLabelY = y;
        // Each label takes 12 pixels and each box with its gap takes 26, matching the height sum
        // above.
        y += 12;
        professionBox = textBox(left, y, "Profissao", profession);
        y += 26;

        moodLabelY = y;
        y += 12;
        moodBox = textBox(left, y, "Humor", mood);
        y += 26;

        personalityLabelY = y;
        y += 12;
        personalityBox = textBox(left, y, "Personalidade", personality);
        y += 26;

        // Gift button and its delta box share a row: 220 + 10 + 70 = 300.
        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.profile_field.liked_gifts", likedGiftItems.size()),
                b -> openLikedGifts()).m_252987_(left, y, GIFT_BUTTON_WIDTH, 20).m_253136_());
        // The gift count in the button label comes from the list at init time, so it updates when
        // a sub-screen returns and init runs again.
        likedDeltaBox = deltaBox(left + GIFT_BUTTON_WIDTH + 10, y, "Delta (gosta)", likedGiftDelta);
        y += 26;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.profile_field.disliked_gifts", dislikedGiftItems.size()),
                b -> openDislikedGifts()).m_252987_(left, y, GIFT_BUTTON_WIDTH, 20).m_253136_());
        dislikedDeltaBox = deltaBox(left + GIFT_BUTTON_WIDTH + 10, y, "Delta (nao gosta)", dislikedGiftDelta);
        y += 26;

        // "" means the face is taken from the NPC's skin.
        Component portrait = portraitImageId.isEmpty()
                ? Component.m_237115_("valvivan.profile_field.portrait_auto")
                : Component.m_237113_(portraitImageId);
        // Shows the chosen id as literal text, or the translated automatic label when the id is
        // empty.
        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.profile_field.portrait", portrait),
                b -> openPortraitPicker()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.screen.services.title"),
                b -> openServices()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        // The panel reaches 12 pixels past the content on every side. panelBottom uses y after the
        // services row's 26-pixel advance, so it includes that row's trailing gap.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * Adds a full-width text box filled with value and returns the added widget, so init can keep
     * it for syncFromBoxes.
     */
    private EditBox textBox(int x, int y, String label, String value) {
        EditBox box = new EditBox(this.f_96547_, x, y, WIDTH, 20, Component.m_237113_(label));
        // 64 is the length the save packet carries for these strings.
        box.m_94199_(64);
        box.m_94144_(value);
        return this.m_142416_(box);
    }

    private EditBox deltaBox(int x, int y, String label, int value) {
        // Delta boxes take at most 6 characters, so a positive value tops out at 999999 and can
        // never overflow int.
        EditBox box = new EditBox(this.f_96547_, x, y, GIFT_DELTA_BOX_WIDTH, 20, Component.m_237113_(label));
        box.m_94199_(6);
        box.m_94144_(Integer.toString(value));
        return this.m_142416_(box);
    }

    /** Copies the typed text into the fields; unparsable or negative deltas keep the last value. */
    private void syncFromBoxes() {
        profession = professionBox.m_94155_();
        mood = moodBox.m_94155_();
        personality = personalityBox.m_94155_();
        likedGiftDelta = parseDeltaOr(likedDeltaBox.m_94155_(), likedGiftDelta);
        dislikedGiftDelta = parseDeltaOr(dislikedDeltaBox.m_94155_(), dislikedGiftDelta);
    }

    /**
     * Example: with fallback 5, " 15 " trims and parses to 15, while "-3", "" and "1x" all give 5.
     * Zero is accepted.
     */
    private static int parseDeltaOr(String value, int fallback) {
        try {
            int parsed = Integer.parseInt(value.trim());
            return parsed < 0 ? fallback : parsed;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The callback stores whatever list the gift screen hands back and reopens this screen, whose
     * init rebuilds the button with the new count.
     */
    private void openLikedGifts() {
        syncFromBoxes();
        Minecraft.m_91087_().m_91152_(new NpcGiftListScreen(this,
                Component.m_237115_("valvivan.screen.liked_gifts.title"),
                Component.m_237115_("valvivan.gift_list.header"), likedGiftItems, items -> {
                    likedGiftItems = items;
                    Minecraft.m_91087_().m_91152_(this);
                }));
    }

    /**
     * Same flow as openLikedGifts, for the disliked list.
     */
    private void openDislikedGifts() {
        syncFromBoxes();
        Minecraft.m_91087_().m_91152_(new NpcGiftListScreen(this,
                Component.m_237115_("valvivan.screen.disliked_gifts.title"),
                Component.m_237115_("valvivan.gift_list.header"), dislikedGiftItems, items -> {
                    dislikedGiftItems = items;
                    Minecraft.m_91087_().m_91152_(this);
                }));
    }

    /**
     * The callback stores the chosen id, with null treated as "", and switches back to this
     * screen.
     */
    private void openPortraitPicker() {
        syncFromBoxes();
        // The picker's "none" hands back "", which restores the automatic face.
        ClientSkinListHandler.request(this, "icons", id -> {
            portraitImageId = id == null ? "" : id;
            Minecraft.m_91087_().m_91152_(this);
        });
    }

    /**
     * Passes the current service values; NpcServicesScreen hands its result back through
     * onServicesUpdated.
     */
    private void openServices() {
        syncFromBoxes();
        Minecraft.m_91087_().m_91152_(new NpcServicesScreen(this, propertiesTabEnabled, propertiesConditions,
                bankingTabEnabled, withdrawFeePercent, bankingConditions, shopTabEnabled, shopConditions,
                questManagerTabEnabled, questManagerConditions, inventoryTabEnabled, inventoryConditions,
                followTabEnabled, followConditions, followPriceCopper, followCombatEnabled, questsTabEnabled));
    }

    /** Called by NpcServicesScreen's save; stores its values and shows this screen again. */
    public void onServicesUpdated(boolean propertiesTabEnabled, List<NpcDialogueCondition> propertiesConditions,
                                  boolean bankingTabEnabled, double withdrawFeePercent,
                                  List<NpcDialogueCondition> bankingConditions,
                                  boolean shopTabEnabled, List<NpcDialogueCondition> shopConditions,
                                  boolean questManagerTabEnabled, List<NpcDialogueCondition> questManagerConditions,
                                  boolean inventoryTabEnabled, List<NpcDialogueCondition> inventoryConditions,
                                  boolean followTabEnabled, List<NpcDialogueCondition> followConditions,
                                  long followPriceCopper, boolean followCombatEnabled, boolean questsTabEnabled) {
        // Unlike in the constructor, the lists are stored as given, without copying.
        this.propertiesTabEnabled = propertiesTabEnabled;
        this.propertiesConditions = propertiesConditions;
        this.bankingTabEnabled = bankingTabEnabled;
        this.withdrawFeePercent = withdrawFeePercent;
        this.bankingConditions = bankingConditions;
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
        Minecraft.m_91087_().m_91152_(this);
    }

    /**
     * Nothing is synced from the boxes and no parent setter runs, so edits made here and in the
     * sub-screens stay with this screen.
     */
    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Must run before the setters, so text typed since the last init is included.
        syncFromBoxes();
        parent.setProfile(profession, mood, personality);
        parent.setGiftPreferences(likedGiftItems, dislikedGiftItems, likedGiftDelta, dislikedGiftDelta);
        parent.setPropertiesTab(propertiesTabEnabled, propertiesConditions);
        parent.setBankingTab(bankingTabEnabled, withdrawFeePercent, bankingConditions);
        parent.setShopTab(shopTabEnabled, shopConditions);
        parent.setQuestManagerTab(questManagerTabEnabled, questManagerConditions);
        parent.setInventoryTab(inventoryTabEnabled, inventoryConditions);
        parent.setFollowTab(followTabEnabled, followConditions, followPriceCopper, followCombatEnabled);
        parent.setQuestsTabAndPortrait(questsTabEnabled, portraitImageId);
        // Runs only after every setter, so the parent's save sees the complete profile.
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("valvivan.profile_field.profession"), fieldsLeft, professionLabelY, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("valvivan.profile_field.mood"), fieldsLeft, moodLabelY, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("valvivan.profile_field.personality"), fieldsLeft, personalityLabelY, 0xAAAAAA);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
