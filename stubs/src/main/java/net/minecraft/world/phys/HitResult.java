// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.phys;

public abstract class HitResult {

    protected HitResult(Vec3 location) { }
}
