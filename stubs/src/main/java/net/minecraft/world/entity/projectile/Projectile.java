// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;
    protected Vec3 motion = new Vec3(0, 0, 0);

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }

    public void setOwner(Entity owner) { this.owner = owner; }

    // shoot: flies along (x, y, z) at velocity blocks per tick, spread by inaccuracy.
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0) return;
        double spread = 0.0075 * inaccuracy;
        java.util.Random random = new java.util.Random();
        motion = new Vec3((x / len + random.nextGaussian() * spread) * velocity, (y / len + random.nextGaussian() * spread) * velocity,
                (z / len + random.nextGaussian() * spread) * velocity);
        m_146922_((float) (Math.toDegrees(Math.atan2(z, x)) - 90.0));
    }

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7380_(CompoundTag tag) { }

    @Override
    protected void m_7378_(CompoundTag tag) { }
}
