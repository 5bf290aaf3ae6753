/*
 * Edits the general fields of one quest for the editor screen passed in: id, name, description,
 * category, difficulty, custom icon and repeatable. Text boxes hold the text fields. Category,
 * difficulty, icon and repeatable live in fields and are shown as buttons whose labels are fixed
 * when the layout is built. So every change to one of them builds a draft through currentDraft and
 * opens a new instance of this screen with it, which carries the typed text along. Save hands the
 * values to the parent's onGeneralUpdated, while back returns to the parent without doing so.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.QuestCategories;
import com.valvivan.mod.data.quest.QuestDifficulties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Tela GERAL de uma quest. Campos: id, nome, descricao, categoria,
 * dificuldade, icone customizado e repetivel sim/nao.
 * Aberta por {@link NpcQuestEditScreen}; devolve o rascunho ao salvar.
 */
public class NpcQuestGeneralScreen extends ValviVanScreen {
    private static final int WIDTH = 300;

    private final NpcQuestEditScreen parent;
    /**
     * Source of every field this screen does not edit; currentDraft copies them unchanged, so
     * objectives, rewards and the rest survive each reopen.
     */
    private final NpcQuestDefinition initial;

    private boolean repeatable;
    /**
     * Positions in QuestCategories.VALUES and QuestDifficulties.VALUES; they index those arrays
     * for the button labels, the draft and save.
     */
    private int categoryIndex;
    private int difficultyIndex;
    /**
     * Never null, because the constructor maps a null icon to the empty string, and empty means no
     * custom icon.
     */
    private String customIconId;

    private EditBox idBox;
    private EditBox nameBox;
    private EditBox descriptionBox;

