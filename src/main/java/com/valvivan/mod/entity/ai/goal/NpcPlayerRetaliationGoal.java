/*
 * Targets the nearest Player for whom npc.isRetaliatingAgainst holds, given the player's
 * m_20148_() and the level's current m_46467_() value. The same test filters candidates in the
 * inherited search and is repeated in m_8045_ against the current m_5448_() target.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

public class NpcPlayerRetaliationGoal extends NearestAttackableTargetGoal<Player> {

    private final ValviVanNpc npc;

    public NpcPlayerRetaliationGoal(ValviVanNpc npc) {
        super(npc, Player.class, true, entity -> entity instanceof Player player
                && npc.isRetaliatingAgainst(player.m_20148_(), npc.m_9236_().m_46467_()));
        this.npc = npc;
    }

    @Override
    public boolean m_8045_() {
        if (!super.m_8045_()) {
            return false;
        }

        LivingEntity target = npc.m_5448_();
        // Repeated here because the constructor predicate only filters during the search; a target
        // that stops qualifying is dropped on this check.
        return target instanceof Player player
                && npc.isRetaliatingAgainst(player.m_20148_(), npc.m_9236_().m_46467_());
    }
}
