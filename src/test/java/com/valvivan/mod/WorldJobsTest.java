/*
 * Drives NPCs through the game console to test routines, combat modes, the route graph, the
 * structure wand and rendering. It reads positions, health and block states back from console
 * dumps or server entities. The routine and editor helpers set up an NPC by replaying editor
 * clicks, and editor first teleports the player next to the NPC so the interaction reaches it.
 * summon, entity and at parse ids and coordinates out of console text. The routine checks rely on
 * the time command setting the absolute day time, where day 0 is a Sunday and tick 0 of a day is
 * 06:00.
 */
package com.valvivan.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvivan.mod.client.ClientRouteGraphCache;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

/** Jobs W1-W5: routines, combat, routes, structures and rendering, with the rules the routines and combat rest on. */
class WorldJobsTest extends GameTestBase {
    /**
     * Arrival actions counted by how many times routine clicks button 8, which steps through them
     * in this order from the default of standing.
     */
    private static final int STAND = 0, WANDER = 1, SLEEP = 2, SIT = 3;

    @Test
    void w1RoutineWalksThroughADoorAndSleepsInABed() {
        // A two-high stone wall along x=4 from z=-3 to 7, with a gap at z=2 for the door, so the
        // way to the bed has to pass the door.
        for (int z = -3; z <= 7; z++) if (z != 2) run("setblock 4 64 " + z + " stone", "setblock 4 65 " + z + " stone");
        run("setblock 4 64 2 oak_door[facing=east]", "setblock 4 65 2 oak_door[facing=east,half=upper]",
                "setblock 10 64 2 red_bed[facing=east]", "setblock 11 64 2 red_bed[facing=east,part=head]");
        int npc = spawnNpc();
        routine(npc, "Bed", 8, 2, SLEEP);
        // After 15 ticks the NPC has opened the door; after 100 more it lies in the bed head and
        // has closed the door behind it.
        run("tick 15");
        assertContains(block(4, 64, 2), "open=true");
        run("tick 100");
        assertContains(entity(npc), "at 11.5 64.7 2.5 health 20.0 sleeping");
        assertContains(block(4, 64, 2), "open=false");
        assertContains(block(11, 64, 2), "occupied=true");
    }

    @Test
    void aGateFarAlongTheRouteOpensWhenTheNpcReachesIt() {
        for (int z = -3; z <= 7; z++) if (z != 2) run("setblock 8 64 " + z + " stone", "setblock 8 65 " + z + " stone");
        run("setblock 8 64 2 oak_fence_gate[facing=east]");
        int npc = spawnNpc();
        routine(npc, "Work", 12, 2, STAND);
        // This gate lies farther out than the door in w1, so it is checked at 28 ticks, and it
        // must be shut again once the NPC stands near the target 12, 2.
        run("tick 28");
        assertContains(block(8, 64, 2), "open=true");
        run("tick 60");
        assertContains(entity(npc), "at 11.8 64.0 2.5");
        assertContains(block(8, 64, 2), "open=false");
    }

    @Test
    void arrivalActionsWanderTheRadiusAndSitOnAStair() {
        int npc = spawnNpc();
        // 16 samples taken 50 ticks apart cover 800 ticks of wandering around the anchor's block
        // centre 0.5, 2.5.
        routine(npc, "Plaza", 0, 2, WANDER);
        double farthest = 0;
        for (int i = 0; i < 16; i++) {
            run("tick 50");
            double[] p = at(npc);
            farthest = Math.max(farthest, Math.hypot(p[0] - 0.5, p[1] - 2.5));
        }
        // The NPC must have wandered more than 1.5 blocks out, yet stayed within 5.01 of the
        // anchor.
        assertTrue(farthest > 1.5 && farthest <= 5.01, "wandered at most " + farthest + " from the anchor");

        int sitter = summonNpc(20, 2);
        // The stair is two blocks east of the anchor 20, 2, so the sit action has to find a seat
        // near the anchor rather than on it.
        run("setblock 22 64 2 oak_stairs[facing=west]");
        routine(sitter, "Bench", 20, 2, SIT);
        run("tick 60");
        assertContains(entity(sitter), "at 22.5 63.9 2.5");
    }

