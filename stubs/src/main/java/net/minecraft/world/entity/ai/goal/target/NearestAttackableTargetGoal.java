// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

// Targets the nearest living entity of the class within follow range that passes the predicate.
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, mustSee, e -> true);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (f_26135_.m_217043_().m_188503_(10) != 0) return false;
        double r = getFollowDistance();
        double x = f_26135_.m_20185_(), y = f_26135_.m_20186_(), z = f_26135_.m_20189_();
        // Unlike the game, mustSee is ignored, so no line-of-sight check is made and targets
        // behind walls can be picked.
        targetMob = f_26135_.m_9236_().m_45976_(targetType, new AABB(x - r, y - 4, z - r, x + r, y + 4, z + r)).stream()
                .filter(e -> e != f_26135_ && e.m_6084_() && e.m_20280_(f_26135_) <= r * r && selector.test(e))
                .min(Comparator.comparingDouble(e -> e.m_20280_(f_26135_))).orElse(null);
        return targetMob != null;
    }
}
