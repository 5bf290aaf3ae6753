// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

// Sets the mob's target on start and keeps it while it lives within follow range.
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_; // mob
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
    }

    protected double getFollowDistance() { return f_26135_.getAttributeValue(Attributes.f_22277_); }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = targetMob;
        if (target == null || !target.m_6084_()) return false;
        double range = getFollowDistance();
        if (f_26135_.m_20280_(target) > range * range) return false;
        f_26135_.setTarget(target);
        return true;
    }

    @Override
    public void m_8056_() { f_26135_.setTarget(targetMob); }

    @Override
    public void m_8041_() {
        f_26135_.setTarget(null);
        targetMob = null;
    }
}
