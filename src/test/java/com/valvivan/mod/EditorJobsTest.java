/*
 * Drives the NPC editor end to end through console verbs, and checks each edit afterwards on the
 * NPC itself. Nearly every test first calls editor(), which gives the editor item, holds it and
 * opens NpcEditorScreen on a freshly spawned NPC; every click before that would find no screen.
 * Edits are made by clicking labels and typing into numbered fields, then saved. Results are read
 * back through the entity listing, the player menu opened by menu(), files under the run folder,
 * or the NPC's answers. The helpers share the run folder and host set up by GameTestBase.
 */
package com.valvivan.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** Jobs E1-E13: the NPC editor, driven from the console; each edit is checked on the NPC afterwards. */
class EditorJobsTest extends GameTestBase {
    /**
     * Fails at once unless the interaction reports NpcEditorScreen. It returns the NPC id so a
     * later menu() call can reopen that NPC's player menu.
     */
    private int editor() {
        int npc = spawnNpc();
        assertContains(run("give valvivan:npc_editor", "hold valvivan:npc_editor", "interact " + npc), "[screen] NpcEditorScreen");
        return npc;
    }

    /**
     * Reads the id between "summoned " (9 characters, hence the +9) and " valvivan:npc". For
     * example, "summoned 17 valvivan:npc" yields 17; output without those markers makes substring
     * or parseInt throw.
     */
    private int summonNpc() {
        String out = run("summon valvivan:npc 4 64 2");
        return Integer.parseInt(out.substring(out.indexOf("summoned ") + 9, out.indexOf(" valvivan:npc")));
    }

    /**
     * Emptying the hand first makes interact open the player menu instead of the editor. The
     * interact output is dropped, and only the output of the given lines is returned.
     */
    private String menu(int npc, String... lines) {
        run("hold empty", "interact " + npc);
        return run(lines);
    }

    private Path exports() {
        return runDir.resolve("config/valvivan/exports");
    }

