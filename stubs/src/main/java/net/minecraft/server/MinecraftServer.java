// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

// The integrated server: the world folder, one level per dimension, players, scoreboard, commands.
public class MinecraftServer implements java.util.concurrent.Executor {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * Here the server thread is the one that built this object; Minecraft runs the server on a
     * thread of its own.
     */
    private final Thread serverThread = Thread.currentThread();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir));
        // Minecraft makes a level for each dimension in its registry, datapack ones included; this
        // stub fixes the three vanilla ones.
        for (ResourceKey<Level> key : new ResourceKey[]{Level.NETHER, Level.END}) {
            // Minecraft keeps the nether in DIM-1 and the end in DIM1; here they go under
            // dimensions/<namespace>/<path>.
            Path dir = worldDir.resolve("dimensions").resolve(key.m_135782_().m_135827_()).resolve(key.m_135782_().m_135815_());
            levels.put(key, new ServerLevel(this, key, dir));
        }
    }

    public ServerLevel m_129783_() { return levels.get(Level.OVERWORLD); } // overworld

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel, or null

    public Collection<ServerLevel> levels() { return levels.values(); }

    public PlayerList m_6846_() { return playerList; } // getPlayerList

    public Scoreboard getScoreboard() { return scoreboard; }

    public Commands m_129892_() { return commands; } // getCommands

    public CommandSourceStack m_129893_() { return new CommandSourceStack(null, this, 4); } // createCommandSourceStack

    public ServerAdvancementManager m_129889_() { return advancements; } // getAdvancements

    public MinecraftSessionService m_129925_() { return sessionService; } // getSessionService

    public StructureTemplateManager getStructureManager() { return structureManager; }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); } // getWorldPath

    public void load() throws IOException { for (ServerLevel level : levels.values()) level.load(); }

    public void save() throws IOException { for (ServerLevel level : levels.values()) level.save(); }

    @Override
    public void execute(Runnable task) { // on the server thread now, from other threads at the next runTasks
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
