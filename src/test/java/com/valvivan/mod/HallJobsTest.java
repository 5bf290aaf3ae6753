/*
 * Covers stat counting, the Hall of Legends categories and the ranking screens and blocks, all
 * driven through the console as the player Dev. Stats are fed by host verbs such as attack, hurt,
 * break and fish, then read with the /valvivan stats and hall commands or the admin screens.
 * summon() places mobs at 3 64 0 and placeBlock() places blocks at 2 64 0. The later useon 2 64 0
 * lines therefore target the placed block; with sneak on, they open its settings instead.
 */
package com.valvivan.mod;

import org.junit.jupiter.api.Test;

/** Jobs H1-H8: stats, the Hall of Legends and rankings, from the console. */
class HallJobsTest extends GameTestBase {
    @Test
    void h1StatsCountTheHostsEvents() {
        // Each action feeds one stat. Two hurt 100 give two deaths. Three breaks (stone, ripe
        // wheat, oak log) count as blocks broken, and the wheat and log also count as crop and
        // tree. tp 5 64 0 between ticks walks 5 blocks.
        run("attack " + summon("wither") + " 1000", "hurt 100", "hurt 100", "place 1 64 1 stone", "break 1 64 1",
                "setblock 2 64 2 wheat[age=7]", "break 2 64 2", "setblock 3 64 3 oak_log", "break 3 64 3", "fish",
                "tick 20", "tp 5 64 0", "tick 20", "dimension the_nether");
        String out = run("/valvivan stats get Dev bosses_defeated", "/valvivan stats get Dev deaths",
                "/valvivan stats get Dev blocks_broken", "/valvivan stats get Dev blocks_placed",
                "/valvivan stats get Dev crops_harvested", "/valvivan stats get Dev trees_chopped",
                "/valvivan stats get Dev fish_caught", "/valvivan stats get Dev distance_walked",
                "/valvivan stats get Dev dimensions_visited");
        // blocks_placed is 1 because only the stone is placed by the player; the wheat and log
        // come from setblock.
        for (String stat : new String[] {"bosses_defeated=1", "deaths=2", "blocks_broken=3", "blocks_placed=1",
                "crops_harvested=1", "trees_chopped=1", "fish_caught=1", "distance_walked=5", "dimensions_visited=1"}) {
            assertContains(out, "Dev " + stat);
        }
    }

    @Test
    void h2StatsCommandsSetGetAndTop() {
        assertContains(run("/valvivan stats set Dev money_earned 2.5"), "money_earned=2.5 (Dev)");
        // The value 3.9 is set, and the top list must then show it as 3.
        run("/valvivan stats set Dev blocks_broken 3.9");
        assertContains(run("/valvivan stats get Dev money_earned"), "Dev money_earned=2.5");
        assertContains(run("/valvivan stats top blocks_broken 5"), "1. Dev - 3");
    }

    @Test
    void h3HallCommandsSetGetSnapshotRemove() {
        assertContains(run("/valvivan hall set hero Dev"), "Dev registered for category 'hero'.");
        assertContains(run("/valvivan hall get hero"), "hero -> Dev (achieved ");
        // Fishing first gives Dev a fish_caught entry, so the snapshot can name Dev as the current
        // leader.
        assertContains(run("fish", "/valvivan hall snapshot angler fish_caught"),
                "Dev (current leader in 'fish_caught') registered for category 'angler'.");
        assertContains(run("/valvivan hall remove hero", "/valvivan hall get hero"), "No record for category 'hero'.");
    }

    @Test
    void h4HallAdminScreenAssignsAndRemoves() {
        // Field 1 names the new category, and Choose player then Dev assigns the holder.
        assertContains(run("/valvivan hall", "type 1 champ", "click Choose player", "click Dev", "screen"), "champ: Dev");
        // Field 3 names a second category and field 6 the stat. Award ranking leader gives it to
        // whoever leads fish_caught.
        String out = run("fish", "type 3 angler", "type 6 fish_caught", "click Award ranking leader", "screen");
        assertContains(out, "angler: Dev");
        // Two X clicks remove both categories, leaving the empty-list message.
        assertContains(run("click X", "click X", "screen"), "No categories yet.");
    }

