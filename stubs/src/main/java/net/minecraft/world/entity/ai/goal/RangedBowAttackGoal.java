// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.BowItem;

// While holding a bow: closes in to range, stands, and shoots every interval ticks.
public class RangedBowAttackGoal<T extends Mob & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speed;
    private final int interval;
    private final float range;
    private int attackTime;

    public RangedBowAttackGoal(T mob, double speed, int interval, float range) {
        this.mob = mob;
        this.speed = speed;
        this.interval = interval;
        this.range = range;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && mob.m_21205_().m_41720_() instanceof BowItem;
    }

    @Override
    public void m_8056_() { attackTime = interval; }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
        double distSq = mob.m_20280_(target);
        if (distSq > range * range) mob.m_21573_().m_5624_(target, speed);
        else mob.m_21573_().m_26573_();
        if (--attackTime <= 0 && distSq <= range * range) {
            attackTime = interval;
            // Power here is distance over range, capped at 1; the game passes the bow's draw power
            // instead and fires only with line of sight, which this stub never checks.
            mob.m_6504_(target, Math.min(1.0f, (float) Math.sqrt(distSq) / range));
        }
    }
}
