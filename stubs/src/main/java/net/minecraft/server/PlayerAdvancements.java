// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

// One player's progress on each advancement, saved with the player: the granted criteria by advancement id.
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress m_135996_(Advancement advancement) { // getOrStartProgress
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    public boolean m_135988_(Advancement advancement, String criterion) { // award
        return m_135996_(advancement).grant(criterion);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        progress.forEach((advancement, p) -> {
            CompoundTag granted = new CompoundTag();
            for (String criterion : p.granted()) granted.m_128379_(criterion, true);
            tag.m_128365_(advancement.getId().toString(), granted);
        });
        return tag;
    }

    // Criteria of advancements the server no longer knows are dropped.
    public void load(CompoundTag tag, ServerAdvancementManager manager) {
        progress.clear();
        for (String id : tag.getAllKeys()) {
            Advancement advancement = manager.m_136041_(new ResourceLocation(id));
            if (advancement != null) for (String criterion : tag.m_128469_(id).getAllKeys()) m_135988_(advancement, criterion);
        }
    }
}
