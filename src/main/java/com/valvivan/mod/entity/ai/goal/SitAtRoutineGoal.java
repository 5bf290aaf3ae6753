/*
 * Moves the NPC through a walk, claim, sit and release cycle for SIT routine entries, and only
 * while it is not following and has no m_5448_() target. m_8056_ picks a seat, and m_8037_ paths
 * toward it each tick until it is within CLOSE_ENOUGH_DIST. It then claims the seat in the shared
 * SeatOccupancy map and starts sitting, or searches again if the seat was taken first. Once
 * seated, every tick re-pins the position. m_8041_ stops sitting, releases the claim and steps the
 * NPC off onto nearby ground. targetSeat carries the chosen seat between these calls.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.data.NpcTypeDefinition;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.registry.ModBlockTags;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Walks the NPC to the nearest free {@code valvivan:sittable} block near the
 * active routine entry's {@code pos}, then sits them facing the way the seat faces.
 */
public class SitAtRoutineGoal extends Goal {

    /**
     * Compared against a squared distance, so the NPC must come within 1 block of the point at the
     * seat's centered x/z and base y.
     */
    private static final double CLOSE_ENOUGH_DIST = 1.0;
    /**
     * Small downward visual offset so the pose reads as "sitting in the seat"
     * rather than hovering directly on top of the block.
     */
    private static final double SEAT_HEIGHT_OFFSET = -0.1;

    private final ValviVanNpc npc;
    /**
     * Null means no free seat was found; m_8037_ then does nothing until the goal restarts, even
     * though the goal keeps running.
     */
    private BlockPos targetSeat;

    public SitAtRoutineGoal(ValviVanNpc npc) {
        this.npc = npc;
        // Only MOVE is claimed, so goals that need only other flags can run alongside.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // A follow order or a current target takes precedence over sitting.
        if (npc.isFollowing() || npc.m_5448_() != null) {
            return false;
        }
        return activeSitEntry().isPresent();
    }

