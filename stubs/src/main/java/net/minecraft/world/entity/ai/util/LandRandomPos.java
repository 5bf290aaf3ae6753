// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.entity.ai.util;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    // getPos: a random block centre within horizontal/vertical ranges of the mob, on the mob's level.
    public static Vec3 m_148488_(PathfinderMob mob, int horizontal, int vertical) {
        RandomSource random = mob.m_217043_();
        int dx = random.m_188503_(2 * horizontal + 1) - horizontal;
        int dz = random.m_188503_(2 * horizontal + 1) - horizontal;
        return new Vec3(Math.floor(mob.m_20185_()) + dx + 0.5, mob.m_20186_(), Math.floor(mob.m_20189_()) + dz + 0.5);
    }
}
