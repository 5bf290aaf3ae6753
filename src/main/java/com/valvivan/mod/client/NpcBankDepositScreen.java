/*
 * Shows one row per coin denomination where the player types a quantity and sends a deposit
 * request for that coin to the server, plus a back button and one request to deposit all coins for
 * this NPC. Layout runs top-down with a running y, filling two parallel label lists and a panel
 * rectangle that the draw method reads afterwards. The balance, status and starting quantities are
 * final, so an update from outside goes through onBankUpdated, which replaces this screen with a
 * fresh one carrying the new balance, a status message and the quantities still typed.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.DepositAllCoinsPacket;
import com.valvivan.mod.network.DepositCoinsPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class NpcBankDepositScreen extends Screen {
    private static final int WIDTH = 320;
    /**
     * Read once from the enum; index i here is the same coin as index i in quantityBoxes,
     * initialQuantities and the row callbacks, so enum order decides row order.
     */
    private static final CoinDenomination[] DENOMINATIONS = CoinDenomination.values();

    private final ValviVanNpc npc;
    private final OpenNpcPlayerMenuPacket relationshipData;
    private final long currentBalance;
    /**
     * Text to preload into each box, one per denomination; null entries become empty boxes, and
     * the array must be at least as long as DENOMINATIONS.
     */
    private final String[] initialQuantities;
    private final Component statusMessage;

    private final EditBox[] quantityBoxes = new EditBox[DENOMINATIONS.length];

    /**
     * Parallel to labelY: entry i of each list describes one text line, in the order the layout
     * added them.
     */
    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcBankDepositScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData,
                                 long currentBalance, String[] initialQuantities, Component statusMessage) {
        super(Component.m_237115_("valvivan.bank.deposit"));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.currentBalance = currentBalance;
        this.initialQuantities = initialQuantities;
        this.statusMessage = statusMessage;
    }

    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData, long currentBalance) {
        Minecraft.m_91087_().m_91152_(new NpcBankDepositScreen(npc, relationshipData, currentBalance,
                new String[DENOMINATIONS.length], null));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Cleared first so that running this layout again does not duplicate labels from an
        // earlier pass.
        labelTexts.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;

        int rows = DENOMINATIONS.length;
        int rowHeight = 32;
        int contentHeight = 26 // botao voltar
                + (statusMessage != null && !statusMessage.getString().isEmpty() ? 12 : 0) // status
                + rows * rowHeight // linhas de quantidade
                + 30 // botao depositar tudo
                + 10; // padding
        // Centres the content vertically but never puts the top below 10; e.g. a 240-high screen
        // with four coins and no status gives contentHeight 26 + 128 + 30 + 10 = 194 and y = 23.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        if (statusMessage != null && !statusMessage.getString().isEmpty()) {
            addLabel(statusMessage.getString(), left, y);
            y += 12;
        }

        // EditBox e botao por moeda
        int fieldWidth = 150;
        int buttonWidth = WIDTH - fieldWidth - 10;
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            // A per-iteration copy, since the lambda below can only capture an effectively final
            // value, not the loop counter.
            final int index = i;
            CoinDenomination coin = DENOMINATIONS[i];

            // Quantidade que o jogador tem
            int have = 0;
            // With no player present the count stays 0 instead of failing.
            if (Minecraft.m_91087_().f_91074_ != null) {
                have = Minecraft.m_91087_().f_91074_.m_150109_().m_18947_(coin.item());
            }

            addLabel(Component.m_237110_("valvivan.bank.you_have", coin.displayName(), have).getString(), left, y);
            y += 10;

            EditBox box = new EditBox(this.f_96547_, left, y, fieldWidth, 20, Component.m_237113_("Quantidade"));
            box.m_94199_(9);
            box.m_257771_(Component.m_237113_("Quantidade"));
            box.m_94144_(initialQuantities[i] == null ? "" : initialQuantities[i]);
            this.m_142416_(box);
            quantityBoxes[i] = box;

            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.bank.deposit"), b -> depositRow(index))
                    .m_252987_(left + fieldWidth + 10, y, buttonWidth, 20).m_253136_());

            // With the 10 added after the label this advances 32 per row, matching rowHeight in
            // contentHeight.
            y += rowHeight - 10;
        }

        // botao depositar tudo
        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.bank.deposit_all"), b -> depositAll())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 30;

        // The panel extends 12 pixels past the content on each side; the bottom uses y after the
        // last advance.
        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int x, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    /**
     * Empty, non-numeric or out-of-int-range text throws NumberFormatException and yields the
     * fallback; " 12 " parses to 12 after trimming.
     */
    private static int parseIntOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private void depositRow(int index) {
        // Anything parsing to zero or below, such as "-3", or "abc" through the 0 fallback, sends
        // nothing.
        int quantity = parseIntOr(quantityBoxes[index].m_94155_(), 0);
        if (quantity <= 0) {
            return;
        }
        NetworkHandler.CHANNEL.sendToServer(new DepositCoinsPacket(npc.m_19879_(), DENOMINATIONS[index], quantity));
    }

    private void depositAll() {
        NetworkHandler.CHANNEL.sendToServer(new DepositAllCoinsPacket(npc.m_19879_()));
    }

    /** Reabre a tela com o novo saldo, mantendo as quantidades digitadas. */
    public void onBankUpdated(long balance, Component message) {
        String[] quantities = new String[DENOMINATIONS.length];
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            // Boxes not yet created fall back to the text this screen started with, so typed
            // values survive the swap.
            quantities[i] = quantityBoxes[i] != null ? quantityBoxes[i].m_94155_() : initialQuantities[i];
        }
        // A new screen is built because balance and status are final fields of this one.
        Minecraft.m_91087_().m_91152_(new NpcBankDepositScreen(npc, relationshipData, balance, quantities, message));
    }

    private void goBack() {
        // Returns to NpcBankScreen with the same relationship data and the balance this screen was
        // built with.
        Minecraft.m_91087_().m_91152_(new NpcBankScreen(npc, relationshipData, true, 2, 1, currentBalance, null));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // panelLeft + 12 equals the left used when the labels were laid out.
        int textX = panelLeft + 12;
        for (int i = 0; i < labelTexts.size(); i++) {
            guiGraphics.m_280488_(this.f_96547_, labelTexts.get(i), textX, labelY.get(i), 0xAAAAAA);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
