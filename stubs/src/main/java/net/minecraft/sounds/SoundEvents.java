// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11687_ = of("entity.arrow.shoot"); // ARROW_SHOOT
    public static final SoundEvent f_11872_ = of("block.fence_gate.close"); // FENCE_GATE_CLOSE
    public static final SoundEvent f_11873_ = of("block.fence_gate.open"); // FENCE_GATE_OPEN

    private static SoundEvent of(String path) { return new SoundEvent(new ResourceLocation("minecraft", path)); }
}
