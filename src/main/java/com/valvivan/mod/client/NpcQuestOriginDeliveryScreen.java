/*
 * Lets the user choose a quest origin and a delivery type, plus a particular NPC when the type is
 * SPECIFIC_NPC, and hands that choice back to the editing screen. The choice is held as indexes
 * into cached enum arrays plus an NPC id. Each cycle or pick goes through reopen, which builds a
 * fresh instance of this screen from that state, so the layout is rebuilt from scratch. Save
 * passes the origin and delivery target to the parent's onOriginDeliveryUpdated, while Back
 * returns to the parent without passing anything.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.quest.NpcTargetSummary;
import com.valvivan.mod.data.quest.QuestDeliveryTarget;
import com.valvivan.mod.data.quest.QuestOrigin;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class NpcQuestOriginDeliveryScreen extends ValviVanScreen {

    private static final int WIDTH = 300;

    /**
     * Cached once so the index fields can step through every constant in declaration order and
     * wrap around.
     */
    private static final QuestOrigin[] ORIGINS = QuestOrigin.values();
    private static final QuestDeliveryTarget.DeliveryType[] DELIVERY_TYPES =
            QuestDeliveryTarget.DeliveryType.values();

    private final NpcQuestEditScreen parent;
    private final List<NpcTargetSummary> availableNpcTargets;

    /**
     * Kept in range by indexOf and the modulo in cycleOrigin.
     */
    private int originIndex;
    private int deliveryTypeIndex;
    /**
     * Only survives while the type is SPECIFIC_NPC: reopen goes through currentDelivery, which
     * clears it for any other type, so cycling past another type loses the chosen NPC.
     */
    private UUID specificNpcId;

    /**
     * Computed at the end of layout and read when drawing, with 12 pixels of margin around the
     * widgets.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    public NpcQuestOriginDeliveryScreen(NpcQuestEditScreen parent,
                                        QuestOrigin origin,
                                        QuestDeliveryTarget deliveryTarget,
                                        List<NpcTargetSummary> availableNpcTargets) {
        super(Component.m_237115_("valvivan.screen.quest_origin_delivery.title"));
        this.parent = parent;
        this.availableNpcTargets = availableNpcTargets;
        this.originIndex = indexOf(origin);
        // deliveryTarget must be non-null here, since its type is read directly.
        this.deliveryTypeIndex = indexOf(deliveryTarget.type());
        this.specificNpcId = deliveryTarget.specificNpcId();
    }

    /**
     * Linear search, so any value not found, including null, maps to index 0, the first constant.
     */
    private static int indexOf(QuestOrigin origin) {
        for (int i = 0; i < ORIGINS.length; i++) {
            if (ORIGINS[i] == origin) {
                return i;
            }
        }
        return 0;
    }

    private static int indexOf(QuestDeliveryTarget.DeliveryType type) {
        for (int i = 0; i < DELIVERY_TYPES.length; i++) {
            if (DELIVERY_TYPES[i] == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Gives the no-target text when unset, the matching summary's name, or the unknown-target text
     * when the id is absent from availableNpcTargets.
     */
    private String specificNpcName() {
        if (specificNpcId == null) {
            return Component.m_237115_("valvivan.quest_origin_delivery_field.no_target").getString();
        }

        for (NpcTargetSummary target : availableNpcTargets) {
            if (target.id().equals(specificNpcId)) {
                return target.name();
            }
        }

        return Component.m_237115_("valvivan.quest_origin_delivery_field.unknown_target").getString();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = this.f_96543_ / 2 - WIDTH / 2;
        // The extra NPC button appears only for SPECIFIC_NPC, and this changes the height that
        // gets centred.
        boolean showTargetPicker = DELIVERY_TYPES[deliveryTypeIndex] == QuestDeliveryTarget.DeliveryType.SPECIFIC_NPC;
        // 70 covers the button row with its 6-pixel gap plus two 22-pixel rows. With the picker,
        // 70+22+10 = 102, so a height of 300 gives y = 99. y never goes below 10.
        int contentHeight = 70 + (showTargetPicker ? 22 : 0) + 10;
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);

        int panelTopY = y;

        // Two 145-wide buttons share the 300 width with a 10-pixel gap: Back at left, Save at
        // left+155.
        int halfWidth = (WIDTH - 10) / 2;
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"),
                        b -> goBack())
                .m_252987_(left, y, halfWidth, 20)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.save"),
                        b -> save())
                .m_252987_(left + halfWidth + 10, y, halfWidth, 20)
                .m_253136_());
        y += 26;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_origin_delivery_field.origin",
                        ValueLabels.questOrigin(ORIGINS[originIndex])),
                        b -> cycleOrigin())
                .m_252987_(left, y, WIDTH, 20)
                .m_253136_());
        y += 22;

        this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_origin_delivery_field.delivery",
                        ValueLabels.questDeliveryType(DELIVERY_TYPES[deliveryTypeIndex])),
                        b -> cycleDeliveryType())
                .m_252987_(left, y, WIDTH, 20)
                .m_253136_());
        y += 22;

        if (showTargetPicker) {
            this.m_142416_(Button.m_253074_(Component.m_237110_("valvivan.quest_origin_delivery_field.specific_npc",
                            specificNpcName()),
                            b -> openTargetPicker())
                    .m_252987_(left, y, WIDTH, 20)
                    .m_253136_());
            y += 22;
        }

        // y has already moved past the last row's spacing, so the bottom edge sits 12 below that.
        this.panelLeft = left - 12;
        this.panelTop = panelTopY - 12;
        this.panelRight = left + WIDTH + 12;
        this.panelBottom = y + 12;
    }

    private void cycleOrigin() {
        // Wraps to the first constant after the last.
        originIndex = (originIndex + 1) % ORIGINS.length;
        reopen();
    }

    private void cycleDeliveryType() {
        deliveryTypeIndex = (deliveryTypeIndex + 1) % DELIVERY_TYPES.length;
        reopen();
    }

    private void openTargetPicker() {
        // The picker's callback stores the chosen id and rebuilds this screen so the NPC button
        // shows the new name.
        Minecraft.m_91087_().m_91152_(new NpcTargetPickerScreen(this, availableNpcTargets, target -> {
            specificNpcId = target.id();
            reopen();
        }));
    }

    private void reopen() {
        Minecraft.m_91087_().m_91152_(new NpcQuestOriginDeliveryScreen(
                parent,
                currentOrigin(),
                currentDelivery(),
                availableNpcTargets));
    }

    private QuestOrigin currentOrigin() {
        return ORIGINS[originIndex];
    }

    /**
     * The NPC id travels only with SPECIFIC_NPC; any other type gets null.
     */
    private QuestDeliveryTarget currentDelivery() {
        QuestDeliveryTarget.DeliveryType type = DELIVERY_TYPES[deliveryTypeIndex];
        return new QuestDeliveryTarget(
                type,
                type == QuestDeliveryTarget.DeliveryType.SPECIFIC_NPC ? specificNpcId : null);
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Does not change the screen itself; what happens next is up to the parent.
     */
    private void save() {
        parent.onOriginDeliveryUpdated(currentOrigin(), currentDelivery());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then the panel, then the superclass, so whatever the superclass draws
        // lands on top of the panel.
        this.m_280273_(guiGraphics);
        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
