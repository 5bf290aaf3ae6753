/*
 * Lets the user pick the type of a new quest reward. Each layout pass builds one button per
 * translation key, paired by array position with a default NpcQuestReward, plus a back button.
 * Choosing a type opens NpcQuestRewardEditScreen with that default and index -1, so saving there
 * appends to the parent NpcQuestRewardsScreen's list. Back returns to that parent without any
 * change.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcQuestReward;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestRewardTypeScreen extends ValviVanScreen {

    private static final int WIDTH = 220;

    private final NpcQuestRewardsScreen parent;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestRewardTypeScreen(NpcQuestRewardsScreen parent) {
        super(Component.m_237115_("valvivan.screen.reward_type.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // keys and defaults are matched by position, so both arrays must keep the same order and
        // length; the loop only checks keys.length.
        String[] keys = {
                "valvivan.reward_type.item",
                "valvivan.reward_type.money",
                "valvivan.reward_type.experience",
                "valvivan.reward_type.reputation",
                "valvivan.reward_type.command",
                "valvivan.reward_type.effect",
                "valvivan.reward_type.advancement",
                "valvivan.reward_type.unlock_quest"
        };
        // These are the starting values shown in the editor. The item quantity 1 and the effect
        // duration 10 are already at or above the editor's floor of 1.
        NpcQuestReward[] defaults = {
                NpcQuestReward.item("", 1),
                NpcQuestReward.money(100),
                NpcQuestReward.experience(10),
                NpcQuestReward.reputation(5),
                NpcQuestReward.command(""),
                NpcQuestReward.effect("minecraft:regeneration", 10),
                NpcQuestReward.advancement(""),
                NpcQuestReward.unlockQuest("")
        };

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // keys.length*30 + voltar(30) + margem(10)
        int contentHeight = (keys.length + 1) * 30 + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        for (int i = 0; i < keys.length; i++) {
            // Copied into a local, so each lambda captures its own default rather than the loop
            // index.
            NpcQuestReward def = defaults[i];
            m_142416_(Button.m_253074_(Component.m_237115_(keys[i]), b -> choose(def))
                    .m_252987_(left, y, WIDTH, 20).m_253136_());
            y += 30;
        }
        m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        // The back button adds only its 20 pixel height, not a full 30 step, before the 12 pixel
        // panel margin.
        y += 20;

        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void choose(NpcQuestReward defaultReward) {
        // -1 = prêmio novo (ainda não está na lista)
        Minecraft.m_91087_().m_91152_(new NpcQuestRewardEditScreen(parent, defaultReward, -1));
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
