// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// A few vanilla effects for quest rewards given by id.
public class MobEffects {
    public static final MobEffect SPEED = register("speed", 0x33EBFF);
    public static final MobEffect REGENERATION = register("regeneration", 0xCD5CAB);
    public static final MobEffect NIGHT_VISION = register("night_vision", 0xC2FF66);

    private static MobEffect register(String name, int color) {
        MobEffect effect = new MobEffect(color);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
