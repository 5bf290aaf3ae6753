/*
 * Lets the player withdraw coins from the NPC bank, one row per denomination with a quantity box
 * and a button that sends a withdraw request for that coin and amount. Above the rows it shows an
 * optional status line and, when the NPC reports a fee above zero, the fee percent. Each row label
 * shows how many coins of that kind the balance splits into, computed greedily from
 * currentBalance. Layout fills parallel label lists and a panel rectangle that drawing reads
 * later, and onBankUpdated rebuilds the whole screen with a new balance while keeping typed
 * quantities.
 */
package com.valvivan.mod.client;

import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.network.WithdrawCoinsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class NpcBankWithdrawScreen extends Screen {
    private static final int WIDTH = 320;
    /**
     * Enum order sets both row order and the order balanceBreakdown spends the balance in.
     */
    private static final CoinDenomination[] DENOMINATIONS = CoinDenomination.values();

    private final ValviVanNpc npc;
    private final OpenNpcPlayerMenuPacket relationshipData;
    private final long currentBalance;
    private final String[] initialQuantities;
    private final Component statusMessage;

    private final EditBox[] quantityBoxes = new EditBox[DENOMINATIONS.length];

    private final List<String> labelTexts = new ArrayList<>();
    private final List<Integer> labelY = new ArrayList<>();

    private int panelLeft, panelTop, panelRight, panelBottom;

    public NpcBankWithdrawScreen(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData,
                                  long currentBalance, String[] initialQuantities, Component statusMessage) {
        super(Component.m_237115_("valvivan.bank.withdraw"));
        this.npc = npc;
        this.relationshipData = relationshipData;
        this.currentBalance = currentBalance;
        this.initialQuantities = initialQuantities;
        this.statusMessage = statusMessage;
    }

    public static void open(ValviVanNpc npc, OpenNpcPlayerMenuPacket relationshipData, long currentBalance) {
        Minecraft.m_91087_().m_91152_(new NpcBankWithdrawScreen(npc, relationshipData, currentBalance,
                new String[DENOMINATIONS.length], null));
    }

    /** Quebra o saldo em moedas, da primeira denominacao para a ultima. */
    private long[] balanceBreakdown() {
        // One count per denomination, aligned with DENOMINATIONS by index.
        long[] counts = new long[DENOMINATIONS.length];
        long remaining = currentBalance;
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            CoinDenomination coin = DENOMINATIONS[i];
            // Takes as many whole coins as fit, then keeps the rest for later ones; if the values
            // were 100, 10, 1 in that order, 345 splits into 3, 4 and 5 with nothing left.
            counts[i] = remaining / coin.value();
            remaining -= counts[i] * coin.value();
        }
        return counts;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        labelTexts.clear();
        labelY.clear();

        int left = this.f_96543_ / 2 - WIDTH / 2;

        // Read from the NPC at layout time; zero or less hides the fee line and drops its 12
        // pixels from contentHeight.
        double feePercent = npc.getWithdrawFeePercent();
        boolean hasFee = feePercent > 0.0;
        int rows = DENOMINATIONS.length;
        int rowHeight = 32;
        int contentHeight = 26 // botao voltar
                + (statusMessage != null && !statusMessage.getString().isEmpty() ? 12 : 0)
                + (hasFee ? 12 : 0)
                + rows * rowHeight
                + 10; // padding
        // Centres the content vertically, not letting the top go below 10; there is no deposit-all
        // button here, so no extra 30 in the height.
        int y = Math.max(10, (this.f_96544_ - contentHeight) / 2);
        int panelTopY = y;

        this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.gui.back"), b -> goBack())
                .m_252987_(left, y, WIDTH, 20).m_253136_());
        y += 26;

        if (statusMessage != null && !statusMessage.getString().isEmpty()) {
            addLabel(statusMessage.getString(), left, y);
            y += 12;
        }

        if (hasFee) {
            // The fee text gets the percent as formatted by formatPercent.
            addLabel(Component.m_237110_("valvivan.bank.withdraw_fee", formatPercent(feePercent)).getString(), left, y);
            y += 12;
        }

        // Computed from this screen's balance, so the labels only change when the screen is
        // rebuilt.
        long[] counts = balanceBreakdown();

        int fieldWidth = 150;
        int buttonWidth = WIDTH - fieldWidth - 10;
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            final int index = i;
            CoinDenomination coin = DENOMINATIONS[i];

            // Shows the split count for this coin, not the player's inventory.
            addLabel(Component.m_237110_("valvivan.bank.bank_has", coin.displayName(), counts[i]).getString(), left, y);
            y += 10;

            EditBox box = new EditBox(this.f_96547_, left, y, fieldWidth, 20, Component.m_237113_("Quantidade"));
            box.m_94199_(9);
            box.m_257771_(Component.m_237113_("Quantidade"));
            box.m_94144_(initialQuantities[i] == null ? "" : initialQuantities[i]);
            this.m_142416_(box);
            quantityBoxes[i] = box;

            this.m_142416_(Button.m_253074_(Component.m_237115_("valvivan.bank.withdraw"), b -> withdrawRow(index))
                    .m_252987_(left + fieldWidth + 10, y, buttonWidth, 20).m_253136_());

            // With the 10 added after the label each row advances 32, matching rowHeight.
            y += rowHeight - 10;
        }

        panelLeft = left - 12;
        panelTop = panelTopY - 12;
        panelRight = left + WIDTH + 12;
        panelBottom = y + 12;
    }

    private void addLabel(String text, int x, int y) {
        labelTexts.add(text);
        labelY.add(y);
    }

    /** Formata o percentual como inteiro quando nao tem parte fracionaria, senao como double. */
    private static String formatPercent(double value) {
        // Whole values print without a decimal part: 5.0 gives "5", while 2.5 stays "2.5".
        if (value == Math.floor(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private static int parseIntOr(String value, int fallback) {
        try {
            // Empty, non-numeric or out-of-int-range text throws NumberFormatException and returns
            // the fallback.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private void withdrawRow(int index) {
        int quantity = parseIntOr(quantityBoxes[index].m_94155_(), 0);
        // Zero, negatives and unparsable text (through the 0 fallback) send no request.
        if (quantity <= 0) {
            return;
        }
        NetworkHandler.CHANNEL.sendToServer(new WithdrawCoinsPacket(npc.m_19879_(), DENOMINATIONS[index], quantity));
    }

    /** Reabre a tela com o novo saldo, mantendo as quantidades digitadas. */
    public void onBankUpdated(long balance, Component message) {
        String[] quantities = new String[DENOMINATIONS.length];
        for (int i = 0; i < DENOMINATIONS.length; i++) {
            // Uncreated boxes fall back to the starting text so nothing typed is lost.
            quantities[i] = quantityBoxes[i] != null ? quantityBoxes[i].m_94155_() : initialQuantities[i];
        }
        // Balance and status are final, so a new screen replaces this one.
        Minecraft.m_91087_().m_91152_(new NpcBankWithdrawScreen(npc, relationshipData, balance, quantities, message));
    }

    private void goBack() {
        // Goes back with the balance this screen was built with, passing false where the deposit
        // screen passes true.
        Minecraft.m_91087_().m_91152_(new NpcBankScreen(npc, relationshipData, false, 2, 1, currentBalance, null));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        ScreenPanelUtil.drawPanel(guiGraphics, panelLeft, panelTop, panelRight, panelBottom);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Matches the left used during layout, since the panel starts 12 pixels left of it.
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
