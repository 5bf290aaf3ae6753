/*
 * Covers the NPC from the player's side: spawning, the player menu and its tabs, dialogue,
 * affinity labels, gifts, romance items, paid following, its inventory, data-pack NPC types and a
 * restart. Each test summons NPCs by command and configures them through editor(). It then acts
 * with talk() and gift(), reads the relationship label with label(), and reads positions with
 * coord(). talk() and gift() start with key escape, so a screen left open by the previous step is
 * closed before the next interaction.
 */
package com.valvivan.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Jobs N1-N10: the NPC and the player, driven from the console. */
class NpcJobsTest extends GameTestBase {
    @Test
    void n1SpawnEggPlacesAnNpc() {
        int npc = spawnNpc();
        String entities = run("entities");
        assertContains(entities, "minecraft:player \"Dev\"");
        assertContains(entities, npc + " valvivan:npc \"NPC\" at 0.5 64.0 2.5");
    }

    @Test
    void n2MenuOpensWithItsTabsAndCountsATalk() {
        // The talk objective names Bob, so the second NPC is renamed before the quest is set on
        // the giver.
        int giver = summon(0, 3, ""), bob = summon(0, -3, "");
        editor(bob, "type 0 Bob");
        editor(giver, "click Quests", "click Add quest", "click Objectives", "click Add objective", "click Talk to NPC",
                "type 2 Bob", "click Save", "click Save", "click Save", "click Save");
        String menu = run("hold empty", "interact " + giver, "screen");
        assertContains(menu, "[screen] NpcPlayerMenuScreen: NPC");
        assertContains(menu, "chat, button, quests, button, shop, button, close");
        // Opening Bob's menu while the quest is active counts the talk.
        assertContains(run("click quests", "click Accept", "interact " + bob, "key escape"), "NpcPlayerMenuScreen: Bob");
        assertContains(run("interact " + giver, "click quests", "screen"), "Talk to Bob (1/1)");
    }

    @Test
    void n3TalkGivesALineAndAffinity() {
        int npc = summon(0, 3, "");
        String out = talk(npc, "click greet", "screen");
        assertContains(out, "[screen] NpcDialogueScreen: NPC");
        assertContains(out, "Ola! Que bom te ver por aqui.");
        // The kiss answer is shown, but the label must still read Stranger, both now and after
        // reopening the menu.
        String kissed = run("click kiss", "screen");
        assertContains(kissed, "*surpreso* Uau, nao esperava por isso!");
        assertContains(kissed, "Stranger");
        assertContains(run("key escape", "interact " + npc, "screen"), "Stranger");
    }

    @Test
    void n4InviteSendsTheNpcHome() {
        int npc = summon(0, 3, "");
        // The map is used on 8 63 0. After the invitation and 650 ticks, the NPC must stand above
        // x 6 and within 2 of z 0.
        run("give valvivan:map", "hold valvivan:map", "useon 8 63 0");
        gift(npc, "valvivan:heart");
        assertContains(talk(npc, "click properties", "screen"), "Vou ate a sua casa!");
        run("key escape", "tick 650");
        assertTrue(x(npc) > 6 && Math.abs(z(npc)) < 2, run("entities"));
    }

    @Test
    void n5GiftsChangeAffinityAndAreUsed() {
        int npc = summon(0, 3, "");
        editor(npc, "click Profile", "click Liked gifts (0)", "click Add", "type 2 minecraft:diamond", "click Save",
                "click Disliked gifts (0)", "click Add", "type 2 minecraft:bread", "click Save", "click Save");
        // Labels move with each gift. A liked diamond gives Stranger, disliked bread drops to
        // Unknown, a heart raises it to Acquaintance, and an empty heart drops it back to Unknown.
        assertContains(gift(npc, "minecraft:diamond"), "Uau, voce lembrou que eu adoro isso!");
        assertContains(label(npc), "Stranger");
        assertContains(gift(npc, "minecraft:bread"), "Hmm... obrigado, eu acho.");
        assertContains(label(npc), "Unknown");
        assertContains(gift(npc, "minecraft:stick"), "Obrigado pelo presente!");
        assertContains(gift(npc, "valvivan:heart"), "NPC gostou do carinho!");
        assertContains(label(npc), "Acquaintance");
        assertContains(gift(npc, "valvivan:empty_heart"), "NPC ficou magoado.");
        assertContains(label(npc), "Unknown");
        // Every gift is used up, so slot 0 holds only the editor given by editor().
        assertEquals(" 0: 1 valvivan:npc_editor\n", run("inv"));
    }

