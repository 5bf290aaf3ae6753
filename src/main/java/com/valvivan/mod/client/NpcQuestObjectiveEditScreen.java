/*
 * Editing form for one quest objective. The constructor copies the objective into mutable fields:
 * a null target becomes blank, amount is raised to at least 1, and a non-positive radius becomes
 * 3. Layout adds input boxes only for the fields the objective's type uses. Save reads those boxes
 * back, rebuilds an objective of the same type and hands it, with the original index, to the
 * parent objectives screen. The current-position button syncs the boxes, then replaces this screen
 * with a fresh one built from the updated objective, so the coordinate boxes show the new values.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestObjective;
import com.valvivan.mod.data.quest.QuestObjectiveType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class NpcQuestObjectiveEditScreen extends ValviVanScreen {

    private static final int WIDTH = 260;

    private final NpcQuestObjectivesScreen parent;
    private final QuestObjectiveType type;
    /**
     * Is -1 for a new objective and is passed back unchanged, so the parent appends instead of
     * replacing a row.
     */
    private final int index;

    /**
     * Working copies of the objective's fields; they only pick up what is typed into the boxes
     * when syncFromBoxes runs.
     */
    private String targetId;
    private int amount;
    private BlockPos pos;
    private int radius;

    /**
     * Each box stays null unless the objective type created it during layout; syncFromBoxes uses
     * that null to skip fields the type does not show.
     */
    private EditBox targetIdBox;
    private EditBox amountBox;
    private EditBox xBox;
    private EditBox yBox;
    private EditBox zBox;
    private EditBox radiusBox;

    /**
     * Parallel lists: the text at position i is drawn at the y at position i; both are cleared at
     * the start of layout so a repeated layout does not duplicate labels.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestObjectiveEditScreen(NpcQuestObjectivesScreen parent, NpcQuestObjective objective, int index) {
        super(Component.m_237115_("valvivan.screen.objective.title"));
        this.parent = parent;
        this.type = objective.type();
        this.index = index;
        this.targetId = objective.targetId() == null ? "" : objective.targetId();
        // An amount of 0 or less becomes 1, so the form never starts below the minimum that
        // syncFromBoxes also enforces.
        this.amount = Math.max(1, objective.amount());
        this.pos = objective.pos();
        this.radius = objective.radius() > 0 ? objective.radius() : 3;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        labelTexts.clear();
        labelY.clear();
        int left = (this.f_96543_ / 2) - (WIDTH / 2);
        this.labelX = left;

        // Field rows only size the panel for vertical centring: 26 for the button row, 32 per
        // field row and 10 of padding, so two rows give 26 + 64 + 10 = 100.
        int rows;
        switch (type) {
            case VISIT_LOCATION -> rows = 2;
            case TALK_TO_NPC -> rows = 1;
            default -> rows = 2;
        }
        int contentHeight = 26 + rows * 32 + 10;
        // Centred vertically in f_96544_, but never starting above 10 when the content is taller
        // than the space.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        final int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 125, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 125 + 10, y, 125, 20).m_253136_());
        y += 26;

        switch (type) {
            // Each field takes 10 pixels for its label line plus 22 for a 20-high box and gap,
            // which is the 32 per row assumed in contentHeight.
            case COLLECT_ITEM -> {
                addLabel(Component.m_237115_("valvivan.objective_field.item_id").getString(), y);
                y += 10;
                targetIdBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Item"));
                targetIdBox.m_94199_(256);
                targetIdBox.m_94144_(targetId);
                this.m_142416_(targetIdBox);
                y += 22;
                addLabel(Component.m_237115_("valvivan.objective_field.quantity").getString(), y);
                y += 10;
                amountBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Quantidade"));
                amountBox.m_94144_(Integer.toString(amount));
                this.m_142416_(amountBox);
                y += 22;
            }
            case KILL_ENTITY -> {
                addLabel(Component.m_237115_("valvivan.objective_field.entity_id").getString(), y);
                y += 10;
                targetIdBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Entidade"));
                targetIdBox.m_94199_(256);
                targetIdBox.m_94144_(targetId);
                this.m_142416_(targetIdBox);
                y += 22;
                addLabel(Component.m_237115_("valvivan.objective_field.quantity").getString(), y);
                y += 10;
                amountBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Quantidade"));
                amountBox.m_94144_(Integer.toString(amount));
                this.m_142416_(amountBox);
                y += 22;
            }
            case TALK_TO_NPC -> {
                addLabel(Component.m_237115_("valvivan.objective_field.npc_name").getString(), y);
                y += 10;
                targetIdBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("NPC"));
                targetIdBox.m_94199_(256);
                targetIdBox.m_94144_(targetId);
                this.m_142416_(targetIdBox);
                y += 22;
            }
            case VISIT_LOCATION -> {
                addLabel(Component.m_237115_("valvivan.field.position_xyz").getString(), y);
                y += 10;
                // Three 60-wide boxes at 65-pixel steps, then a 65-wide button at left + 195,
                // together span exactly WIDTH (195 + 65 = 260).
                xBox = coordBox(left, y, 0);
                yBox = coordBox(left + 65, y, 1);
                zBox = coordBox(left + 130, y, 2);
                this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.use_current_pos"),
                        b -> useCurrentPos()).m_252987_(left + 195, y, 65, 20).m_253136_());
                y += 22;
                addLabel(Component.m_237115_("valvivan.field.radius_blocks").getString(), y);
                y += 10;
                radiusBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Raio"));
                radiusBox.m_94144_(Integer.toString(radius));
                this.m_142416_(radiusBox);
                y += 22;
            }
            // Other types get no fields, so only the Back and Save row shows and every value is
            // saved as the constructor set it.
            default -> {
            }
        }

        // The panel adds a 12-pixel margin around the content, and its bottom follows the y
        // reached after the last field.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    /**
     * Axis 0, 1 and 2 select X, Y and Z, both for the text set with m_257771_ and for the
     * coordinate read from pos. With a null pos the box stays empty, and syncFromBoxes reads that
     * back as a null position.
     */
    private EditBox coordBox(int x, int y, int axis) {
        EditBox box = new EditBox(this.f_96547_, x, y, 60, 20, Component.m_237113_("Coord"));
        box.m_257771_(Component.m_237113_(axis == 0 ? "X" : axis == 1 ? "Y" : "Z"));
        if (pos != null) {
            int value = axis == 0 ? pos.m_123341_() : axis == 1 ? pos.m_123342_() : pos.m_123343_();
            box.m_94144_(Integer.toString(value));
        }
        return this.m_142416_(box);
    }

    private void addLabel(String text, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    /**
     * Trims first; empty, non-numeric or out-of-int-range text gives null instead of throwing.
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
        if (targetIdBox != null) {
            targetId = targetIdBox.m_94155_();
        }
        if (amountBox != null) {
            // Unparsable text keeps the previous amount, and anything below 1 is raised to 1, e.g.
            // "abc" keeps 5 and "-2" becomes 1.
            amount = Math.max(1, parseIntOr(amountBox.m_94155_(), amount));
        }
        if (xBox != null && yBox != null && zBox != null) {
            Integer x = parseIntOrNull(xBox.m_94155_());
            Integer y = parseIntOrNull(yBox.m_94155_());
            Integer z = parseIntOrNull(zBox.m_94155_());
            // The position is all-or-nothing: if any of the three boxes fails to parse, the whole
            // position becomes null rather than keeping the old value.
            pos = (x != null && y != null && z != null) ? new BlockPos(x, y, z) : null;
        }
        if (radiusBox != null) {
            // Same rule as amount: bad text keeps the old radius and values below 1 become 1.
            radius = Math.max(1, parseIntOr(radiusBox.m_94155_(), radius));
        }
    }

    /**
     * The type is fixed when the screen opens; only target, amount, position and radius come from
     * editing.
     */
    private NpcQuestObjective buildObjective() {
        return new NpcQuestObjective(type, targetId, amount, pos, radius);
    }

    private void useCurrentPos() {
        LocalPlayer player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        // Without a local player nothing happens, and typed edits stay in the boxes.
        if (player == null) {
            return;
        }
        // Sync first so text typed into the other boxes survives the reopen; the synced position
        // is then replaced by the player's BlockPos from m_20183_.
        syncFromBoxes();
        pos = player.m_20183_();
        // Reopen the screen so the coordinate boxes show the new position
        Minecraft.m_91087_().m_91152_(new NpcQuestObjectiveEditScreen(parent, buildObjective(), index));
    }

    /**
     * Discards edits: returns to the parent without calling onObjectiveSaved.
     */
    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        syncFromBoxes();
        // The parent replaces or appends by index and switches screens itself, so this method does
        // not close the form.
        parent.onObjectiveSaved(index, buildObjective());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The panel is drawn before super so the widgets appear on top of it, and the labels are
        // drawn last, in grey at the shared labelX.
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
