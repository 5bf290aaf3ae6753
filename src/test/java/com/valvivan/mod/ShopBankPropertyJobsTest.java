/*
 * Drives one NPC through the game console to test its shop, buyback, bank and property menus. Each
 * test spawns the NPC into the npc field and sets it up by replaying editor clicks through edit
 * and its wrappers product, stickOffer and services. It then opens the menu with shop or open and
 * checks the screen and inventory dumps that run returns. Money is checked in copper, where one
 * silver coin counts 100: coins() reads carried coins and PlayerBankStorage reads the bank. A few
 * tests skip the screen and send packets straight to the server through send, taking product and
 * offer ids from the server-side entity. Territory ownership is kept apart from the NPC, so
 * freeTerritories abandons what the player owns after every test.
 */
package com.valvivan.mod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lumeria.territories.api.TerritoryApi;
import com.valvivan.mod.data.PlayerBankStorage;
import com.valvivan.mod.economy.CoinDenomination;
import com.valvivan.mod.economy.CopperCurrencyProvider;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.DepositCoinsPacket;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.PurchaseProductPacket;
import com.valvivan.mod.network.SellItemPacket;
import com.valvivan.mod.network.WithdrawCoinsPacket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs S1-S5, B1-B2, P1-P2: an NPC given products, offers and services through its editor, used from its menu. */
class ShopBankPropertyJobsTest extends GameTestBase {
    /**
     * Entity id of the NPC the current test spawned; every helper below interacts with or looks up
     * this id, so each test sets it first.
     */
    private int npc;

    /** Opens the NPC's editor, runs the lines, saves the editor and leaves the hand empty. */
    private void edit(String... lines) {
        // The editor item is held while interacting so the editor opens; open and shop empty the
        // hand first so the same interaction reaches the menu instead.
        run("give valvivan:npc_editor", "hold valvivan:npc_editor", "interact " + npc);
        run(lines);
        // Emptying the hand here leaves the next interact free to open the menu rather than the
        // editor again.
        run("click Save", "hold empty");
    }

    /** Adds a Food product in the editor: the lines fill its fields (8 item, 10 price, 11 stock mode, 12 max stock). */
    private void product(String... fields) {
        // List.of gives a fixed list, so the lines are copied into an ArrayList before the
        // caller's field lines and the closing clicks are appended; the field lines land between
        // Add product and the product's own Save.
        List<String> lines = new ArrayList<>(List.of("click Shop", "click 1", "click 3", "click Add product"));
        lines.addAll(List.of(fields));
        lines.addAll(List.of("click Save", "click Back"));
        // edit appends the editor's own Save after Back.
        edit(lines.toArray(String[]::new));
    }

    /** Buyback: 3 sticks for 2 silver coins. */
    private void stickOffer() {
        // Fields 2 and 3 take an item id and a count, first for the offer and then, after Payout
        // (0) and Add, for its payout entry; hence two Saves before Back.
        edit("click Shop", "click 2", "click 5", "click Add offer", "type 2 minecraft:stick", "type 3 3", "click Payout (0)",
                "click Add", "type 2 valvivan:silver_coin", "type 3 2", "click Save", "click Save", "click Back");
    }

    /** Turns the properties and bank tabs on, with a 10% withdraw fee. */
    private void services() {
        // Each tab button shows its current state, so clicking a label that reads No turns that
        // tab on; field 5 takes the withdraw fee in percent, which b2 reads back as 10.
        edit("click Profile", "click Services", "click Properties tab: No", "click Bank tab: No", "type 5 10", "click Save", "click Save");
    }

    private String open(String tab) {
        // Empties the hand so the interaction opens the menu, picks a tab by its label and returns
        // the screen dump.
        return run("hold empty", "interact " + npc, "click " + tab, "screen");
    }

    private String shop() {
        // store_item selects the listed entry, leaving the screen on which tests then click
        // action_button.
        return run("hold empty", "interact " + npc, "click shop", "click store_item", "screen");
    }