    /**
     * Parallel lists: each entry of labelTexts is drawn at the height stored at the same position
     * in labelY; they are filled during layout and read on each render.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    /**
     * @param parent  tela do editor para onde devolver o rascunho
     * @param initial quest atual
     */
    public NpcQuestGeneralScreen(NpcQuestEditScreen parent, NpcQuestDefinition initial) {
        super(Component.m_237115_("valvivan.screen.quest_general.title"));
        this.parent = parent;
        this.initial = initial;
        this.repeatable = initial.repeatable();
        this.categoryIndex = QuestCategories.indexOf(initial.category());
        this.difficultyIndex = QuestDifficulties.indexOf(initial.difficulty());
        this.customIconId = initial.customIconId() == null ? "" : initial.customIconId();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so that running the layout again does not append a second copy of every
        // label.
        labelTexts.clear();
        labelY.clear();

        // Centers the 300-wide column: with f_96543_ at 400, left is 200 - 150 = 50.
        int left = f_96543_ / 2 - WIDTH / 2;
        int contentHeight = 190;
        // Vertical centering uses a fixed 190 and never starts above 10; with f_96544_ at 300, y
        // is max(10, 55) = 55.
        int y = Math.max(10, (f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        // Cabecalho: salvar/voltar.
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
            .m_252987_(left, y, 145, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
            .m_252987_(left + 145 + 10, y, 145, 20).m_253136_());
        // The header row is 20 high plus a 6 gap; each field below then takes 10 for its label and
        // 22 for its 20-high control.
        y += 26;

        addLabel(Component.m_237115_("valvivan.quest_field.id").getString(), left, y);
        y += 10;
        idBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Id"));
        // Id and name are capped at 64 characters, the description at 256.
        idBox.m_94199_(64);
        // The boxes are filled from initial, which after a reopen is the draft, so typed text
        // survives button clicks.
        idBox.m_94144_(initial.id());
        m_142416_(idBox);
        y += 22;

        addLabel(Component.m_237115_("valvivan.gui.name").getString(), left, y);
        y += 10;
        nameBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Nome"));
        nameBox.m_94199_(64);
        nameBox.m_94144_(initial.name());
        m_142416_(nameBox);
        y += 22;

        addLabel(Component.m_237115_("valvivan.gui.description").getString(), left, y);
        y += 10;
        descriptionBox = new EditBox(this.f_96547_, left, y, WIDTH, 20, Component.m_237113_("Descricao"));
        descriptionBox.m_94199_(256);
        descriptionBox.m_94144_(initial.description());
        m_142416_(descriptionBox);
        y += 22;

        // Categoria (ciclo).
        addLabel(Component.m_237115_("valvivan.quest_field.category").getString(), left, y);
        y += 10;
        m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_field.category_value",
                ValueLabels.questCategory(QuestCategories.VALUES[categoryIndex])),
            b -> cycleCategory()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        // Dificuldade (ciclo).
        addLabel(Component.m_237115_("valvivan.quest_field.difficulty").getString(), left, y);
        y += 10;
        m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_field.difficulty_value",
                ValueLabels.questDifficulty(QuestDifficulties.VALUES[difficultyIndex])),
            b -> cycleDifficulty()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        // Icone customizado: mostra so o nome apos a ultima '/'.
        addLabel(Component.m_237115_("valvivan.quest_field.custom_icon").getString(), left, y);
        y += 10;
        // Keeps only the part after the last slash, so "icons/star" shows "star"; an id without a
        // slash gives lastIndexOf -1, and substring(0) keeps it whole.
        String iconLabel = customIconId.isEmpty()
                ? Component.m_237115_("valvivan.quest_field.custom_icon_none").getString()
                : customIconId.substring(customIconId.lastIndexOf('/') + 1);
        m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_field.custom_icon_value", iconLabel),
            b -> openIconPicker()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        // Repetivel sim/nao.
        m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_field.repeatable_value",
                repeatable ? Component.m_237115_("valvivan.gui.yes") : Component.m_237115_("valvivan.gui.no")),
            b -> toggleRepeatable()).m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 22;

        // The panel reaches 12 past the column on every side, from the header top down to the
        // final y.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int x, int y) {
        this.labelTexts.add(text);
        this.labelY.add(y);
    }

    private void toggleRepeatable() {
        // Flips the flag, then reopens with the draft because the button text was fixed at layout.
        repeatable = !repeatable;
        Minecraft.m_91087_().m_91152_(new NpcQuestGeneralScreen(parent, currentDraft()));
    }

    /** Proxima categoria (ciclo circular) e reabre para refletir o botao. */
    private void cycleCategory() {
        // Wraps around: with four categories, index 3 becomes (3 + 1) % 4 = 0.
        categoryIndex = (categoryIndex + 1) % QuestCategories.VALUES.length;
        Minecraft.m_91087_().m_91152_(new NpcQuestGeneralScreen(parent, currentDraft()));
    }

    /** Proxima dificuldade (ciclo circular) e reabre para refletir o botao. */
    private void cycleDifficulty() {
        // Same wrap-around as for categories, over the difficulty list.
        difficultyIndex = (difficultyIndex + 1) % QuestDifficulties.VALUES.length;
        Minecraft.m_91087_().m_91152_(new NpcQuestGeneralScreen(parent, currentDraft()));
    }

    /** Picker de icone (pasta "icons"). */
    private void openIconPicker() {
        ClientSkinListHandler.request(this, "icons", id -> {
            // Stores the chosen id, then reopens so that the icon button shows its new label.
            customIconId = id;
            Minecraft.m_91087_().m_91152_(new NpcQuestGeneralScreen(parent, currentDraft()));
        });
    }

    /** Rascunho refletindo o estado atual dos campos (objetivos/recompensas intactos). */
    private NpcQuestDefinition currentDraft() {
        // Falls back to initial when a box does not exist yet, that is, before the layout has run.
        String id = idBox != null ? idBox.m_94155_() : initial.id();
        String name = nameBox != null ? nameBox.m_94155_() : initial.name();
        String description = descriptionBox != null ? descriptionBox.m_94155_() : initial.description();
        String category = QuestCategories.VALUES[categoryIndex];
        String difficulty = QuestDifficulties.VALUES[difficultyIndex];
        return new NpcQuestDefinition(id, name, description, category, difficulty, customIconId,
            repeatable, initial.repeatCooldownMinutes(), initial.priority(),
            initial.objectives(), initial.requireAllObjectives(),
            initial.unlockConditions(), initial.unlockLogic(),
            initial.rewards(), initial.failure(),
            initial.dialogue(), initial.acceptCommands(),
            initial.origin(), initial.delivery());
    }

    private void goBack() {
        // Shows the parent as it was; nothing changed here is passed back.
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Reads the boxes directly, so the layout must have run first; this method does not switch
        // screens itself.
        parent.onGeneralUpdated(idBox.m_94155_(), nameBox.m_94155_(), descriptionBox.m_94155_(),
            QuestCategories.VALUES[categoryIndex], QuestDifficulties.VALUES[difficultyIndex],
            customIconId, repeatable);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the background and panel come first, the superclass render then draws the
        // widgets over them, and the labels go last at the column's left edge so they stay on top.
        m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i),
                f_96543_ / 2 - WIDTH / 2, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
