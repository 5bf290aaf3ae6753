/*
 * Makes the NPC amble at random around a WANDER entry's pos, but only while it is already within
 * that entry's radius, pausing between walks. Once m_26571_() is true, m_8037_ counts down
 * idleTicks. It then picks a random land spot near the NPC that also lies within the radius of the
 * anchor, paths there at 60% of the type's speed and sets a new pause starting from
 * MIN_IDLE_TICKS.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.data.NpcTypeDefinition;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class WanderNearRoutineGoal extends Goal {

    private static final int MIN_IDLE_TICKS = 100;
    private static final int MAX_IDLE_TICKS = 200;

    private final ValviVanNpc npc;
    private int idleTicks;

    public WanderNearRoutineGoal(ValviVanNpc npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (npc.isBusyTalking() || npc.isFollowing() || npc.m_5448_() != null) {
            return false;
        }
        Optional<NpcRoutineEntry> active = npc.getActiveRoutine();
        if (active.isEmpty()) {
            return false;
        }
        NpcRoutineEntry entry = active.get();
        // An NPC outside the radius never starts this goal, so it is not pulled back toward the
        // anchor here.
        return entry.arrivalAction() == NpcRoutineArrivalAction.WANDER
                && entry.pos() != null
                && isNear(entry.pos(), Math.max(1, entry.wanderRadius()));
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        // Starting at zero lets the first walk be chosen on the first tick instead of after a
        // pause.
        idleTicks = 0;
    }

    @Override
    public void m_8041_() {
        npc.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (!npc.m_21573_().m_26571_()) {
            return;
        }
        if (idleTicks > 0) {
            idleTicks--;
            return;
        }
        npc.getActiveRoutine().ifPresent(entry -> {
            if (entry.pos() == null) {
                return;
            }
            Vec3 target = pickTarget(entry.pos(), entry.wanderRadius());
            if (target != null) {
                float speed = npc.getTypeDefinition().map(NpcTypeDefinition::movementSpeed).orElse(0.5).floatValue();
                // Movement uses 0.6 of the type's speed, or 0.6 of 0.5 when there is no type
                // definition.
                npc.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed * 0.6);
            }
            // Set even when no target was found, so a failed pick also waits before retrying.
            idleTicks = MIN_IDLE_TICKS + npc.m_217043_().m_188503_(MAX_IDLE_TICKS - MIN_IDLE_TICKS);
        });
    }

    private Vec3 pickTarget(BlockPos anchor, int radius) {
        int r = Math.max(1, radius);
        // Up to four tries; LandRandomPos.m_148488_ is given the NPC, not the anchor, so each
        // candidate is filtered by distance to the anchor.
        for (int attempt = 0; attempt < 4; attempt++) {
            Vec3 pos = LandRandomPos.m_148488_(npc, r, 3);
            if (pos == null) {
                continue;
            }
            // Using the candidate's own y makes this a horizontal test; with r=4, a point 3 east
            // and 2 north gives 13 <= 16, whatever its height.
            double distSq = pos.m_82531_(anchor.m_123341_() + 0.5, pos.f_82480_, anchor.m_123343_() + 0.5);
            if (distSq <= (double) r * r) {
                return pos;
            }
        }
        return null;
    }

    private boolean isNear(BlockPos pos, double radius) {
        double distSq = npc.m_20182_().m_82531_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return distSq <= radius * radius;
    }
}
