/*
 * Reuses the standard entity-avoidance behaviour against Monster instances, but only while the
 * NPC's combat mode is FLEE. Both the start and continue checks test the mode first, so changing
 * mode stops fleeing at once.
 */
package com.valvivan.mod.entity.ai.goal;

import com.valvivan.mod.data.npc.NpcCombatMode;
import com.valvivan.mod.entity.ValviVanNpc;

import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.monster.Monster;

public class NpcFleeHostileGoal extends AvoidEntityGoal<Monster> {

    private static final float FLEE_DISTANCE = 10.0F;

    private final ValviVanNpc npc;

    public NpcFleeHostileGoal(ValviVanNpc npc) {
        // Monsters within 10 blocks trigger fleeing, at walk speed 1.0 and sprint speed 1.2.
        super(npc, Monster.class, FLEE_DISTANCE, 1.0D, 1.2D);
        this.npc = npc;
    }

    @Override
    public boolean m_8036_() {
        return this.npc.getCombatMode() == NpcCombatMode.FLEE && super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return this.npc.getCombatMode() == NpcCombatMode.FLEE && super.m_8045_();
    }
}