    @AfterEach
    void freeTerritories() {
        // Abandoning every territory the player owns after each test keeps ownership from one test
        // out of the next test's properties tab, where p2 expects an empty list.
        for (var t : TerritoryApi.getTerritoriesOwnedBy(host.player.m_9236_(), host.player.m_20148_())) TerritoryApi.abandonTerritory(host.player, t.id());
    }

    private long coins() {
        // Copper value of the coins the player carries: bankRefusesZeroTooManyAndOverdraw expects
        // 500 for 5 untouched silver coins.
        return CopperCurrencyProvider.INSTANCE.getBalance(host.player);
    }

    private ValviVanNpc serverNpc() {
        // host.player is passed where TerritoryApi needs a ServerPlayer, so this lookup gives the
        // server-side entity whose product and offer lists hold the ids the packets carry.
        return (ValviVanNpc) host.player.m_9236_().m_6815_(npc);
    }

    private String send(Object packet) {
        // Sending over the channel bypasses the screen's buttons, so the packet's quantity reaches
        // the server as built; the screen dump that follows shows the server's reply message.
        NetworkHandler.CHANNEL.sendToServer(packet);
        return run("", "screen");
    }

    @Test
    void s1BuyTakesCoinsGivesChangeAndItemAndLowersStock() {
        npc = spawnNpc();
        // Price 150 against 3 silver coins (300 copper) leaves 150, returned as 1 silver and 50
        // copper; clicking the Stock: Unlimited label makes the stock limited, so field 12's
        // maximum of 5 applies.
        product("type 8 minecraft:bread", "type 10 150", "click Stock: Unlimited", "type 12 5");
        run("give valvivan:silver_coin 3");
        assertContains(shop(), "Stock: 5");
        String out = run("click action_button", "screen", "inv");
        assertContains(out, "Purchase complete.");
        assertContains(out, "Stock: 4");
        assertContains(out, "1 minecraft:bread");
        assertContains(out, "1 valvivan:silver_coin");
        assertContains(out, "50 valvivan:copper_coin");
        out = run("click add_button", "click add_button", "click action_button", "screen");
        assertContains(out, "You can't afford that.");
        assertContains(out, "Stock: 3");
        assertEquals(0, coins());
    }

    @Test
    void s2BuyPlacesTheSavedStructure() {
        npc = spawnNpc();
        // Three uses on one block set both corners there and then open the save screen, so the
        // saved structure is this single plank block.
        run("setblock 5 64 5 minecraft:oak_planks", "give valvivan:structure_wand", "hold valvivan:structure_wand", "useon 5 64 5", "useon 5 64 5", "useon 5 64 5");
        assertContains(run("type 0 hut", "click Save"), "Structure saved.");
        // With the block broken, planks can only be back at 5 64 5 if the purchase placed the
        // structure.
        run("break 5 64 5");
        product("type 8 minecraft:stick", "click Spawns structure: No", "click v", "type 13 hut", "click v", "click v", "click Position: offset");
        shop();
        assertContains(run("click action_button", "screen"), "Purchase complete.");
        assertContains(run("break 5 64 5"), "broke Block{minecraft:oak_planks}");
    }

    @Test
    void s3BuyTerritoryMakesThePlayerItsOwner() {
        npc = spawnNpc();
        services();
        // 300 copper of silver less the 250 price leaves the 50 copper asserted below; services
        // turns the properties tab on so the new owner can be read there.
        run("territory FarmS3 250 30", "give valvivan:silver_coin 3");
        product("click Sells territory: No", "type 6 FarmS3");
        assertContains(shop(), "Territorio: FarmS3");
        String out = run("click action_button", "screen", "inv");
        assertContains(out, "Purchase complete.");
        assertContains(out, "Sold out");
        assertContains(out, "50 valvivan:copper_coin");
        // Escape closes the shop before the menu is opened again on the properties tab.
        out = run("key escape", "hold empty", "interact " + npc, "click properties", "screen");
        assertContains(out, "FarmS3");
        assertContains(out, "Owner: Dev");
    }

