// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

// Runs away from the nearest entity of the class within maxDist; sprints while it is closer than 7 blocks.
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeed, sprintSpeed;
    protected T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Starting needs no line of sight or flee path here, unlike Minecraft, which requires a
        // reachable random spot away from the threat.
        toAvoid = mob.m_9236_().m_45976_(avoidClass, new AABB(mob.m_20185_() - maxDist, mob.m_20186_() - 3, mob.m_20189_() - maxDist,
                        mob.m_20185_() + maxDist, mob.m_20186_() + 3, mob.m_20189_() + maxDist)).stream()
                .filter(e -> e != mob && e.m_6084_() && e.m_20280_(mob) <= maxDist * maxDist)
                .min(Comparator.comparingDouble(e -> e.m_20280_(mob))).orElse(null);
        return toAvoid != null;
    }

    @Override
    public boolean m_8045_() { return toAvoid.m_6084_() && !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() { fleeAt(walkSpeed); }

    @Override
    public void m_8041_() { toAvoid = null; }

    @Override
    public void m_8037_() {
        if (mob.m_20280_(toAvoid) < 49.0) fleeAt(sprintSpeed);
    }

    private void fleeAt(double speed) {
        double dx = mob.m_20185_() - toAvoid.m_20185_(), dz = mob.m_20189_() - toAvoid.m_20189_();
        double len = Math.max(Math.sqrt(dx * dx + dz * dz), 0.001);
        mob.m_21573_().m_26519_(mob.m_20185_() + dx / len * maxDist, mob.m_20186_(), mob.m_20189_() + dz / len * maxDist, speed);
    }
}
