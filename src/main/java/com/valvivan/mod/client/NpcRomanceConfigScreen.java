/*
 * Lets the user edit an NPC's romance settings: whether romance is allowed, the dating and
 * marriage item ids and the affinity each needs. Layout is rebuilt from romanceEnabled, so the
 * four input boxes exist only while it is true. Toggling the flag does not redraw in place; it
 * opens a fresh copy of this screen seeded with the config built from the current inputs. Save
 * pushes that config to the parent NpcEditorScreen, persists it and opens the relationship
 * category screen. Back opens that category screen with initialConfig instead.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.npc.NpcRelationshipConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Dedicated screen to configure romance for an NPC.
 * Returns to the Relationship category editor.
 */
public class NpcRomanceConfigScreen extends ValviVanScreen {
    /**
     * Panel content width; the two top buttons fill it exactly, 145 + 10 gap + 145 = 300.
     */
    private static final int WIDTH = 300;

    private final NpcEditorScreen parent;
    /**
     * Supplies every non-romance field of the rebuilt config unchanged, and the fallback for any
     * romance value whose box is absent or holds no parsable number.
     */
    private final NpcRelationshipConfig initialConfig;

    /**
     * Decides during layout whether the four romance boxes are built; toggleRomanceEnabled is the
     * only code that changes it, and it reopens the screen straight away.
     */
    private boolean romanceEnabled;
    /**
     * These four stay null while romance is disabled, which is why buildConfig null-checks each
     * one before reading it.
     */
    private EditBox datingItemBox;
    private EditBox marriageItemBox;
    private EditBox datingRequiredBox;
    private EditBox marriageRequiredBox;

    /**
     * Parallel lists, one entry per label, drawn after the widgets in the render method.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelX = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcRomanceConfigScreen(NpcEditorScreen parent, NpcRelationshipConfig config) {
        super(Component.m_237115_("valvivan.relationship.romance"));
        this.parent = parent;
        this.initialConfig = config;
        this.romanceEnabled = config.romanceEnabled();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so a repeated layout pass does not stack duplicate labels.
        labelTexts.clear();
        labelX.clear();
        labelY.clear();

        // Centres the panel on half of f_96543_; with f_96543_ = 400, left = 200 - 150 = 50.
        int left = this.f_96543_ / 2 - WIDTH / 2;
        // Estimated height for vertical centring: 58 with romance off, 186 with it on. The top is
        // never placed above 10.
        int contentHeight = 24 + 24 + (romanceEnabled ? 128 : 0) + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int panelTopY = y;

        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 145, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 145 + 10, y, 145, 20).m_253136_());
        y += 26;

        // The label shows the current flag as a yes or no value, so it always matches the state
        // this layout was built from.
        m_142416_(Button.m_253074_(
                Component.m_237110_("valvivan.romance_field.allow_romance",
                        romanceEnabled ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
                b -> toggleRomanceEnabled())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        if (romanceEnabled) {
            addLabel(Component.m_237115_("valvivan.romance_field.dating_item").getString(), left, y);
            y += 10;
            datingItemBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Item namoro"));
            // Only the two item-id boxes get this 128-character limit; the affinity boxes keep
            // whatever limit EditBox starts with.
            datingItemBox.m_94199_(128);
            datingItemBox.m_94144_(initialConfig.datingItemId());
            m_142416_(datingItemBox);
            y += 22;

            addLabel(Component.m_237115_("valvivan.romance_field.marriage_item").getString(), left, y);
            y += 10;
            marriageItemBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Item casamento"));
            marriageItemBox.m_94199_(128);
            marriageItemBox.m_94144_(initialConfig.marriageItemId());
            m_142416_(marriageItemBox);
            y += 22;

            addLabel(Component.m_237115_("valvivan.romance_field.dating_required").getString(), left, y);
            y += 10;
            datingRequiredBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Afinidade namoro"));
            datingRequiredBox.m_94144_(Integer.toString(initialConfig.datingRequiredAffinity()));
            m_142416_(datingRequiredBox);
            y += 22;

            addLabel(Component.m_237115_("valvivan.romance_field.marriage_required").getString(), left, y);
            y += 10;
            marriageRequiredBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Afinidade casamento"));
            marriageRequiredBox.m_94144_(Integer.toString(initialConfig.marriageRequiredAffinity()));
            m_142416_(marriageRequiredBox);
            y += 22;
        }

        // The panel extends 12 pixels past the content on every side, using the final y after all
        // rows.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int x, int y) {
        labelTexts.add(text);
        labelX.add(x);
        labelY.add(y);
    }

    private void toggleRomanceEnabled() {
        romanceEnabled = !romanceEnabled;
        // Reopening rebuilds the layout so the boxes appear or vanish. Edits carry over because
        // buildConfig reads any boxes that exist before the new screen replaces this one.
        reopen();
    }

    private void reopen() {
        Minecraft.m_91087_().m_91152_(new NpcRomanceConfigScreen(parent, buildConfig()));
    }

    /**
     * Surrounding spaces are trimmed, so " 40 " gives 40. Empty or non-numeric text, for example
     * "abc", returns the fallback instead.
     */
    private static int parseIntOr(String value, int fallback) {
        try { return Integer.parseInt(value.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    private NpcRelationshipConfig buildConfig() {
        // Takes each value from its box when the box exists, otherwise from initialConfig. An
        // unparsable affinity such as "x" keeps the value initialConfig holds.
        String datingItemId = datingItemBox != null ? datingItemBox.m_94155_() : initialConfig.datingItemId();
        String marriageItemId = marriageItemBox != null ? marriageItemBox.m_94155_() : initialConfig.marriageItemId();
        int datingRequired = datingRequiredBox != null
                ? parseIntOr(datingRequiredBox.m_94155_(), initialConfig.datingRequiredAffinity())
                : initialConfig.datingRequiredAffinity();
        int marriageRequired = marriageRequiredBox != null
                ? parseIntOr(marriageRequiredBox.m_94155_(), initialConfig.marriageRequiredAffinity())
                : initialConfig.marriageRequiredAffinity();
        return new NpcRelationshipConfig(
                initialConfig.friendshipEnabled(),
                initialConfig.maxAffinity(),
                initialConfig.levelThresholds(),
                initialConfig.gainFromDialogue(),
                initialConfig.gainFromGifts(),
                initialConfig.gainFromQuests(),
                initialConfig.canLoseAffinity(),
                initialConfig.dailyMaxGain(),
                romanceEnabled,
                datingItemId,
                marriageItemId,
                datingRequired,
                marriageRequired
        );
    }

    private void goBack() {
        // Edits are dropped here. After a toggle, though, initialConfig is the config rebuilt by
        // reopen, so the category screen receives the toggled flag.
        Minecraft.m_91087_().m_91152_(new NpcRelationshipCategoryScreen(parent, initialConfig));
    }

    private void save() {
        NpcRelationshipConfig updated = buildConfig();
        // Order matters: the parent gets the new config before saveNow writes it, and only then
        // does the category screen open with the same object.
        parent.onRelationshipConfigUpdated(updated);
        parent.saveNow();
        Minecraft.m_91087_().m_91152_(new NpcRelationshipCategoryScreen(parent, updated));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The panel is drawn before the widgets so they sit on top of it. The labels are drawn
        // last, in light grey, so nothing covers them.
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX.get(i), labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() { return false; }
}