    @Test
    void s4SellTakesItemsAndPaysOut() {
        npc = spawnNpc();
        stickOffer();
        // Four sticks cover one batch of 3; after the sale 1 remains, short of another batch, so
        // the screen also reports too few items.
        run("give minecraft:stick 4");
        run("hold empty", "interact " + npc, "click shop", "click Sell", "click store_item");
        String out = run("click action_button", "screen", "inv");
        assertContains(out, "Sold.");
        assertContains(out, "1 minecraft:stick");
        assertContains(out, "2 valvivan:silver_coin");
        assertContains(out, "Not enough items");
    }

    @Test
    void s5DailyStockSellsOutAndRefillsNextDay() {
        npc = spawnNpc();
        // Clicking the stock label at Unlimited and then at Limited gives the daily mode, with 2
        // in stock at a price of 10 copper.
        product("type 8 minecraft:bread", "type 10 10", "click Stock: Unlimited", "click Stock: Limited", "type 12 2");
        run("give valvivan:copper_coin 50");
        shop();
        String out = run("click add_button", "click add_button", "click action_button", "screen");
        assertContains(out, "Stock: 0");
        assertContains(out, "Sold out");
        // time sets the clock to 24000, the start of the next day, when the daily stock is back at
        // its maximum.
        run("key escape", "time 24000");
        assertContains(shop(), "Stock: 2");
    }

    @Test
    void b1DepositAddsFaceValueToTheBalance() {
        npc = spawnNpc();
        services();
        run("give valvivan:silver_coin 5");
        open("bank");
        // The amount starts at 1 and each add_button raises it, so 3 silver coins are deposited; 2
        // stay in the inventory and the bank holds 300 copper.
        String out = run("click add_button", "click add_button", "click action_button", "screen", "inv");
        assertContains(out, "Coins deposited.");
        assertContains(out, "2 valvivan:silver_coin");
        assertEquals(300, PlayerBankStorage.getBalance(host.player));
    }

