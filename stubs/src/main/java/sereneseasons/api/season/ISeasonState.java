// Stand-in for Serene Seasons: a plain replacement written from the mod's calls, not that program's code.
package sereneseasons.api.season;

public interface ISeasonState {
    Season getSeason();
}
