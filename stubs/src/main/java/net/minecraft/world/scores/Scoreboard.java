// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    public Objective m_83477_(String name) { return objectives.get(name); } // getObjective, or null

    public Objective addObjective(String name) { return objectives.computeIfAbsent(name, Objective::new); }

    public boolean m_83461_(String player, Objective objective) { // hasPlayerScore
        Map<Objective, Score> map = scores.get(player);
        return map != null && map.containsKey(objective);
    }

    public Score m_83471_(String player, Objective objective) { // getOrCreatePlayerScore
        return scores.computeIfAbsent(player, p -> new HashMap<>()).computeIfAbsent(objective, o -> new Score());
    }
}