    @Override
    public boolean m_8045_() {
        // Continuing uses the same test, so the goal stops once following starts, a target appears
        // or the routine leaves its SIT entry.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        if (npc.m_9236_() instanceof ServerLevel level) {
            // The radius is wanderRadius clamped to at least 1; for example, radius 0 becomes 1
            // and scans a 3x4x3 box, from one block below pos to two above.
            targetSeat = activeSitEntry()
                    .flatMap(e -> findNearestSeat(level, e.pos(), Math.max(1, e.wanderRadius())))
                    .orElse(null);
            ValviVan.LOGGER.info("[sitdebug] {} SitAtRoutineGoal.start() activeEntryPos={} resolvedSeat={}",
                    npc.getEffectiveName(), activeSitEntry().map(NpcRoutineEntry::pos).orElse(null), targetSeat);
        } else {
            targetSeat = null;
        }
    }

    @Override
    public void m_8041_() {
        ValviVan.LOGGER.info("[sitdebug] {} SitAtRoutineGoal.stop() wasSitting={} targetSeat={}",
                npc.getEffectiveName(), npc.isSitting(), targetSeat);
        // Captured before stopSitting so the release and step-off below still know the NPC had
        // been seated.
        boolean wasSitting = npc.isSitting();
        if (wasSitting) {
            npc.stopSitting();
        }
        if (targetSeat != null) {
            // A claim exists only after sitting has started, so a goal stopped while the NPC is
            // still walking has nothing to release.
            if (wasSitting && npc.m_9236_() instanceof ServerLevel level) {
                SeatOccupancy.release(level, targetSeat);
            }
            if (wasSitting && npc.m_9236_() instanceof ServerLevel level) {
                // Step off the seat onto standable ground found around the
                // seat's own y, only when we were actually sitting.
                BlockPos ground = findStandableGround(level, targetSeat);
                // Centers the NPC on the seat's x/z, one block above the ground block found; when
                // none is found, the seat itself is returned, which puts the NPC on top of the
                // seat.
                npc.m_6034_(targetSeat.m_123341_() + 0.5, ground.m_123342_() + 1.0, targetSeat.m_123343_() + 0.5);
            }
        }
        npc.m_21573_().m_26573_();
        targetSeat = null;
    }

    @Override
    public void m_8037_() {
        if (targetSeat == null || !(npc.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (npc.isSitting()) {
            // Re-pinning every tick keeps the NPC on the seat against any drift.
            pinToSeat(targetSeat);
            return;
        }
        // For example, standing 0.8 blocks from the point gives 0.64 < 1.0, so the NPC stops and
        // tries to sit.
        if (npc.m_20182_().m_82531_(targetSeat.m_123341_() + 0.5, targetSeat.m_123342_(), targetSeat.m_123343_() + 0.5) < CLOSE_ENOUGH_DIST * CLOSE_ENOUGH_DIST) {
            npc.m_21573_().m_26573_();
            // Checked again because another NPC may have claimed the seat between the search and
            // arrival; the new search skips occupied seats.
            if (SeatOccupancy.isFree(level, targetSeat)) {
                SeatOccupancy.claim(level, targetSeat);
                npc.startSitting(targetSeat);
                faceSeatDirection(targetSeat);
                // Snap to the sit offset right away rather than on the next tick.
                pinToSeat(targetSeat);
            } else {
                targetSeat = activeSitEntry()
                        .flatMap(e -> findNearestSeat(level, e.pos(), Math.max(1, e.wanderRadius())))
                        .orElse(null);
            }
            return;
        }
        // A new path is requested only when m_26571_() is true, so a path in progress is not
        // restarted each tick; speed falls back to 0.5 without a type definition.
        if (npc.m_21573_().m_26571_()) {
            float speed = npc.getTypeDefinition().map(NpcTypeDefinition::movementSpeed).orElse(0.5).floatValue();
            npc.m_21573_().m_26519_(
                    targetSeat.m_123341_() + 0.5,
                    targetSeat.m_123342_(),
                    targetSeat.m_123343_() + 0.5,
                    speed
            );
        }
    }

    private void pinToSeat(BlockPos seat) {
        // SEAT_HEIGHT_OFFSET puts the NPC 0.1 below the seat block's base y; motion is then set to
        // Vec3.f_82478_.
        npc.m_6034_(seat.m_123341_() + 0.5, seat.m_123342_() + SEAT_HEIGHT_OFFSET, seat.m_123343_() + 0.5);
        npc.m_20256_(Vec3.f_82478_);
    }

    private void faceSeatDirection(BlockPos seat) {
        BlockState state = npc.m_9236_().m_8055_(seat);
        // Blocks without the horizontal facing property leave rotation unchanged; all three
        // setters get the same yaw.
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
            float yaw = facing.m_122435_();
            npc.m_146922_(yaw);
            npc.m_5618_(yaw);
            npc.m_5616_(yaw);
        }
    }

    private Optional<NpcRoutineEntry> activeSitEntry() {
        // Used for start, continue and re-search so they agree on the entry; a SIT entry with a
        // null pos counts as no entry.
        return npc.getActiveRoutine()
                .filter(e -> e.arrivalAction() == NpcRoutineArrivalAction.SIT && e.pos() != null);
    }

    /**
     * Scans a small y window around {@code seat} for a 2-block standable gap
     * (solid ground under empty space), returning the first match or the seat
     * itself as a last resort.
     */
    private static BlockPos findStandableGround(ServerLevel level, BlockPos seat) {
        // Higher ground wins because the scan runs downward; with the seat at y=64, y=66 is tried
        // first, then 65 down to 62.
        for (int dy = 2; dy >= -2; dy--) {
            BlockPos candidate = seat.m_7918_(0, dy, 0);
            BlockPos above = candidate.m_7494_();
            boolean solidBelow = !level.m_8055_(candidate).m_60812_(level, candidate).m_83281_();
            boolean openAbove = level.m_8055_(above).m_60812_(level, above).m_83281_();
            if (solidBelow && openAbove) {
                return candidate;
            }
        }
        return seat;
    }

    private Optional<BlockPos> findNearestSeat(ServerLevel level, BlockPos center, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Only a strictly smaller m_123331_ distance replaces best, so ties keep the first free
        // sittable block in iteration order.
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -1, -radius),
                center.m_7918_(radius, 2, radius)
        )) {
            if (level.m_8055_(pos).m_204336_(ModBlockTags.SITTABLE) && SeatOccupancy.isFree(level, pos)) {
                double dist = pos.m_123331_(center);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = pos.m_7949_();
                }
            }
        }
        return Optional.ofNullable(best);
    }
}
