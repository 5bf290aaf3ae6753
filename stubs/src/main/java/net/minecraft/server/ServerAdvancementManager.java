// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import java.util.HashMap;
import java.util.Map;

// The advancements the server knows, by id: data/<ns>/advancements/<path>.json, each with its named criteria.
public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() { super(new Gson(), "advancements"); }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> prepared, ResourceManager manager, ProfilerFiller profiler) {
        advancements.clear();
        prepared.forEach((id, json) -> advancements.put(id, new Advancement(id, json.getAsJsonObject().getAsJsonObject("criteria").keySet())));
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); } // getAdvancement, or null
}
