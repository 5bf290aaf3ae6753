/*
 * Keeps an NPC near the player it follows, claiming the MOVE and LOOK flags. m_8036_ and m_8045_
 * share one test: a followed player must resolve in the NPC's own server level, and when follow
 * combat is on, m_5448_ must be null. m_8037_ turns the NPC toward the player and compares the
 * squared distance with three thresholds to decide whether to path, stop or teleport.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.data.NpcTypeDefinition;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;

public class FollowPlayerGoal extends Goal {
    private static final double STOP_DISTANCE = 3.0;
    private static final double START_DISTANCE = 5.0;
    private static final double TELEPORT_DISTANCE = 15.0;
    private static final double DEFAULT_SPEED = 0.5;
    private static final double SPRINT_SPEED_MULTIPLIER = 1.3;

    private final ValviVanNpc npc;

    public FollowPlayerGoal(ValviVanNpc npc) {
        this.npc = npc;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.getFollowedPlayer() == null) {
            return false;
        }
        return !this.npc.isFollowCombatEnabled() || this.npc.m_5448_() == null;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8041_() {
        this.npc.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        ServerPlayer player = this.getFollowedPlayer();
        if (player == null) {
            return;
        }

        this.npc.m_21563_().m_24960_(player, 30.0F, 30.0F);
        double distSq = this.npc.m_20280_(player);

        // Comparing squared values avoids a square root. Above 225 (15 blocks) the NPC teleports,
        // above 25 it paths and below 9 it stops. Between 9 and 25 nothing changes, which keeps it
        // from starting and stopping around a single boundary.
        if (distSq > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
            teleportBehindPlayer(player);
            return;
        }

        if (distSq > START_DISTANCE * START_DISTANCE) {
            double baseSpeed = this.npc.getTypeDefinition()
                    .map(NpcTypeDefinition::movementSpeed)
                    .orElse(DEFAULT_SPEED);
            // The base speed comes from the type definition, or 0.5 if there is none. When
            // m_20142_ is true it is multiplied by 1.3, so 0.5 becomes 0.65.
            double speed = player.m_20142_() ? baseSpeed * SPRINT_SPEED_MULTIPLIER : baseSpeed;
            this.npc.m_21573_().m_5624_(player, speed);
        } else if (distSq < STOP_DISTANCE * STOP_DISTANCE) {
            this.npc.m_21573_().m_26573_();
        }
    }

    // Places the NPC two blocks behind the player, based on the player's yaw
    private void teleportBehindPlayer(ServerPlayer player) {
        // With yaw 0 the NPC lands at the player's x and at z minus 2. With yaw 90 it lands at x
        // plus 2 and the same z. Its height is always the player's.
        double yawRad = Math.toRadians(player.m_146908_());
        double behindX = player.m_20185_() + Math.sin(yawRad) * 2.0;
        double behindZ = player.m_20189_() - Math.cos(yawRad) * 2.0;

        this.npc.m_21573_().m_26573_();
        this.npc.m_6021_(behindX, player.m_20186_(), behindZ);
    }

    private ServerPlayer getFollowedPlayer() {
        // Returns null when not following, when off a ServerLevel, when no id is stored, or when
        // the player is in another level.
        if (!this.npc.isFollowing() || !(this.npc.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        UUID playerId = this.npc.getFollowingPlayerId();
        ServerPlayer player = playerId == null ? null : serverLevel.m_7654_().m_6846_().m_11259_(playerId);
        return player != null && player.m_9236_() == serverLevel ? player : null;
    }
}
