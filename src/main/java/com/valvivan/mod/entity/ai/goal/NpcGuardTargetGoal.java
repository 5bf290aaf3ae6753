/*
 * Limits the inherited nearest-Monster targeting to NPCs in GUARD combat mode. Both overrides test
 * the mode before deferring to NearestAttackableTargetGoal, so leaving GUARD also fails the
 * m_8045_ check of a pursuit already under way.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.data.npc.NpcCombatMode;
import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;

public class NpcGuardTargetGoal extends NearestAttackableTargetGoal<Monster> {

    private final ValviVanNpc npc;

    public NpcGuardTargetGoal(ValviVanNpc npc) {
        super(npc, Monster.class, true);
        this.npc = npc;
    }

    @Override
    public boolean m_8036_() {
        return npc.getCombatMode() == NpcCombatMode.GUARD && super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return npc.getCombatMode() == NpcCombatMode.GUARD && super.m_8045_();
    }
}
