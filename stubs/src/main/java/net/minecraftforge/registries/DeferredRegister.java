// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

// Collects suppliers; register(bus) queues them and runPendingRegistrations() (called by the host at
// registry time) creates the values and puts them in their registries, registry by registry.
public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> PENDING = new ArrayList<>();
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean done;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (done) throw new IllegalStateException("Cannot register new entries after registration ran: " + name);
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put((RegistryObject<T>) obj, sup);
        return obj;
    }

    public void register(IEventBus bus) {
        synchronized (PENDING) {
            if (!PENDING.contains(this)) PENDING.add(this);
        }
    }

    // Host hook: fills every queued DeferredRegister, in the order of ForgeRegistries' registries.
    public static void runPendingRegistrations() {
        List<DeferredRegister<?>> todo;
        synchronized (PENDING) {
            todo = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (MapRegistry<?> reg : MapRegistry.all())
            for (DeferredRegister<?> dr : todo)
                if (dr.registry == reg) dr.fill();
        for (DeferredRegister<?> dr : todo)
            if (!(dr.registry instanceof MapRegistry<?>)) dr.fill();
    }

    private void fill() {
        if (done) return;
        done = true;
        entries.forEach((obj, sup) -> {
            T value = sup.get();
            registry.register(obj.getId(), value);
            obj.set(value);
        });
    }
}
