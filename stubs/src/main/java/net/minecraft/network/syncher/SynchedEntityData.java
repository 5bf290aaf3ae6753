// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

// Per-entity values keyed by accessor id; the host copies them to the client copy (copyFrom).
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) { // defineId
        int id = NEXT_ID.computeIfAbsent(owner, c -> firstId(c.getSuperclass()));
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int firstId(Class<?> c) { // ids continue after the ones the superclasses took
        for (; c != null; c = c.getSuperclass()) if (NEXT_ID.containsKey(c)) return NEXT_ID.get(c);
        return 0;
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        if (values.containsKey(key.id)) throw new IllegalArgumentException("Duplicate id " + key.id + " for " + entity);
        values.put(key.id, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { // get
        if (!values.containsKey(key.id)) throw new IllegalArgumentException("Unknown data id " + key.id + " for " + entity);
        return (T) values.get(key.id);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        if (!java.util.Objects.equals(m_135370_(key), value)) {
            values.put(key.id, value);
        }
    }

    public void copyFrom(SynchedEntityData other) {
        values.putAll(other.values);
    }
}
