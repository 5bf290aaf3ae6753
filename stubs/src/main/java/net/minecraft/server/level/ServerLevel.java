// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

// The server's copy of one dimension; its folder holds data/ (SavedData) and blocks.dat.
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final File folder;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder.toFile();
        this.dataStorage = new DimensionDataStorage(new File(this.folder, "data"));
    }

    public File folder() { return folder; }

    public MinecraftServer m_7654_() { return server; } // getServer

    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage

    public StructureTemplateManager m_215082_() { return server.getStructureManager(); } // getStructureManager

    @Override
    public Scoreboard m_6188_() { return server.getScoreboard(); }

    // Writes the saved data and the blocks (with their block entities) that differ from the flat ground.
    public void save() throws IOException {
        dataStorage.save();
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("Pos", NbtUtils.m_129224_(e.getKey()));
            entry.m_128365_("State", e.getValue().toTag());
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null) entry.m_128365_("BlockEntity", be.save());
            list.add(entry);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", list);
        root.m_128356_("GameTime", m_46467_());
        root.m_128356_("DayTime", m_46468_());
        root.m_128379_("Raining", m_46471_());
        root.m_128379_("Thundering", m_46470_());
        folder.mkdirs();
        // All of it goes into one blocks.dat here, unlike Minecraft, which keeps blocks in region
        // files and game time, day time and weather in level.dat.
        NbtIo.m_128944_(root, new File(folder, "blocks.dat"));
    }

    public void load() throws IOException {
        File file = new File(folder, "blocks.dat");
        if (!file.isFile()) return;
        CompoundTag root = NbtIo.m_128937_(file);
        setGameTime(root.m_128454_("GameTime"));
        setDayTime(root.m_128454_("DayTime"));
        setWeather(root.m_128471_("Raining"), root.m_128471_("Thundering"));
        ListTag list = root.m_128437_("Blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            BlockPos pos = NbtUtils.m_129239_(entry.m_128469_("Pos"));
            BlockState state = BlockState.fromTag(entry.m_128469_("State"));
            blocks.put(pos, state);
            if (entry.m_128441_("BlockEntity")) setBlockEntity(BlockEntity.loadStatic(pos, state, entry.m_128469_("BlockEntity")));
        }
    }
}
