package com.valvivan.mod;

import org.junit.jupiter.api.Test;

/** The console start: verbs, an NPC's menu, a command with its syntax error, and a restart. */
class StartTest extends GameTestBase {
    @Test
    void consoleRunsTheModAndKeepsTheWorld() throws Exception {
        assertContains(run("help"), "summon <entity>");
        int npc = spawnNpc();
        String menu = run("hold empty", "interact " + npc, "screen");
        assertContains(menu, "[screen] NpcPlayerMenuScreen");
        assertContains(menu, "icons:");
        assertContains(run("/valvivan stats set Dev blocks_broken 3", "/valvivan stats get Dev blocks_broken"), "Dev blocks_broken=3");
        assertContains(run("/valvivan stats get"), "Unknown or incomplete command");
        run("save", "quit");
        start();
        assertContains(run("entities"), "valvivan:npc \"NPC\"");
    }
}