    /**
     * Creates the folder under config/valvivan if it is absent and writes a blank 64x64 ARGB PNG.
     * The tests only look the file up by name, so its pixels do not matter.
     */
    private void writePng(String folder, String name) throws Exception {
        Path dir = Files.createDirectories(runDir.resolve("config/valvivan/" + folder));
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve(name + ".png").toFile());
    }

    @Test
    void e1RenameAndNameColour() {
        editor();
        // The window is resized before clicks 1 and 13. After Save, the entity listing must show
        // the name Bob with the colour #FF5555.
        run("type 0 Bob", "resize 800 500", "click 1", "click 13", "click Save");
        assertContains(run("entities"), "\"Bob\" colour #FF5555");
    }

    @Test
    void e2SkinFromTheSkinsFolder() throws Exception {
        writePng("skins", "knight");
        int npc = editor();
        assertContains(run("click Skin", "screen"), "knight");
        run("click knight", "key escape");
        // The menu shows the chosen skin under a name that starts with knight_, so only that
        // prefix is matched.
        assertContains(menu(npc, "tick 1", "screen"), "knight_");
    }

    @Test
    void e3ProfileGiftsPortraitAndServices() throws Exception {
        writePng("icons", "sword");
        int npc = editor();
        run("click Profile", "type 2 Smith", "click Portrait: From skin", "click sword", "click Liked gifts (0)", "click Add", "type 2 minecraft:diamond", "click Save");
        // Services is saved and then its parent is saved. One tick is run before the player menu
        // is opened.
        run("click Services", "click Bank tab: No", "type 5 5", "click Follow: No", "type 14 100", "click Save", "click Save", "tick 1");
        String shown = menu(npc, "tick 1", "screen");
        assertContains(shown, "Smith");
        assertContains(shown, "sword_");
        assertContains(shown, "bank");
        // Holding the editor again reopens the editor instead of the menu. The gift count and the
        // service values are therefore read back from what the NPC stored.
        run("hold valvivan:npc_editor", "interact " + npc, "click Profile");
        assertContains(run("screen"), "Liked gifts (1)");
        String services = run("click Services", "screen");
        assertContains(services, "Bank tab: Yes");
        assertContains(services, "field \"100\"");
    }

    @Test
    void e4CombatImmortal() {
        int npc = editor();
        run("click Combat", "click Mode: Off", "click Immortal: No", "click Save");
        // After Mode and Immortal are toggled and saved, an attack of 10 must report no effect.
        assertContains(run("attack " + npc + " 10"), "no effect");
    }

    @Test
    void e5FriendshipAndRomanceRules() {
        int npc = editor();
        run("click Relationship", "click Friendship", "type 3 500", "click Save");
        // Romance is flipped from No; the second Save closes the relationship level too.
        run("click Relationship", "click Romance", "click Romance: No", "click Save", "click Save");
        run("interact " + npc, "click Relationship");
        assertContains(run("click Friendship", "screen"), "field \"500\"");
        assertContains(run("click Back", "click Romance", "screen"), "Romance: Yes");
    }

    @Test
    void e6DialogueLineWithCondition() {
        int npc = editor();
        run("click Dialogue", "click Chat (1)", "click Edit", "type 2 Hello traveller", "click Conditions (0)", "click Add condition",
                "click Has item", "type 2 minecraft:diamond", "click Save", "click Add condition", "click Weather", "click Clear", "click Save",
                "click Save", "click Save", "click Back");
        // The chat line has two conditions: the diamond and the weather. Without the diamond, the
        // screen listing must not contain ", chat,".
        assertFalse(menu(npc, "click chat", "screen").contains(", chat,"), "no chat line without the diamond");
        run("give minecraft:diamond");
        assertFalse(menu(npc, "click chat", "screen").contains(", chat,"), "no chat line under a clear sky");
        // Only after rain starts does the chat line appear; chat is clicked twice before the line
        // is checked.
        run("/weather rain");
        assertContains(menu(npc, "click chat", "click chat", "screen"), "Hello traveller");
    }

    @Test
    void e7ShopProductsByJeiDrop() {
        int npc = editor();
        // Bread is dropped into field 0 and priced 30 in field 2, and Create all adds it. The
        // second product then takes a diamond at 250, with stock switched from Unlimited to 5.
        run("click Shop", "click Products (0)", "click Tools (0)", "click Add many", "drop minecraft:bread 0", "type 2 30", "click Create all", "click Back");
        run("click Products (1)", "click Tools (1)", "click Add product", "drop minecraft:diamond 0",
                "type 10 250", "click Stock: Unlimited", "type 12 5", "click Save");
        // The counter on the Products button must now read 2, one product from each pass.
        assertContains(run("screen"), "Products (2)");
        String shop = menu(npc, "click shop", "click store_item", "screen");
        assertContains(shop, "Stock: 5");
        assertContains(shop, "50");
    }

    @Test
    void e8BuybackOfferAndPayout() {
        int npc = editor();
        // Bread is given last, so the player holds an item the buyback offer accepts when the shop
        // is opened.
        run("click Shop", "click Buyback (0)", "click Tools (0)", "click Add offer", "type 2 minecraft:bread", "click Payout (0)",
                "click Add", "type 2 minecraft:diamond", "type 3 2", "click Save", "click Save", "give minecraft:bread");
        String sell = menu(npc, "click shop", "click Sell", "click store_item", "screen");
        assertContains(sell, "You receive");
        assertContains(sell, "Sell 1");
    }

    @Test
    void e9QuestWithObjectiveRewardAndDeliveryTarget() throws Exception {
        // The advancement uses the impossible trigger, so only the quest reward below can grant
        // it. dataPack restarts the host, so the pack must be written before the NPC is spawned.
        dataPack("test/advancements/helped_with_the_bread_run_today.json", "{\"criteria\": {\"trigger\": {\"trigger\": \"minecraft:impossible\"}}}");
        int npc = editor();
        // A second NPC exists so that choosing a delivery NPC in the picker replaces the NPC:
        // (none) label.
        summonNpc();
        run("click Dialogue", "click Chat (1)", "click Edit", "type 2 Thanks for the help", "click Conditions (0)", "click Add condition",
                "click Has advancement", "type 2 test:helped_with_the_bread_run_today", "click Save", "click Save", "click Save", "click Back");
        run("interact " + npc, "click Quests", "click Add quest", "click General", "type 3 Bread run", "click Save",
                "click Objectives", "click Add objective", "click Collect item", "type 2 minecraft:bread", "type 3 2", "click Save", "click Save",
                "click Rewards", "click Add reward", "click Money", "type 2 150", "click Save", "click Save");
        run("click Origin and Delivery", "click Deliver to: Same NPC", "click Deliver to: Quest manager", "click NPC: (none)");
        assertContains(run("click NPC"), "NpcQuestOriginDeliveryScreen");
        assertFalse(run("screen").contains("NPC: (none)"));
        run("click Save", "click Save", "click Add quest", "click General", "type 3 Helping hand", "click Save", "click Conditions",
                "click Add condition", "click Has tag", "type 2 helper", "click Save", "click Save", "click Rewards", "click Add reward",
                "click Experience", "click Save", "click Add reward", "click Advancement", "type 2 test:helped_with_the_bread_run_today",
                "click Save", "click Save", "click Save", "click Save");
        String quests = menu(npc, "click quests", "screen");
        assertContains(quests, "[New] Bread run");
        assertContains(quests, "Collect 2 x");
        assertFalse(quests.contains("Helping hand"), "no quest without the tag");
        // The second quest requires the helper tag, so it is hidden until the tag is added here.
        run("key escape", "/tag Dev add helper");
        menu(npc, "click quests", "click [New] Helping hand", "click Accept");
        menu(npc, "click quests", "click [Ready] Helping hand", "click Deliver");
        // The Experience reward is left at its default value, and delivery must bring the player
        // to level 1.
        assertEquals(1, host.player.f_36078_, "10 experience points make level 1");
        // Delivering the second quest grants the advancement that gates the chat line, so the
        // thanks line now shows.
        assertContains(menu(npc, "click chat", "click chat", "screen"), "Thanks for the help");
    }

    @Test
    void e10RoutineAtTheMarkedPosition() {
        // Using the wand on block 8 63 8 marks the space above it, 8 64 8.
        assertContains(run("give valvivan:position_wand", "hold valvivan:position_wand", "useon 8 63 8"), "Position marked: 8, 64, 8");
        int npc = editor();
        run("click Routine", "click Add routine", "type 2 Market", "click Use marked position");
        // All seven day buttons are toggled, so the routine applies on whichever day the world is
        // in.
        run("click Su", "click Mo", "click Tu", "click We", "click Th", "click Fr", "click Sa", "click Save");
        assertContains(run("screen"), "Market [priority 1]");
        run("click Save", "tick 200");
        // After 200 ticks, the NPC's listed x coordinate must begin with 7.
        assertContains(run("entities"), npc + " valvivan:npc \"NPC\" colour #FFFFFF at 7.");
    }

    @Test
    void e11ExportToAFile() {
        editor();
        // The first Export opens the name prompt, and the second confirms the name typed in field
        // 2. The file lands in exports as bob.nbt.
        assertContains(run("type 0 Bob", "click Export", "type 2 bob", "click Export"), "NPC exported as bob.");
        assertTrue(Files.isRegularFile(exports().resolve("bob.nbt")));
    }

    @Test
    void e12ImportAFileOntoAnotherNpc() {
        editor();
        // Save after exporting stores the name Bob on the first NPC.
        run("type 0 Bob", "click Export", "type 2 bob", "click Export", "click Save");
        int other = summonNpc();
        // Import on another NPC lists exported files by name. Picking bob copies the stored name
        // onto that NPC.
        assertContains(run("interact " + other, "click Import", "click bob"), "NPC imported from bob.");
        assertContains(run("entities"), other + " valvivan:npc \"Bob\"");
    }

    @Test
    void e13DeleteTheNpc() {
        editor();
        // Delete asks for confirmation; Yes closes the screen, and one tick later no NPC is
        // listed.
        assertContains(run("click Delete", "click Yes"), "[screen closed]");
        assertFalse(run("tick 1", "entities").contains("valvivan:npc"));
    }

    @Test
    void exportAndImportMistakes() throws Exception {
        editor();
        // A name like ../.. must be refused. The following check also passes when the exports
        // folder was never created.
        assertContains(run("click Export", "type 2 ../..", "click Export"), "Invalid file name.");
        assertFalse(Files.exists(exports()) && Files.list(exports()).findAny().isPresent(), "nothing written");
        // gone.nbt is exported and the Import list opened while the file still exists. The file is
        // then deleted under the open list, so picking it must report File not found.
        run("click Export", "type 2 gone", "click Export", "click Import");
        Files.delete(exports().resolve("gone.nbt"));
        assertContains(run("click gone"), "File not found.");
    }
}
