package com.valvivan.mod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the host in-process on a fresh run folder and drives it with the console's verbs. */
public abstract class GameTestBase {
    @TempDir
    protected Path runDir;
    protected Host host;
    protected Console console;

    @BeforeEach
    void startGame() throws Exception {
        start();
    }

    /** Opens (or reopens) the world in runDir, as a new start of the console does. */
    protected void start() throws Exception {
        host = new Host(runDir);
        host.start();
        console = new Console(host);
        console.run("");
    }

    /** Puts a file in the world's data pack (saves/world/datapacks/test/data/<path>) and starts again: packs load at start. */
    protected void dataPack(String path, String json) throws Exception {
        Path file = runDir.resolve("saves/world/datapacks/test/data/" + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        start();
    }

    /** Runs the lines in order and returns everything they printed. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(console.run(line));
        return out.toString();
    }

    protected static void assertContains(String output, String expected) {
        assertTrue(output.contains(expected), () -> "expected \"" + expected + "\" in:\n" + output);
    }

    /** Spawns an NPC with the spawn egg at 0 64 2 and returns its entity id. */
    protected int spawnNpc() {
        String out = run("give valvivan:npc_spawn_egg", "hold valvivan:npc_spawn_egg", "useon 0 63 2", "entities");
        for (String line : out.split("\n")) {
            if (line.contains("valvivan:npc ")) return Integer.parseInt(line.substring(0, line.indexOf(' ')));
        }
        throw new AssertionError("no NPC spawned:\n" + out);
    }
}