    @Test
    void routineChoiceByWeekdayHourSeasonAndScore() {
        int npc = spawnNpc();
        // Su marks Sunday among the entry's weekday buttons.
        routine(npc, "Sunday", 10, 2, STAND, "click Su");
        // The season button advances from the value it shows, so clicking Any and then Spring
        // leaves Summer selected, which the day-25 check needs.
        routine(npc, "Summer", -10, 2, STAND, "click Add condition", "click Season", "click Any", "click Spring", "click Save");
        // The hour window 18 to 6 runs past midnight; 06:00 itself falls outside it, since the
        // Plaza entry wins at time 24000.
        routine(npc, "Night", 0, 12, STAND, "click Add condition", "click Hour", "type 2 18", "type 3 6", "click Save");
        // Scoreboard condition on objective work with a minimum of 3, checked below with scores 2
        // and 3.
        routine(npc, "Shift", 0, -10, STAND, "click Add condition", "click Scoreboard", "type 2 work", "type 3 3", "click Save");
        // Plaza has no condition and is the entry chosen in each check where no condition holds.
        routine(npc, "Plaza", 6, 6, STAND);
        assertGoesTo(npc, "time 24000", 6, 6);             // Monday 06:00, spring, no score: the unconditioned entry
        assertGoesTo(npc, "time 0", 10, 2);                // Sunday
        assertGoesTo(npc, "time " + 25 * 24000, -10, 2);   // day 25 is in summer (a Thursday)
        assertGoesTo(npc, "time " + (24000 + 13000), 0, 12); // 19:00
        run("/scoreboard objectives add work dummy", "/scoreboard players set Dev work 2");
        assertGoesTo(npc, "time 24000", 6, 6);             // below the minimum
        run("/scoreboard players set Dev work 3");
        assertGoesTo(npc, "time 24000", 0, -10);
    }

    @Test
    void w2PlayerHitBelowThresholdIsFoughtBack() {
        int npc = spawnNpc();
        // Field 4 holds the health threshold in percent: 90.
        editor(npc, "click Combat", "type 4 90", "click Save");
        // One point off 20 leaves 19, which is 95% and above the threshold, so the player is not
        // hit back in the next 60 ticks.
        assertContains(run("hold empty", "attack " + npc + " 1"), "health 19.0");
        run("tick 60");
        assertEquals(20f, host.player.m_21223_(), "95% is above the threshold");
        // Five more points leave 14, which is 70% and below 90, so the NPC must strike within 200
        // ticks.
        run("attack " + npc + " 5", "tick 200");
        assertTrue(host.player.m_21223_() < 20f, "the NPC did not fight back");
    }

    @Test
    void combatModesGuardFleeAndRetaliateAgainstAZombie() {
        int guard = spawnNpc();
        // Clicks on button 2 step the combat mode: one click gives retaliate (avenger), two give
        // guard and three give flee; the NPC left at its default is the one in mode off.
        editor(guard, "click Combat", "click 2", "click 2", "click Save");
        int guarded = summon("zombie", 6, 2);
        int flee = summonNpc(60, 60);
        editor(flee, "click Combat", "click 2", "click 2", "click 2", "click Save");
        summon("zombie", 63, 60);
        int avenger = summonNpc(-60, -60);
        editor(avenger, "click Combat", "click 2", "click Save");
        int attacker = summon("zombie", -62, -60);
        int off = summonNpc(60, -60);
        int ignored = summon("zombie", 62, -60);
        run("tp 0 64 -40", "tick 5");
        ((Mob) living(attacker)).doHurtTarget(living(avenger));
        living(off).hurt(DamageSource.mobAttack(living(ignored)), 1f);
        run("tick 200");
        assertTrue(living(guarded).m_21223_() < 20f, "guard did not attack");
        // The flee NPC starts at x 60 with its zombie at 63, so ending below 58 means it moved
        // away.
        assertTrue(at(flee)[0] < 58, "did not flee: " + entity(flee));
        assertTrue(living(attacker).m_21223_() < 20f, "retaliate did not fight back");
        assertEquals(20f, living(ignored).m_21223_(), "mode off fought");
    }

    @Test
    void w3PathEditorGraphReachesHoldersAndRoutesNpcs() {
        run("give valvivan:path_editor", "hold valvivan:path_editor");
        // The points sit on blocks at y 63; the second use both creates a point and links it to
        // the first, giving one edge.
        assertContains(run("useon 0 63 8"), "Point 1 created.");
        assertContains(run("useon 8 63 8"), "Point 2 created and connected.");
        // Ten ticks let the graph reach the client cache that the next asserts read.
        run("tick 10");
        assertEquals(2, ClientRouteGraphCache.waypoints().size());
        assertEquals(1, ClientRouteGraphCache.edges().size());
        int npc = spawnNpc();
        routine(npc, "Work", 8, 2, STAND);
        // The waypoints lie at z 8 while the target is at z 2, so being past z 6 after 22 ticks
        // shows the NPC detoured by them.
        run("tick 22");
        assertTrue(at(npc)[1] > 6, "did not go by the waypoints: " + entity(npc));
        run("tick 60");
        assertContains(entity(npc), "at 8.");
    }

    @Test
    void w4StructureWandSavesAndDiscardsTheSelection() {
        run("setblock 3 65 3 oak_log", "give valvivan:structure_wand", "hold valvivan:structure_wand");
        // Using the wand a third time on the first corner opens the save screen instead of setting
        // a new corner.
        assertContains(run("useon 2 64 2"), "Corner 1 set: 2, 64, 2");
        assertContains(run("useon 4 66 4"), "Corner 2 set: 4, 66, 4");
        assertContains(run("useon 2 64 2"), "[screen] StructureSaveScreen");
        run("type 0 house");
        assertContains(run("click Save"), "Structure saved.");
        // The saved structure is written as house.nbt under the run folder's config.
        assertTrue(Files.isRegularFile(runDir.resolve("config/valvivan/structures/house.nbt")));
        // The same box is selected again and discarded; the next use then sets corner 1 anew, so
        // no selection was left pending.
        run("useon 2 64 2", "useon 4 66 4", "useon 2 64 2");
        run("click Discard");
        assertContains(run("useon 2 64 2"), "Corner 1 set");
    }

