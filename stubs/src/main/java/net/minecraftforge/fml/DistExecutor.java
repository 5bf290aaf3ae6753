// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    // One process plays single-player, so client code is always present.
    public static Dist dist = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist target, Supplier<Runnable> toRun) {
        if (target == dist) toRun.get().run();
    }
}
