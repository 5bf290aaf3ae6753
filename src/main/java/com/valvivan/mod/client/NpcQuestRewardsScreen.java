/*
 * Lists a quest's rewards, one row per reward with its description and edit and remove buttons,
 * and lets the user add, edit and remove rewards before saving them to the parent
 * NpcQuestEditScreen. The list is a copy taken in the constructor, so changes reach the parent
 * only through save, and back discards them. Each change opens a fresh screen built from the
 * current list. The edit screen returns a reward through onRewardSaved.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestReward;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestRewardsScreen extends ValviVanScreen {

    private static final int ROW_HEIGHT = 24;
    private static final int WIDTH = 340;

    private final NpcQuestEditScreen parent;
    /**
     * Mutable working list; every rebuilt screen copies it again in its constructor.
     */
    private final List<NpcQuestReward> rewards;
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private int labelX;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestRewardsScreen(NpcQuestEditScreen parent, List<NpcQuestReward> rewards) {
        super(Component.m_237115_("valvivan.screen.rewards.title"));
        this.parent = parent;
        this.rewards = new ArrayList<>(rewards);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        labelTexts.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        this.labelX = left;
        // título(18) + linha(20) + rewards*ROW + botão add(20) + margem(10)
        int contentHeight = 18 + 20 + rewards.size() * ROW_HEIGHT + 20 + 10;
        // With 3 rewards, contentHeight is 18 + 20 + 3 * 24 + 20 + 10 = 140. A list taller than
        // f_96544_ makes the centering result negative, and the top is then clamped to 10.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        // Back and save are each WIDTH / 2 - 5 = 165 wide. Save starts at left + 175, leaving a 10
        // pixel gap between them.
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH / 2 - 5, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"), b -> save())
                .m_252987_(left + WIDTH / 2 + 5, y, WIDTH / 2 - 5, 20).m_253136_());
        y += 18 + 20;

        // uma linha por prêmio: descrição à esquerda, editar/remover à direita
        for (int i = 0; i < rewards.size(); i++) {
            NpcQuestReward reward = rewards.get(i);
            // The label y is 6 pixels into its 20-high row, level with the row's buttons.
            labelTexts.add(reward.describe().getString());
            labelY.add(y + 6);
            final int index = i;
            // Edit sits at WIDTH - 44 and remove at WIDTH - 20, both 20 wide, with a 4 pixel gap
            // between them at the row's right end.
            m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.edit_short"), b -> openEdit(index))
                    .m_252987_(left + WIDTH - 44, y, 20, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.remove_short"), b -> remove(index))
                    .m_252987_(left + WIDTH - 20, y, 20, 20).m_253136_());
            y += ROW_HEIGHT;
        }
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.add_reward"), b -> addReward())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 20 + 10;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void openEdit(int index) {
        Minecraft.m_91087_().m_91152_(new NpcQuestRewardEditScreen(this, rewards.get(index), index));
    }

    private void addReward() {
        Minecraft.m_91087_().m_91152_(new NpcQuestRewardTypeScreen(this));
    }

    // chamado de volta pelo editor ao salvar um prêmio (index -1 = novo)
    public void onRewardSaved(int index, NpcQuestReward reward) {
        // A non-negative index replaces the entry at that position; the -1 that comes from the
        // type screen appends.
        if (index >= 0) {
            rewards.set(index, reward);
        } else {
            rewards.add(reward);
        }
        // A new screen is built instead of updating this one, so its layout pass recomputes the
        // rows and labels from the list.
        Minecraft.m_91087_().m_91152_(new NpcQuestRewardsScreen(parent, rewards));
    }

    private void remove(int index) {
        // Removes by position. The index each remove button captured matches the list because a
        // new screen is built after every change.
        rewards.remove(index);
        Minecraft.m_91087_().m_91152_(new NpcQuestRewardsScreen(parent, rewards));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        // Passes a further copy, so later edits on this screen do not alter the list the parent
        // received.
        parent.onRewardsUpdated(new ArrayList<>(rewards));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), labelX, labelY.get(i), 0xFFFFFF);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