    @Test
    void w5RenderersDrawSkinPoseAndMannequinHolder() throws Exception {
        Path skins = Files.createDirectories(runDir.resolve("config/valvivan/skins"));
        // An empty 64 by 64 ARGB image is enough to be offered as skin bob.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", skins.resolve("bob.png").toFile());
        int npc = spawnNpc();
        run("tick");
        assertContains(entity(npc), "(drawn: skin minecraft:textures/entity/player/wide/steve.png, standing)");
        editor(npc, "click Skin", "click bob");
        run("setblock 2 64 4 oak_stairs[facing=north]");
        routine(npc, "Bench", 0, 2, SIT);
        run("tick 40");
        assertContains(entity(npc), "(drawn: skin valvivan:dynamic_skin/bob");
        assertContains(entity(npc), "sitting)");

        // A placed mannequin draws nothing until it is claimed; after the hall command, a sneaking
        // use opens a screen where builder is typed and saved, and the mannequin then draws with
        // the default skin.
        run("place 3 64 0 valvivan:player_mannequin", "tick");
        assertTrue(!run("entities").contains("player_mannequin"), "an unclaimed mannequin drew");
        run("/valvivan hall set builder Dev", "hold empty", "sneak on", "useon 3 64 0", "type 0 builder", "click Save", "sneak off", "tick");
        assertContains(run("entities"), "player_mannequin} at 3, 64, 0 (drawn: skin minecraft:textures/entity/player/wide/steve.png)");
    }

    /** Adds a routine through the editor: name, place (y 64), arrival action (clicks on its button) and more entry-screen lines. */
    private void routine(int npc, String name, int x, int z, int arrival, String... more) {
        // Fields 2 to 5 take the name and x, y and z; y is always 64 here.
        List<String> lines = new ArrayList<>(List.of("click Routine", "click Add routine", "type 2 " + name, "type 3 " + x, "type 4 64", "type 5 " + z));
        // Button 8 advances the arrival action one step per click, matching the STAND to SIT
        // constants.
        for (int i = 0; i < arrival; i++) lines.add("click 8");
        lines.addAll(List.of(more));
        // This Save closes the routine entry; editor then adds the Save for the whole editor.
        lines.add("click Save");
        editor(npc, lines.toArray(String[]::new));
    }

    /** Goes next to the NPC, opens its editor with the editor wand, runs the lines, saves and closes. */
    private void editor(int npc, String... lines) {
        double[] p = at(npc);
        // Standing one block toward negative z from the NPC puts it in reach for the interaction.
        run("tp " + p[0] + " 64 " + (p[1] - 1), "give valvivan:npc_editor", "hold valvivan:npc_editor", "interact " + npc);
        run(lines);
        run("click Save");
        // When host.mc.f_91080_ is not null a screen is still open, and escape closes it so the
        // following commands run with no screen open.
        if (host.mc.f_91080_ != null) run("key escape");
    }

    private void assertGoesTo(int npc, String time, int x, int z) {
        // 120 ticks give the NPC time to walk to the chosen place; being within 1 block of the
        // block centre x+0.5, z+0.5 counts as arrived.
        run(time, "tick 120");
        double[] p = at(npc);
        assertTrue(Math.hypot(p[0] - x - 0.5, p[1] - z - 0.5) <= 1.0, "at " + time + " expected near " + x + " " + z + ": " + entity(npc));
    }

    private int summonNpc(int x, int z) {
        return summon("valvivan:npc", x, z);
    }

    private int summon(String type, int x, int z) {
        String out = run("summon " + type + " " + x + " 64 " + z);
        // Reads the number after summoned up to the next space: a reply such as summoned 42 zombie
        // gives 42.
        return Integer.parseInt(out.substring(out.indexOf("summoned ") + 9, out.indexOf(' ', out.indexOf("summoned ") + 9)));
    }

    private String entity(int id) {
        // The space after the id keeps id 4 from matching a line for entity 42.
        for (String line : run("entities").split("\n")) if (line.startsWith(id + " ")) return line;
        throw new AssertionError("no entity " + id);
    }

    /** x and z of the entity as the console shows them. */
    private double[] at(int id) {
        // The text after at is x y z; x and z are kept and y is dropped, so at 11.5 64.7 2.5 gives
        // {11.5, 2.5}.
        String[] p = entity(id).split(" at ")[1].split(" ");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[2])};
    }

    private LivingEntity living(int id) {
        // The server's own entity, so health read here does not go through console text.
        return (LivingEntity) host.server.m_129783_().m_6815_(id);
    }

    private String block(int x, int y, int z) {
        // Block state text such as open=true or occupied=true, which the asserts search.
        return host.server.m_129783_().m_8055_(new BlockPos(x, y, z)).toString();
    }
}
