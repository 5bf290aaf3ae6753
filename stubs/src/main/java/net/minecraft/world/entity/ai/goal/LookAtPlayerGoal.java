// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

// Now and then looks at the nearest entity of the class within range, for 40 to 79 ticks.
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float range;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float range) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.range = range;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= 0.02f) return false;
        if (mob.m_5448_() != null) lookAt = mob.m_5448_();
        else lookAt = mob.m_9236_().m_45976_(lookAtType, new AABB(mob.m_20185_() - range, mob.m_20186_() - 3, mob.m_20189_() - range,
                        mob.m_20185_() + range, mob.m_20186_() + 3, mob.m_20189_() + range)).stream()
                .filter(e -> e != mob && e.m_6084_() && e.m_20280_(mob) <= range * range)
                .min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt.m_6084_() && mob.m_20280_(lookAt) <= range * range && lookTime > 0;
    }

    @Override
    public void m_8056_() { lookTime = 40 + mob.m_217043_().m_188503_(40); }

    @Override
    public void m_8041_() { lookAt = null; }

    @Override
    public void m_8037_() {
        // The 10-degree turn limits are ignored by this stub's look control, which snaps the head
        // at once.
        mob.m_21563_().m_24960_(lookAt, 10.0f, 10.0f);
        lookTime--;
    }
}
