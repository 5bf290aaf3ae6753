// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public final class Biome {
    private final Precipitation precipitation;

    public Biome(Precipitation precipitation) { this.precipitation = precipitation; }

    public Precipitation m_264600_(BlockPos pos) { return precipitation; } // getPrecipitationAt

    public enum Precipitation { NONE, RAIN, SNOW }
}
