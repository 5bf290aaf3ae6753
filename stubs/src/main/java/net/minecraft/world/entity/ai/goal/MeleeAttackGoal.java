// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

// Chases the target and hits it when within reach, once every 20 ticks.
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private int cooldown, repath;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speed);
        cooldown = 0;
        repath = 0;
    }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
        if (--repath <= 0) {
            repath = 10;
            mob.m_21573_().m_5624_(target, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        // Reach squares the whole sum here; Minecraft adds the target's width unsquared, so widths
        // 0.6 and 0.6 give 3.24 here against 2.04.
        double reach = mob.m_6095_().getWidth() * 2.0 + target.m_6095_().getWidth();
        if (cooldown == 0 && mob.m_20280_(target) <= reach * reach) {
            cooldown = 20;
            mob.doHurtTarget(target);
        }
    }
}
