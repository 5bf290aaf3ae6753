// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// A flat world: solid ground below y=64, every other block kept in a map with its state.
public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public static final int GROUND_Y = 64;

    public final boolean f_46443_; // isClientSide
    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    private final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> blockUpdates = new LinkedHashSet<>();
    private long gameTime, dayTime;
    private boolean raining, thundering;
    /**
     * Fixed at NORMAL with no setter here.
     */
    private Difficulty difficulty = Difficulty.NORMAL;
    private final BlockState ground = Blocks.STONE.m_49966_(), air = Blocks.AIR.m_49966_();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        Biome.Precipitation rain = dimension.equals(OVERWORLD) ? Biome.Precipitation.RAIN : Biome.Precipitation.NONE;
        String biomeId = dimension.equals(OVERWORLD) ? "plains" : dimension.equals(NETHER) ? "nether_wastes" : "the_end";
        ResourceKey<Biome> biomeKey = ResourceKey.m_135785_(ResourceKey.registryKey(new ResourceLocation("minecraft", "worldgen/biome")),
                new ResourceLocation("minecraft", biomeId));
        this.biome = Holder.direct(biomeKey, new Biome(rain));
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension

    public abstract Scoreboard m_6188_(); // getScoreboard

    public BlockState groundState(BlockPos pos) { return pos.m_123342_() < GROUND_Y ? ground : air; }

    public BlockState m_8055_(BlockPos pos) { // getBlockState
        BlockState state = blocks.get(pos);
        return state != null ? state : groundState(pos);
    }

    /**
     * Only flag 2 is read; the neighbour updates, shape updates and build-height limit that
     * Minecraft applies are absent.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock; flag 2 sends the change to clients
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state == groundState(pos)) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.m_60734_() instanceof EntityBlock eb) setBlockEntity(eb.m_142194_(pos, state));
        if ((flags & 2) != 0) blockUpdates.add(pos);
        return true;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); } // getBlockEntity

    public void setBlockEntity(BlockEntity be) {
        if (be == null) return;
        be.setLevel(this);
        blockEntities.put(be.m_58899_(), be);
    }

    public Map<BlockPos, BlockState> blocks() { return blocks; }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    public boolean m_46749_(BlockPos pos) { return true; } // isLoaded: the whole flat world is loaded

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { blockUpdates.add(pos.m_7949_()); } // sendBlockUpdated

    // Positions whose block or block entity changed since the host last copied them to the clients.
    public Set<BlockPos> blockUpdates() { return blockUpdates; }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {} // playSound: no audio here

    public RandomSource m_213780_() { return random; } // getRandom

    public long m_46467_() { return gameTime; } // getGameTime

    public long m_46468_() { return dayTime; } // getDayTime

    public void setGameTime(long time) { gameTime = time; }

    public void setDayTime(long time) { dayTime = time; }

    public boolean m_46471_() { return raining; } // isRaining

    public boolean m_46470_() { return thundering; } // isThundering

    public void setWeather(boolean rain, boolean thunder) { raining = rain || thunder; thundering = thunder; }

    public Difficulty m_46791_() { return difficulty; } // getDifficulty

    /**
     * One biome per dimension, set in the constructor, whatever the position.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; } // getBiome

    public List<Entity> entities() { return entities; }

    /**
     * Reports true even for an entity already present, where Minecraft's server level returns
     * false for a duplicate UUID.
     */
    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public Entity m_6815_(int id) { // getEntity by id
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /**
     * Matches on the entity's position inside the box, while Minecraft tests whether the entity's
     * bounding box intersects it.
     */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && box.contains(e.m_20182_())) out.add(type.cast(e));
        return out;
    }

    public List<Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Player m_45930_(Entity from, double distance) { // getNearestPlayer within distance (any when negative)
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            double d = p.m_20280_(from);
            if (d < bestSq) { best = p; bestSq = d; }
        }
        return best;
    }
}
