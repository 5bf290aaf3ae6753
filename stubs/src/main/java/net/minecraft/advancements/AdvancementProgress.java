// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    public boolean grant(String criterion) { return advancement.getCriteria().contains(criterion) && done.add(criterion); }

    public Set<String> granted() { return done; }

    public boolean m_8193_() { return !advancement.getCriteria().isEmpty() && done.containsAll(advancement.getCriteria()); } // isDone
}
