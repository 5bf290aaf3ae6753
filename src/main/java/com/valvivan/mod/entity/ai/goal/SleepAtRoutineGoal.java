/*
 * Sends the NPC to a free bed near a SLEEP routine entry and calls m_5802_ on it once close
 * enough, unless the NPC is talking, following or has an m_5448_() target. m_8056_ finds the
 * nearest bed head, and m_8037_ paths there. Within CLOSE_ENOUGH_DIST it either sleeps or searches
 * again if the bed became occupied. m_8041_ calls m_5796_ when m_5803_() is true. Occupancy comes
 * from the bed block's own state rather than SeatOccupancy, so nothing is claimed or released
 * here.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.data.NpcTypeDefinition;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

public class SleepAtRoutineGoal extends Goal {

    /**
     * Looser than the seat threshold: squared distance must be below 2.25.
     */
    private static final double CLOSE_ENOUGH_DIST = 1.5;

    private final ValviVanNpc npc;
    /**
     * Always a bed head once set, because findNearestBed normalizes whichever half it found.
     */
    private BlockPos targetBed;

    public SleepAtRoutineGoal(ValviVanNpc npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (npc.isBusyTalking() || npc.isFollowing() || npc.m_5448_() != null) {
            return false;
        }
        return activeSleepEntry().isPresent();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        targetBed = activeSleepEntry()
                .flatMap(e -> findNearestBed(e.pos(), Math.max(1, e.wanderRadius())))
                .orElse(null);
    }

    @Override
    public void m_8041_() {
        if (npc.m_5803_()) {
            npc.m_5796_();
        }
        npc.m_21573_().m_26573_();
        targetBed = null;
    }

    @Override
    public void m_8037_() {
        // While m_5803_() is true or no bed was found, the tick does nothing; the goal still runs
        // as long as m_8036_ holds.
        if (npc.m_5803_() || targetBed == null) {
            return;
        }

        double distSq = npc.m_20182_().m_82531_(targetBed.m_123341_() + 0.5, targetBed.m_123342_(), targetBed.m_123343_() + 0.5);
        if (distSq < CLOSE_ENOUGH_DIST * CLOSE_ENOUGH_DIST) {
            npc.m_21573_().m_26573_();
            // isFree reads the bed's own property, so a bed taken since the search triggers a new
            // one.
            if (isFree(targetBed)) {
                npc.m_5802_(targetBed);
            } else {
                targetBed = activeSleepEntry()
                        .flatMap(e -> findNearestBed(e.pos(), Math.max(1, e.wanderRadius())))
                        .orElse(null);
            }
            return;
        }

        if (npc.m_21573_().m_26571_()) {
            float speed = npc.getTypeDefinition().map(NpcTypeDefinition::movementSpeed).orElse(0.5).floatValue();
            npc.m_21573_().m_26519_(
                    targetBed.m_123341_() + 0.5,
                    targetBed.m_123342_(),
                    targetBed.m_123343_() + 0.5,
                    speed
            );
        }
    }

    private Optional<NpcRoutineEntry> activeSleepEntry() {
        return npc.getActiveRoutine()
                .filter(e -> e.arrivalAction() == NpcRoutineArrivalAction.SLEEP && e.pos() != null);
    }

    private Optional<BlockPos> findNearestBed(BlockPos center, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -1, -radius),
                center.m_7918_(radius, 2, radius)
        )) {
            BlockState state = npc.m_9236_().m_8055_(pos);
            // Both halves of a bed pass this test, and only strictly nearer blocks replace best;
            // the winner is mapped to its head afterwards.
            if (!(state.m_60734_() instanceof BedBlock) || !isFree(pos)) {
                continue;
            }
            double dist = pos.m_123331_(center);
            if (dist < bestDist) {
                bestDist = dist;
                best = pos.m_7949_();
            }
        }
        return best == null ? Optional.empty() : Optional.of(headPartOf(best));
    }

    private boolean isFree(BlockPos pos) {
        BlockState state = npc.m_9236_().m_8055_(pos);
        // A block lacking the BedBlock.f_49441_ property counts as free; otherwise it is free only
        // when that property is false.
        return !state.m_61138_(BedBlock.f_49441_) || !state.m_61143_(BedBlock.f_49441_);
    }

    /**
     * Returns the head half of the bed at {@code pos}, whichever half
     * {@code pos} points at.
     */
    private BlockPos headPartOf(BlockPos pos) {
        BlockState state = npc.m_9236_().m_8055_(pos);
        // pos must hold a bed block, as findNearestBed ensures, because this property lookup has
        // no fallback.
        if (state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
            return pos;
        }
        // For the foot half, the head lies one block along the bed's facing direction.
        return pos.m_121945_(state.m_61143_(HorizontalDirectionalBlock.f_54117_));
    }
}