    @Test
    void n6BouquetDatesAndRingMarries() {
        int npc = summon(0, 3, "");
        romanceOn(npc);
        gift(npc, "valvivan:heart");
        // After one heart the bouquet starts dating, but the ring is refused. A second heart lets
        // the ring marry.
        assertContains(gift(npc, "valvivan:bouquet"), "NPC accepted! You are now dating.");
        assertContains(gift(npc, "valvivan:wedding_ring"), "NPC isn't ready to marry you yet.");
        gift(npc, "valvivan:heart");
        assertContains(gift(npc, "valvivan:wedding_ring"), "You and NPC are now married!");
        assertContains(label(npc), "Married");
    }

    @Test
    void n7FollowChargesAndFollowsUntilStopped() {
        int npc = summon(0, 3, "");
        // The follow price is set to 5, then a single silver coin is given. After paying, the
        // inventory must hold 31 copper coins.
        followFor(npc, 5);
        run("give valvivan:silver_coin");
        assertContains(talk(npc, "click follow"), "NPC is now following you.");
        assertContains(run("inv"), "31 valvivan:copper_coin");
        // Following must bring the NPC past x 35 within 5 ticks of the player teleporting to x 40.
        run("key escape", "tp 40 64 0", "tick 5");
        assertTrue(x(npc) > 35, run("entities"));
        assertContains(talk(npc, "click follow"), "NPC stopped following you.");
        // Once stopped, the NPC must stay past x 35 when the player goes back to 0.
        run("key escape", "tp 0 64 0", "tick 40");
        assertTrue(x(npc) > 35, run("entities"));
    }

    @Test
    void n8InventoryTabOpensTheNpcInventory() {
        int npc = summon(0, 3, "");
        // The inventory tab is switched on in Services. Both the player menu and the editor must
        // then open NpcInventoryScreen.
        editor(npc, "click Profile", "click Services", "click Inventory tab: No", "click Save", "click Save");
        assertContains(run("hold empty", "interact " + npc, "click inventory"), "[screen] NpcInventoryScreen: NPC");
        assertContains(run("key escape", "hold valvivan:npc_editor", "interact " + npc, "click Inventory"),
                "[screen] NpcInventoryScreen: NPC");
    }

    @Test
    void n8ASwordMovedIntoTheNpcsHandStaysAfterARestart() throws Exception {
        int npc = summon(0, 3, "");
        run("give valvivan:npc_editor", "give valvivan:copper_coin 512", "give minecraft:iron_sword", "hold valvivan:npc_editor", "interact " + npc, "click Inventory");
        // Two shift-clicks, on slot 27 and then slot 6, move the sword into the NPC's main hand,
        // as the entity listing shows.
        assertContains(run("slot 27 shift", "slot 6 shift", "key escape", "entities"), "mainhand 1 minecraft:iron_sword");
        run("save", "quit");
        // start() reopens the same run folder, so the world saved above is loaded again.
        start();
        assertContains(run("entities"), "mainhand 1 minecraft:iron_sword");
    }

    @Test
    void n9NpcTypeGivesNameSpeedAndSkin() throws Exception {
        Path skins = Files.createDirectories(runDir.resolve("config/valvivan/skins"));
        // Any PNG serves as the skin. The mod's face texture is copied in under the name farmer,
        // which the type file refers to.
        Files.copy(getClass().getResourceAsStream("/assets/valvivan/textures/gui/npc_menu/face.png"), skins.resolve("farmer.png"));
        dataPack("valvivan/npc_types/farmer.json", "{\"display_name\": \"Farmer\", \"movement_speed\": 0.6, \"skin\": \"farmer\"}");
        // Both NPCs start at z 15. After the same heart and invitation, 10 ticks must move the
        // farmer 3.0 and the plain NPC 2.5.
        int farmer = summon(0, 15, " {NpcType:\"valvivan:farmer\"}"), plain = summon(2, 15, "");
        run("tick", "tick");
        String menu = run("hold empty", "interact " + farmer, "screen", "key escape");
        assertContains(menu, "NpcPlayerMenuScreen: Farmer");
        assertContains(menu, "farmer_");
        gift(farmer, "valvivan:heart");
        gift(plain, "valvivan:heart");
        talk(farmer, "click properties");
        talk(plain, "click properties");
        run("key escape", "tick 10");
        assertEquals(3.0, 15 - z(farmer), 0.1);
        assertEquals(2.5, 15 - z(plain), 0.1);
    }

