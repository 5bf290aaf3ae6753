/*
 * Edits one quest reward whose type stays fixed. The constructor copies the reward's type, text
 * and number into fields. Each layout pass rebuilds a back and a save button, a type description
 * and one input row shaped by the type, and records label positions and panel bounds for drawing.
 * The stringValue and intValue fields carry the edited values from pass to pass and are synced
 * from the boxes before the boxes are recreated. Saving syncs once more and hands a new
 * NpcQuestReward with the same type and the stored index to the parent list screen, which replaces
 * the entry or appends the reward.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestReward;
import com.valvivan.mod.data.quest.QuestRewardType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Editor de um prêmio da missão; ao salvar, devolve o prêmio para a lista de prêmios.
 */
public class NpcQuestRewardEditScreen extends ValviVanScreen {

    private static final int WIDTH = 280;

    private final NpcQuestRewardsScreen parent;
    private final QuestRewardType type;
    /**
     * Position in the parent's reward list; -1 marks a reward that is not in the list yet, and the
     * parent appends it instead of replacing an entry.
     */
    private final int index;

    private String stringValue;
    private int intValue;

    /**
     * Only the boxes the current type uses are assigned; the others stay null, and syncFromBoxes
     * skips a null box.
     */
    private EditBox stringBox;
    private EditBox intBox;

    /**
     * Parallel lists filled in the same order by addLabel; index i of both describes one label,
     * drawn at labelX when rendering.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;
    /**
     * Panel bounds are computed during layout, 12 pixels outside the widget column, and only read
     * when drawing.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestRewardEditScreen(NpcQuestRewardsScreen parent, NpcQuestReward reward, int index) {
        super(Component.m_237115_("valvivan.screen.reward.title"));
        this.parent = parent;
        this.type = reward.type();
        this.index = index;
        // A null text from the reward is stored as an empty string, so the text boxes are filled
        // with "" rather than null.
        this.stringValue = reward.stringValue() == null ? "" : reward.stringValue();
        this.intValue = reward.intValue();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // On a later layout pass, keep what the user has typed before the boxes are rebuilt.
        syncFromBoxes();

        // Labels are rebuilt on every layout pass; without clearing, each label would be drawn
        // twice after a relayout.
        labelTexts.clear();
        labelY.clear();

        // With WIDTH 280 and f_96543_ 400, left is 200 - 140 = 60, so the column spans 60 to 340.
        int left = this.f_96543_ / 2 - WIDTH / 2;
        this.labelX = left;

        // cabeçalho(26) + rótulo(12) + rows*32 + margem(10)
        int contentHeight = 38 + rowsFor(type) * 32 + 10;
        // centraliza verticalmente, com margem mínima de 10 no topo
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        // rowsFor returns 1, so contentHeight is 38 + 32 + 10 = 80. With f_96544_ 240, y = (240 -
        // 80) / 2 = 80; with f_96544_ 50 the result -15 is clamped to 10. The top is kept before y
        // advances, so the panel starts at the button row.
        int panelTopY = y;

        // Back and save share the first row, each 135 wide with a 10 pixel gap, which fills WIDTH
        // exactly (135 + 10 + 135 = 280).
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, 135, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + 135 + 10, y, 135, 20).m_253136_());
        // Skips the 20-high button row plus 6 pixels before the type description.
        y += 26;

        addLabel(describeType().getString(), y);
        y += 12;

        // Each type adds one field label and places its boxes 10 pixels lower. The boxes built
        // here replace the ones from the previous pass and read stringValue and intValue as synced
        // above.
        switch (type) {
            case MONEY -> {
                addLabel(Component.m_237115_("valvivan.reward_field.money_copper").getString(), y);
                y += 10;
                intBox = intRow(left, y); y += 22;
            }
            case EXPERIENCE -> {
                addLabel(Component.m_237115_("valvivan.reward_field.experience_points").getString(), y);
                y += 10;
                intBox = intRow(left, y); y += 22;
            }
            case REPUTATION -> {
                addLabel(Component.m_237115_("valvivan.reward_field.reputation_points").getString(), y);
                y += 10;
                intBox = intRow(left, y); y += 22;
            }
            case COMMAND -> {
                addLabel(Component.m_237115_("valvivan.reward_field.command").getString(), y);
                y += 10;
                stringBox = textRow(left, y); y += 22;
            }
            case UNLOCK_QUEST -> {
                addLabel(Component.m_237115_("valvivan.reward_field.unlock_quest_id").getString(), y);
                y += 10;
                stringBox = textRow(left, y); y += 22;
            }
            // prêmios compostos (dois campos na MESMA linha)
            case ITEM -> {
                addLabel(Component.m_237115_("valvivan.field.item_id_quantity").getString(), y);
                y += 10;
                // The text box is WIDTH - 70 = 210 wide. The number box starts at left + 215 and
                // is 65 wide, leaving a 5 pixel gap and ending at the column's right edge.
                stringBox = new EditBox(this.f_96547_, left, y, WIDTH - 70, 20, Component.m_237113_("Item"));
                stringBox.m_94199_(256);
                stringBox.m_94144_(stringValue);
                m_142416_(stringBox);
                intBox = new EditBox(this.f_96547_, left + WIDTH - 65, y, 65, 20, Component.m_237113_("Qtd"));
                // The quantity shown is at least 1, so a stored 0 or a negative count appears as
                // 1; intValue changes only when the boxes are synced.
                intBox.m_94144_(Integer.toString(Math.max(1, intValue)));
                m_142416_(intBox); y += 22;
            }
            case EFFECT -> {
                addLabel(Component.m_237115_("valvivan.reward_field.effect_id_duration").getString(), y);
                y += 10;
                stringBox = new EditBox(this.f_96547_, left, y, WIDTH - 70, 20, Component.m_237113_("Efeito"));
                stringBox.m_94199_(256);
                stringBox.m_94144_(stringValue);
                m_142416_(stringBox);
                intBox = new EditBox(this.f_96547_, left + WIDTH - 65, y, 65, 20, Component.m_237113_("Seg"));
                // The same floor of 1 applies to the number shown for the effect.
                intBox.m_94144_(Integer.toString(Math.max(1, intValue)));
                m_142416_(intBox); y += 22;
            }
            case ADVANCEMENT -> {
                addLabel(Component.m_237115_("valvivan.field.advancement_id").getString(), y);
                y += 10;
                stringBox = textRow(left, y); y += 22;
            }
        }

        // The bottom uses y after the last row, so the panel grows with the rows that were added.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    /**
     * Returns 1 for every type, because each type lays out a single input row, including the
     * two-box ITEM and EFFECT rows.
     */
    private static int rowsFor(QuestRewardType type) {
        return 1;
    }

