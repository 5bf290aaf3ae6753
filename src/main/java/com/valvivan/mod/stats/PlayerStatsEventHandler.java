/*
 * Turns Forge server events into per-player counters through PlayerStats, and each counter update
 * marks the shared saved data dirty. Handlers for deaths, block breaks and placements, dimension
 * changes and fishing each update keyed counters straight away. The tick handler is the only one
 * with its own state: the static maps lastPosition and lastDimension, keyed by UUID. It samples
 * each player once a second and adds the distance moved since the previous sample, but only when
 * that sample exists and was taken in the same dimension.
 */
package com.valvivan.mod.stats;

import com.valvivan.mod.registry.ModEntityTags;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Collector centralizzato degli eventi forge standard che popolano i contatori
 * generici (morti, boss, blocchi, pesca, raccolto, distanza percorsa).
 */
@Mod.EventBusSubscriber(modid = "valvivan")
public final class PlayerStatsEventHandler {

    /** Distanza massima considerata per la stima. Salti oltre questa soglia vengono ignorati. */
    private static final double MAX_SAMPLE_DISTANCE = 50.0D;

    /** UUID -> posizione dell'ultimo campione usata per stimare la distanza. */
    private static final Map<UUID, Vec3> lastPosition = new HashMap<>();
    /**
     * Dimension id of the last sample, paired with lastPosition; comparing it keeps coordinates
     * from two different dimensions from being subtracted.
     */
    private static final Map<UUID, String> lastDimension = new HashMap<>();

    private PlayerStatsEventHandler() {}

    // ---------------------------------------------------------------------
    // Morti e kill del boss
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) return;

        if (entity instanceof ServerPlayer player) {
            // Separate from the boss check below, so one death can update two players' counters.
            PlayerStats.increment(player, StatKeys.DEATHS);
        }

        // Boss kill: conta l'entità responsabile del danno.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer
            && entity.m_6095_().m_204039_(ModEntityTags.BOSS_MOBS)) {
            // Needs both a ServerPlayer killer and a dead entity whose type carries BOSS_MOBS.
            PlayerStats.increment(killer, StatKeys.BOSSES_DEFEATED);
        }
    }

    // ---------------------------------------------------------------------
    // Blocchi rotti/piazzati + raccolto + alberi (euristici per tag minecraft)
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Every break counts here, so a break that also matches a check below increments two
        // counters, each marking the data dirty separately.
        PlayerStats.increment(player, StatKeys.BLOCKS_BROKEN);

        // Heuristic crop harvested: CropBlock a age=#max.
        // Heuristic tree chopped: tag #minecraft:logs.
        BlockState state = event.getState();
        if (state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state)) {
            PlayerStats.increment(player, StatKeys.CROPS_HARVESTED);
        }
        if (state.m_204336_(BlockTags.f_13106_)) {
            PlayerStats.increment(player, StatKeys.TREES_CHOPPED);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Placements by non-player entities are ignored.
            PlayerStats.increment(player, StatKeys.BLOCKS_PLACED);
        }
    }

    // ---------------------------------------------------------------------
    // Dimensioni visitate
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Uses the player's current level, which is the destination; DIMENSIONS_VISITED rises
            // only the first time that id is recorded, so the starting dimension counts only once
            // the player comes back to it.
            PlayerStats.markDimensionVisited(player);
        }
    }

    // ---------------------------------------------------------------------
    // Pesca
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Adds the number of drops, so a catch with two drops adds 2, and an empty list adds
            // 0.
            PlayerStats.add(player, StatKeys.FISH_CAUGHT, event.getDrops().size());
        }
    }

    // ---------------------------------------------------------------------
    // Distanza
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Restricting to END samples each tick only once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Campioniamo la posizione ogni 20 tick (1s).
        if (player.f_19797_ % 20 != 0) return;

        UUID id = player.m_20148_();
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        String dimId = dimension.m_135782_().toString();
        Vec3 now = player.m_20182_();

        Vec3 previous = lastPosition.get(id);
        String prevDim = lastDimension.get(id);
        // A first sample, or the first sample after a dimension change, only sets the baseline.
        if (previous != null && dimId.equals(prevDim)) {
            double dist = previous.m_82554_(now);
            // Example: walking 4.3 blocks in a second adds 4.3, while a 120-block teleport within
            // the same dimension adds nothing.
            if (dist <= MAX_SAMPLE_DISTANCE) {
                PlayerStats.add(player, StatKeys.DISTANCE_WALKED, dist);
            }
        }
        // The baseline moves even when a sample is rejected, so counting resumes from the point
        // the player teleported to.
        lastPosition.put(id, now);
        lastDimension.put(id, dimId);
    }
}
