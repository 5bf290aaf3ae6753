/*
 * Turns each JSON file found by the parent reload listener into an NpcTypeDefinition through its
 * CODEC, gathers the results by file id, and then installs them in NpcTypeRegistry in a single
 * call.
 */
package com.valvivan.mod.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valvivan.mod.ValviVan;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Lê NPC types de data/<namespace>/npc_types/*.json.
 */
public class NpcTypeReloadListener extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new Gson();

    public NpcTypeReloadListener() {
        super(GSON, "npc_types");
    }

    protected void apply(Map<ResourceLocation, JsonElement> jsons,
                         ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, NpcTypeDefinition> parsed = new HashMap<>();
        // A file with errors is logged with its id; if the codec still yields a result or a
        // partial result it is kept, otherwise that file is skipped and the rest still load.
        jsons.forEach((id, json) -> NpcTypeDefinition.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(err -> ValviVan.LOGGER.error(
                        "Erro ao carregar npc_type {}: {}", id, err))
                .ifPresent(def -> parsed.put(id, def)));

        // Types missing from this reload disappear, because the registry map is swapped rather
        // than merged.
        NpcTypeRegistry.setAll(parsed);
        ValviVan.LOGGER.info("Living Tales: {} tipo(s) de NPC carregado(s)", parsed.size());
    }

    /**
     * m_5787_ forwards its arguments to apply, so the parsing above runs through this override.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> jsons,
                           ResourceManager manager,
                           ProfilerFiller filler) {
        apply(jsons, manager, filler);
    }
}