    @Test
    void h5MetObjectivesClaimTheCategory() {
        defineKillObjective("slayer", "minecraft:zombie");
        assertContains(run("/valvivan hall", "screen"), "slayer: (unclaimed)");
        // Killing the zombie meets the kill objective defined above, and tick 20 runs before the
        // claim is read back.
        run("attack " + summon("zombie") + " 100", "tick 20");
        assertContains(run("/valvivan hall get slayer"), "slayer -> Dev");
    }

    @Test
    void h6RankingsScreenTogglesAStat() {
        // The stat starts Disabled; after one click and closing the screen, reopening must show it
        // Enabled.
        run("/valvivan rankings", "click Fish caught: Disabled", "key escape");
        String out = run("/valvivan rankings", "screen");
        assertContains(out, "[screen] RankingVisibilityScreen");
        assertContains(out, "Fish caught: Enabled");
    }

    @Test
    void h7RankingBoardShowsTheConfiguredTop() {
        placeBlock("valvivan:ranking_board");
        assertContains(run("useon 2 64 0", "screen"), "No stat set.");
        // Plain use shows the board, and sneaking use opens its settings. Field 0 takes the stat
        // and field 1 the size of the top list.
        run("key escape", "sneak on", "useon 2 64 0", "type 0 blocks_placed", "type 1 5", "click Save", "sneak off");
        String out = run("useon 2 64 0", "screen");
        assertContains(out, "Top: Blocks placed");
        assertContains(out, "1. Dev - 1");
    }

    @Test
    void h8MannequinShowsTheCategoryHolder() {
        placeBlock("valvivan:player_mannequin");
        assertContains(run("useon 2 64 0", "screen"), "Category: (no category)");
        run("key escape", "/valvivan hall set hero Dev", "sneak on", "useon 2 64 0", "type 0 hero", "click Save", "sneak off");
        String out = run("useon 2 64 0", "screen");
        assertContains(out, "Category: hero");
        assertContains(out, "Holder: Dev");
    }

    @Test
    void claimedCategoryRefusesASecondClaim() {
        // Once hero is held, a second set or snapshot is refused, even though Dev now has fish
        // data for the snapshot.
        run("/valvivan hall set hero Dev", "fish");
        assertContains(run("/valvivan hall set hero Dev"), "Category 'hero' is already claimed.");
        assertContains(run("/valvivan hall snapshot hero fish_caught"), "Category 'hero' is already claimed.");
        String out = run("/valvivan hall", "type 3 hero", "click Choose player", "click Dev", "screen");
        assertContains(out, "Category 'hero' is already claimed.");
        assertContains(out, "hero: Dev");
    }

    @Test
    void emptyStatsAndMissingArgumentsAreAnswered() {
        // On a fresh world with no fishing, each query must answer with a message rather than a
        // list.
        assertContains(run("/valvivan stats top fish_caught 3"), "No entries for fish_caught");
        assertContains(run("/valvivan hall snapshot angler fish_caught"), "No ranking data for 'fish_caught'.");
        assertContains(run("/valvivan hall get angler"), "No record for category 'angler'.");
    }

    private String summon(String type) {
        String out = run("summon " + type + " 3 64 0");
        // Takes the first word after "summoned ". It is returned as text because callers only
        // paste it into attack commands.
        return out.substring(out.indexOf("summoned ") + 9).split(" ")[0];
    }

    /** Places the block from the hand on the ground at 2 64 0 and empties the hand. */
    private void placeBlock(String item) {
        run("give " + item, "hold " + item, "useon 2 63 0", "hold empty");
    }

    private void defineKillObjective(String category, String entity) {
        // Defines the category in field 1, adds a Kill entity objective for the entity typed in
        // field 2, saves twice and closes the screen.
        run("/valvivan hall", "type 1 " + category, "click Objectives", "click Add objective", "click Kill entity",
                "type 2 " + entity, "click Save", "click Save", "key escape");
    }
}
