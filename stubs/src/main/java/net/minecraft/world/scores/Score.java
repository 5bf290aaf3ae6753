// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.scores;

public class Score {
    private int score;

    public int m_83400_() { return score; } // getScore

    public void setScore(int score) { this.score = score; }
}
