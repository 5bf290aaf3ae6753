// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.projectile;

import java.util.List;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Falls under gravity, hurts the first living entity it passes (damage x speed) and stops in solid blocks.
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        setOwner(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20227_(0.85) - 0.1, shooter.m_20189_());
    }

    @Override
    public void tick() {
        f_19797_++;
        // Unlike the game, which despawns arrows 1200 ticks after they stick, a stuck arrow stays
        // here and only flying ones expire after 1200 ticks.
        if (inGround || m_9236_().f_46443_) return;
        if (f_19797_ > 1200) { m_146870_(); return; }
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        Vec3 v = motion;
        double nx = x + v.f_82479_, ny = y + v.f_82480_, nz = z + v.f_82481_;
        List<LivingEntity> hit = m_9236_().m_45976_(LivingEntity.class, new AABB(Math.min(x, nx) - 0.5, Math.min(y, ny) - 0.5,
                Math.min(z, nz) - 0.5, Math.max(x, nx) + 0.5, Math.max(y, ny) + 0.5, Math.max(z, nz) + 0.5));
        for (LivingEntity target : hit) {
            if (target == getOwner() || !target.m_6084_()) continue;
            double speed = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82480_ * v.f_82480_ + v.f_82481_ * v.f_82481_);
            target.hurt(DamageSource.arrow(this, getOwner()), (float) Math.ceil(speed * baseDamage));
            m_146870_();
            return;
        }
        m_6034_(nx, ny, nz);
        if (!m_9236_().m_8055_(m_20183_()).m_60812_(m_9236_(), m_20183_()).m_83281_()) inGround = true;
        else motion = new Vec3(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - 0.05, v.f_82481_ * 0.99);
    }
}