    @Test
    void n10NpcAndSavedDataSurviveARestart() throws Exception {
        int npc = summon(0, 3, "");
        editor(npc, "type 0 Bob", "click Profile", "click Services", "click Follow: No", "click Save", "click Save");
        gift(npc, "valvivan:heart");
        run("/valvivan stats set Dev blocks_broken 7", "save", "quit");
        start();
        String entities = run("entities");
        assertContains(entities, "valvivan:npc \"Bob\" colour #FFFFFF at 0.0 64.0 3.0");
        // Ids can differ after a restart, so the id is read again from the start of the listing.
        npc = Integer.parseInt(entities.substring(0, entities.indexOf(' ')));
        assertContains(label(npc), "Acquaintance");
        // Talking must show the buttons that the saved affinity unlocks, including follow.
        assertContains(talk(npc, "screen"), "kiss, button, properties, button, follow");
        assertContains(run("/valvivan stats get Dev blocks_broken"), "Dev blocks_broken=7");
    }

    @Test
    void mistakesTheNpcAnswers() {
        int npc = summon(0, 3, "");
        // With no affinity yet, the chat has no properties button.
        assertContains(talk(npc, "click properties"), "nothing to click called properties");
        romanceOn(npc);
        // With romance on but no affinity, the ring and the bouquet are both refused.
        assertContains(gift(npc, "valvivan:wedding_ring"), "That doesn't make sense right now.");
        assertContains(gift(npc, "valvivan:bouquet"), "NPC isn't ready to date you yet.");
        followFor(npc, 5);
        // The player holds no coins here, so following is refused, and the NPC must stay below x 1
        // after the teleport.
        assertContains(talk(npc, "click follow"), "You can't afford that.");
        run("key escape", "tp 40 64 0", "tick 5");
        assertTrue(x(npc) < 1, run("entities"));
    }

    private int summon(int x, int z, String data) {
        String out = run("summon valvivan:npc " + x + " 64 " + z + data);
        // The id runs from after "summoned " up to the next space, searched from index 9, the
        // prefix's length.
        return Integer.parseInt(out.substring("summoned ".length(), out.indexOf(' ', 9)));
    }

    /** Opens the editor on the NPC, runs the lines there and saves it. */
    private void editor(int npc, String... lines) {
        run("give valvivan:npc_editor", "hold valvivan:npc_editor", "interact " + npc);
        run(lines);
        // Only the output of the final Save and escape is checked. If the console answers "nothing
        // to click" there, the test fails.
        assertFalse(run("click Save", "key escape").contains("nothing to click"));
    }

    private void romanceOn(int npc) {
        // Romance is switched on, and fields 5 and 6 are each set to 100 before saving.
        editor(npc, "click Relationship", "click Romance", "click Romance: No", "type 5 100", "type 6 100", "click Save", "click Back");
    }

    private void followFor(int npc, int price) {
        // Follow is switched on in Services, and the price is typed into field 14.
        editor(npc, "click Profile", "click Services", "click Follow: No", "type 14 " + price, "click Save", "click Save");
    }

    /** Opens the NPC's chat from its menu and runs the lines there. */
    private String talk(int npc, String... lines) {
        // Returns the interaction output together with the lines' output, so callers can match
        // either.
        return run("key escape", "hold empty", "interact " + npc, "click chat") + run(lines);
    }

    private String gift(int npc, String item) {
        return run("key escape", "give " + item, "hold " + item, "interact " + npc);
    }

    /**
     * Reads the open menu, which shows the relationship label, and closes it again.
     */
    private String label(int npc) {
        return run("hold empty", "interact " + npc, "screen", "key escape");
    }

    private double x(int npc) {
        return coord(npc, 0);
    }

    private double z(int npc) {
        return coord(npc, 2);
    }

    /**
     * Finds the listing line that starts with the id and a space, so id 1 never matches 15. It
     * then splits the text after " at " on spaces: axis 0 is x and axis 2 is z. For example, "5
     * valvivan:npc \"NPC\" at 0.5 64.0 2.5" with axis 2 gives 2.5.
     */
    private double coord(int npc, int axis) {
        for (String line : run("entities").split("\n")) {
            if (line.startsWith(npc + " ")) return Double.parseDouble(line.split(" at ")[1].split(" ")[axis]);
        }
        throw new AssertionError("no entity " + npc);
    }
}