    @Test
    void bankPreviewCountsTheSelectedCoinOnceAndADepositLeavesAnUnreadableBalanceFile() throws Exception {
        npc = spawnNpc();
        services();
        run("give valvivan:gold_coin 1", "give valvivan:silver_coin 1");
        open("bank");
        // After a gold coin is banked, depositing one silver coin previews 0 platinum, 1 gold, 1 silver, 0 copper.
        assertContains(run("click buysell_button 4", "click action_button", "click buysell_button 5", "screen"), "Bank after:\n  0\n  1\n  1\n  0\n");
        // The bank keeps one file per player, named by the player's UUID, under the world's save
        // folder.
        Path file = runDir.resolve("saves/world/valvivan/player_banks/" + host.player.m_20148_() + ".dat");
        // Three arbitrary bytes replace the stored balance; after the deposit click the file must
        // still hold them, so a deposit does not overwrite a balance it cannot read.
        Files.write(file, new byte[] {1, 2, 3});
        run("click action_button");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file));
    }

    @Test
    void b2WithdrawPaysCoinsLessTheFee() {
        npc = spawnNpc();
        services();
        run("give valvivan:silver_coin 3");
        open("bank");
        // 3 silver coins (300) go in; then the Withdraw tab with one add_button click asks for 2
        // silver coins.
        run("click add_button", "click add_button", "click action_button", "click Withdraw", "click add_button");
        assertContains(run("screen"), "Withdrawal fee (percent): 10");
        assertContains(run("click action_button", "screen"), "Coins withdrawn.");
        assertEquals(100, PlayerBankStorage.getBalance(host.player));
        // 200 copper leave the bank, leaving 100; the 10% fee keeps 20, so the player, who held
        // nothing after depositing, ends with 180.
        assertEquals(180, coins());
    }

    @Test
    void p1PropertiesListTaxStatusAndPayTax() {
        npc = spawnNpc();
        services();
        // Bought at price 0 with a tax of 30, so the 40 copper given only cover the tax; paying
        // leaves 10.
        TerritoryApi.purchaseTerritory(host.player, TerritoryApi.putUpForSale("FarmP1", 0, 30));
        run("give valvivan:copper_coin 40");
        String out = open("properties");
        assertContains(out, "FarmP1");
        assertContains(out, "Status: Paid");
        out = run("click Pay tax", "screen", "inv");
        assertContains(out, "Tax paid.");
        assertContains(out, "10 valvivan:copper_coin");
        // time 360000 is day 15; from a purchase on day 0 the due day is 7, moved to 14 by the one
        // payment, so day 15 is past due.
        run("key escape", "time 360000");
        assertContains(open("properties"), "Status: Overdue");
    }

    @Test
    void p2AbandonAfterConfirmFreesTheProperty() {
        npc = spawnNpc();
        services();
        // A tax of 0 disables the tax, so only the give-up flow is tested.
        TerritoryApi.purchaseTerritory(host.player, TerritoryApi.putUpForSale("FarmP2", 0, 0));
        open("properties");
        assertContains(run("click Give up", "screen"), "Give up FarmP2?");
        String out = run("click Yes", "screen");
        assertContains(out, "Property given up.");
        // An empty list also needs no territory left over from an earlier test, which
        // freeTerritories provides.
        assertContains(out, "You own no properties.");
    }

    @Test
    void shopRefusesSoldOutAndTooFewItems() {
        npc = spawnNpc();
        // No price is typed and the stock is limited to 2, which the packet below exceeds.
        product("type 8 minecraft:bread", "click Stock: Unlimited", "type 12 2");
        stickOffer();
        run("give minecraft:stick 4");
        shop();
        // The packet asks for 3 of the first product, more than the 2 in stock.
        String out = send(new PurchaseProductPacket(npc, serverNpc().getShopProducts().get(0).id(), 3));
        assertContains(out, "Sold out.");
        assertContains(out, "Stock: 0");
        // Quantity 2 of the 3-stick offer needs 6 sticks, while the player has 4.
        out = send(new SellItemPacket(npc, serverNpc().getBuybackOffers().get(0).id(), 2));
        assertContains(out, "You don't have enough items.");
        assertContains(run("inv"), "1 minecraft:stick");
    }

    @Test
    void stockRefillsOnlyAfterItsPeriod() {
        npc = spawnNpc();
        // Three clicks step the stock label past Unlimited, Limited and Daily. The mode this
        // leaves restocks on a seven-day period: at 144000 (day 6) the stock is still 0, and at
        // 168000 (day 7) it is back to 1.
        product("type 8 minecraft:bread", "click Stock: Unlimited", "click Stock: Limited", "click Stock: Daily", "type 12 1");
        shop();
        run("click action_button", "key escape", "time 144000");
        assertContains(shop(), "Stock: 0");
        run("key escape", "time 168000");
        assertContains(shop(), "Stock: 1");
        run("click action_button", "key escape", "time 999000");
        product("type 8 minecraft:stick", "click Stock: Unlimited", "type 12 1");
        // the limited product (a stick, drawn last) never refills
        shop();
        run("click action_button", "key escape", "time 9999000");
        assertContains(shop(), "Stock: 0");
    }

    @Test
    void bankRefusesZeroTooManyAndOverdraw() {
        npc = spawnNpc();
        services();
        run("give valvivan:silver_coin 5");
        open("bank");
        // A zero amount, more coins than carried (6 of 5 silver) and a withdrawal from an empty
        // bank are each refused; the last two lines confirm nothing moved.
        assertContains(send(new DepositCoinsPacket(npc, CoinDenomination.SILVER, 0)), "Invalid amount.");
        assertContains(send(new DepositCoinsPacket(npc, CoinDenomination.SILVER, 6)), "You don't have enough of those coins.");
        assertContains(send(new WithdrawCoinsPacket(npc, CoinDenomination.SILVER, 1)), "Not enough money in the bank.");
        assertEquals(500, coins());
        assertEquals(0, PlayerBankStorage.getBalance(host.player));
    }
}
