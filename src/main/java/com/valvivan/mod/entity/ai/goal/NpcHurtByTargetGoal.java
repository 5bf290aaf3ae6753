/*
 * Lets an NPC in RETALIATE mode turn on its m_21188_() result, but only when that entity
 * implements Enemy. Player.class is handed to HurtByTargetGoal as a type to ignore, so players
 * cannot trigger this goal.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.data.npc.NpcCombatMode;
import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

public class NpcHurtByTargetGoal extends HurtByTargetGoal {
    private final ValviVanNpc npc;

    public NpcHurtByTargetGoal(ValviVanNpc npc) {
        super(npc, Player.class);
        this.npc = npc;
    }

    @Override
    public boolean m_8036_() {
        if (npc.getCombatMode() != NpcCombatMode.RETALIATE) {
            return false;
        }
        // The mode test runs first, so the inherited check is skipped entirely outside RETALIATE;
        // the Enemy test then narrows what the inherited check accepted.
        return super.m_8036_() && f_26135_.m_21188_() instanceof Enemy;
    }
}
