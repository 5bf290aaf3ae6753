// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler); // prepare

    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler); // apply

    public void reload(ResourceManager manager, ProfilerFiller profiler) { m_5787_(m_5944_(manager, profiler), manager, profiler); }
}
