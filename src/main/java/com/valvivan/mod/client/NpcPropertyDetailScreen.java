/*
 * Shows tax details for one owned property and lets the player send a request to pay its tax. The
 * summary may be null, in which case only a no-longer-owned line appears and the pay button's flag
 * is false. With a summary, the layout adds type and status lines, then either a no-tax line or
 * due date, a row of price icons, policy and missed-payment lines, recording each label's text, y
 * and colour in three parallel lists. Drawing paints the panel, widgets, labels, the price icons
 * at the reserved row and the NPC info tags; server updates come through onPropertiesUpdated,
 * which rebuilds the screen for the same territory.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.data.property.PropertyTaxStatus;
import com.valvivan.mod.data.property.PropertyTaxSummary;
import com.valvivan.mod.data.shop.NpcShopCost;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.PayPropertyTaxPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class NpcPropertyDetailScreen extends Screen {
    private static final int WIDTH = 280;
    private static final int ICON_SIZE = 16;
    /**
     * At most this many cost icons are drawn; further costs are not shown.
     */
    private static final int MAX_PRICE_ICONS = 4;

    private final ValviVanNpc npc;
    private final OpenNpcPlayerMenuPacket relationshipData;
    /**
     * Held as an instance and shown again as is on back, so its state stays as it was.
     */
    private final NpcPropertiesScreen backTarget;
    private final UUID territoryId;
    private final PropertyTaxSummary summary;
    private final Component statusMessage;

    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();
    private final List<Integer> labelColors = new ArrayList<>();
    private boolean showsPriceRow;
    private int priceRowY;

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcPropertyDetailScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData,
                                    NpcPropertiesScreen backTarget, UUID territoryId,
                                    PropertyTaxSummary summary, Component statusMessage) {
        // Uses the property's name when known, otherwise a translated generic title.
        super(summary != null
                ? Component.m_237113_(summary.name())
                : Component.m_237115_("valvivan.screen.property_detail.title"));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.backTarget = backTarget;
        this.territoryId = territoryId;
        this.summary = summary;
        this.statusMessage = statusMessage;
    }

    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData,
                             NpcPropertiesScreen backTarget, PropertyTaxSummary summary) {
        Minecraft.m_91087_().m_91152_(new NpcPropertyDetailScreen(npc, relationshipData,
                backTarget, summary.territoryId(), summary, null));
    }

    /** Reabre a tela com o resumo atualizado do mesmo imovel. */
    public void onPropertiesUpdated(List<PropertyTaxSummary> updated, Component message) {
        // Looks the property up by territoryId; if the player no longer has it the result is null
        // and the new screen shows the not-owned state.
        PropertyTaxSummary found = updated.stream()
                .filter(p -> p.territoryId().equals(territoryId))
                .findFirst()
                .orElse(null);
        Minecraft.m_91087_().m_91152_(new NpcPropertyDetailScreen(npc, relationshipData,
                backTarget, territoryId, found, message));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        labelTexts.clear();
        labelY.clear();
        labelColors.clear();
        showsPriceRow = false;

        int left = this.f_96543_ / 2 - WIDTH / 2;

        // Text lines, 14 pixels each, used only to estimate height for centring: 1 without a
        // summary, 6 with tax enabled, 3 otherwise.
        int rows = summary == null ? 1 : (summary.taxEnabled() ? 6 : 3);
        int contentHeight = 26 // botao voltar
                + (statusMessage != null ? 14 : 0)
                + rows * 14
                + 30; // botao pagar
        // Keeps the top at least 10 pixels down when the screen is too short for the estimated
        // height.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        if (statusMessage != null && !statusMessage.getString().isEmpty()) {
            // Status is drawn in yellow, separate from the grey detail lines.
            addLabel(statusMessage.getString(), left, y, 0xFFFF55);
            y += 14;
        }

        if (summary == null) {
            addLabel(Component.m_237115_("valvivan.property_detail.no_longer_owned").getString(), left, y, 0xFF5555);
            y += 14;
        } else {
            addLabel(Component.m_237110_("valvivan.property_detail.type", summary.typeDisplayName()).getString(),
                    left, y, 0xAAAAAA);
            y += 14;
            addLabel(Component.m_237110_("valvivan.property_detail.status", summary.status().displayName()).getString(),
                    left, y, summary.status().color());
            y += 14;

            if (summary.taxEnabled()) {
                // Overdue shows a single amount-due line; otherwise two lines give the next due
                // date and the tax heading.
                if (summary.status() == PropertyTaxStatus.OVERDUE) {
                    addLabel(Component.m_237115_("valvivan.property_detail.amount_due").getString(), left, y, 0xAAAAAA);
                } else {
                    // Zero or fewer days shows the translated "today" text; e.g. 3 days passes 3
                    // into the days text.
                    String nextDue = summary.daysRemaining() <= 0L
                            ? Component.m_237115_("valvivan.property_detail.today").getString()
                            : Component.m_237110_("valvivan.property_detail.days", summary.daysRemaining()).getString();
                    addLabel(Component.m_237110_("valvivan.property_detail.next_due", nextDue).getString(), left, y, 0xAAAAAA);
                    y += 14;
                    addLabel(Component.m_237115_("valvivan.property_detail.tax").getString(), left, y, 0xAAAAAA);
                }
                y += 14;
                showsPriceRow = true;
                // Recorded so drawing can place cost icons here; the row takes ICON_SIZE + 6 = 22
                // pixels.
                priceRowY = y;
                y += ICON_SIZE + 6;

                addLabel(Component.m_237110_("valvivan.property_detail.policy", summary.policy()).getString(), left, y, 0xAAAAAA);
                y += 14;
                addLabel(Component.m_237110_("valvivan.property_detail.missed_payments",
                        summary.missedPayments(), summary.missedThreshold()).getString(), left, y, 0xAAAAAA);
                y += 14;
            } else {
                addLabel(Component.m_237115_("valvivan.property_detail.no_tax_configured").getString(), left, y, 0xAAAAAA);
                y += 14;
            }
        }

        y += 4;
        // True only when a summary exists and has tax enabled.
        boolean canPay = summary != null && summary.taxEnabled();
        Button payButton = Button.m_253074_(Component.m_237115_("valvivan.property_detail.pay_tax"), b -> payTax())
                .m_252987_(left, y, WIDTH, 20).m_253136_();
        // The button is always added; canPay goes into its f_93623_ flag.
        payButton.f_93623_ = canPay;
        this.m_142416_(payButton);
        y += 26;

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int x, int y, int color) {
        labelTexts.add(text);
        labelY.add(y);
        labelColors.add(color);
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(backTarget);
    }

    private void payTax() {
        // Sends only the NPC id and territory; payment itself happens after the server handles the
        // packet.
        NetworkHandler.CHANNEL.sendToServer(new PayPropertyTaxPacket(npc.m_19879_(), territoryId));
    }

    private static Item resolveItem(String itemId) {
        return ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
    }

    /**
     * A null item lookup yields the empty stack, which drawing skips.
     */
    private static ItemStack stackOf(String itemId, int count) {
        Item item = resolveItem(itemId);
        if (item == null) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(item, 1);
        // Counts below 1 become 1, so a cost of 0 still shows one item.
        stack.m_41764_(Math.max(1, count));
        return stack;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        ScreenPanelUtil.drawLightPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int textX = panelLeft + 12;
        for (int i = 0; i < labelTexts.size(); i++) {
            // Each label gets the colour recorded for it at layout time.
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), textX, labelY.get(i), labelColors.get(i));
        }

        // Only drawn when tax is enabled and a summary exists, since the row was laid out only
        // then.
        if (showsPriceRow && summary != null) {
            List<NpcShopCost> costs = summary.taxAmount();
            // No costs means the tax is shown as free text instead of icons.
            if (costs.isEmpty()) {
                guiGraphics.m_280488_(this.f_96547_, Component.m_237115_("valvivan.shop_product.free").getString(),
                        textX, priceRowY, 0xFFFFFF);
            } else {
                // E.g. six costs show only the first four, at textX, +20, +40 and +60.
                int shown = Math.min(costs.size(), MAX_PRICE_ICONS);
                int x = textX;
                for (int i = 0; i < shown; i++) {
                    NpcShopCost cost = costs.get(i);
                    ItemStack stack = stackOf(cost.itemId(), cost.quantity());
                    if (!stack.m_41619_()) {
                        guiGraphics.m_280480_(stack, x, priceRowY);
                        guiGraphics.m_280370_(this.f_96547_, stack, x, priceRowY);
                    }
                    // Advances even for skipped unknown items, so a bad id leaves a gap rather
                    // than shifting later icons.
                    x += ICON_SIZE + 4;
                }
            }
        }

        // Relationship values come from the packet given at open, not from the property summary.
        NpcInfoTagsRenderer.draw(guiGraphics, this.f_96547_, npc,
                10, 10,
                relationshipData.friendshipScore(),
                relationshipData.romanceStatus(),
                relationshipData.romanceScore(),
                relationshipData.relationshipConfig());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
