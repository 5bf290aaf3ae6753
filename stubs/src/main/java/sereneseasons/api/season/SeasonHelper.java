// Stand-in for Serene Seasons: a plain replacement written from the mod's calls, not that program's code.
package sereneseasons.api.season;

import net.minecraft.world.level.Level;

public class SeasonHelper {
    public static final long DAY_TICKS = 24000L;
    // Each of the twelve sub-seasons lasts this many days, so a year is 96 days.
    public static final int SUB_SEASON_DAYS = 8;

    private record State(Season.SubSeason getSubSeason) implements ISeasonState {
        @Override
        public Season getSeason() { return getSubSeason.getSeason(); }
    }

    public static ISeasonState getSeasonState(Level level) {
        long day = Math.floorDiv(level.m_46468_(), DAY_TICKS);
        int sub = (int) Math.floorMod(Math.floorDiv(day, SUB_SEASON_DAYS), 12L);
        return new State(Season.SubSeason.values()[sub]);
    }
}