    /**
     * Builds a text row of the full WIDTH from stringValue and returns the result of m_142416_, so
     * the caller can keep the box in a field.
     */
    private EditBox textRow(int x, int y) {
        EditBox box = new EditBox(this.f_96547_, x, y, WIDTH, 20, Component.m_237113_("Valor"));
        box.m_94199_(256);
        box.m_94144_(stringValue);
        return m_142416_(box);
    }

    /**
     * The number row shows intValue as decimal text. Unlike the ITEM and EFFECT boxes it applies
     * no minimum, so 0 or negative values appear unchanged.
     */
    private EditBox intRow(int x, int y) {
        EditBox box = new EditBox(this.f_96547_, x, y, WIDTH, 20, Component.m_237113_("Valor"));
        box.m_94144_(Integer.toString(intValue));
        return m_142416_(box);
    }

    private void addLabel(String text, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    private Component describeType() {
        // The help key comes from the enum constant name, e.g. UNLOCK_QUEST gives
        // "valvivan.reward_help.unlock_quest". Renaming a constant changes the key.
        return Component.m_237115_("valvivan.reward_help." + type.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Trims whitespace first, so " 5 " parses as 5. Empty text, non-digits or values beyond the
     * int range give null instead of throwing.
     */
    private static Integer parseIntOrNull(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    private static int parseIntOr(String value, int fallback) {
        Integer parsed = parseIntOrNull(value);
        return parsed == null ? fallback : parsed;
    }

    /**
     * A number box holding invalid text such as "abc" keeps the previous intValue rather than
     * resetting it.
     */
    private void syncFromBoxes() {
        if (stringBox != null) {
            stringValue = stringBox.m_94155_();
        }
        if (intBox != null) {
            intValue = parseIntOr(intBox.m_94155_(), intValue);
        }
    }

    private void goBack() {
        // volta sem salvar
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Syncs first so the last typed text is included. The index is passed back unchanged, so -1
     * still means append.
     */
    private void save() {
        syncFromBoxes();
        parent.onRewardSaved(index, new NpcQuestReward(type, stringValue, intValue));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The panel is drawn before super, so the widgets appear on top of it.
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // rótulos desenhados POR CIMA do fundo escuro, na altura de cada caixa
        for (int i = 0; i < labelTexts.size(); i++) {
            // Labels share the boxes' left edge at labelX and are drawn in grey 0xAAAAAA at their
            // stored y.
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
