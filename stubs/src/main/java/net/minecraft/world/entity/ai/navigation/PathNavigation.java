// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

// Walks straight toward the target, one step per tick of (movement speed x speed modifier) blocks.
public class PathNavigation {
    private static final double ARRIVE_DIST = 0.5;
    protected final Mob mob;
    private double targetX, targetY, targetZ, speed;
    private Entity targetEntity;
    private boolean moving;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo(x, y, z, speed)
        targetEntity = null;
        targetX = x;
        targetY = y;
        targetZ = z;
        this.speed = speed;
        moving = true;
        // Always true here; the game's moveTo returns false when no path can be found.
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) { // moveTo(entity, speed)
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        targetEntity = entity;
        return true;
    }

    public void m_26573_() { moving = false; targetEntity = null; } // stop

    public boolean m_26571_() { return !moving; } // isDone

    public void m_26529_(float multiplier) { } // setMaxVisitedNodesMultiplier

    public void tick() {
        if (!moving) return;
        if (targetEntity != null) {
            if (!targetEntity.m_6084_()) { m_26573_(); return; }
            targetX = targetEntity.m_20185_();
            targetY = targetEntity.m_20186_();
            targetZ = targetEntity.m_20189_();
        }
        double dx = targetX - mob.m_20185_(), dy = targetY - mob.m_20186_(), dz = targetZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = mob.getAttributeValue(Attributes.f_22279_) * speed;
        if (dist <= Math.max(step, ARRIVE_DIST) || (targetEntity != null && dist <= 1.0)) {
            if (targetEntity == null) mob.m_6034_(targetX, targetY, targetZ);
            m_26573_();
            return;
        }
        // The mob is moved one step along a straight line, through blocks and up or down freely,
        // instead of along a computed path.
        mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step, mob.m_20189_() + dz / dist * step);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
    }
}
