// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Set<String> getAllKeys() { return tags.keySet(); }

    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains

    public void m_128473_(String key) { tags.remove(key); } // remove

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); } // put

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); } // putString

    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); } // putInt

    public void m_128356_(String key, long value) { tags.put(key, LongTag.valueOf(value)); } // putLong

    public void m_128347_(String key, double value) { tags.put(key, DoubleTag.valueOf(value)); } // putDouble

    public void m_128379_(String key, boolean value) { tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0))); } // putBoolean

    public void m_128362_(String key, UUID id) { // putUUID
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean m_128403_(String key) { // hasUUID
        return tags.get(key) instanceof IntArrayTag a && a.data.length == 4;
    }

    public UUID m_128342_(String key) { // getUUID
        if (!(tags.get(key) instanceof IntArrayTag a) || a.data.length != 4) throw new IllegalArgumentException("Not a UUID: " + key);
        int[] d = a.data;
        return new UUID((long) d[0] << 32 | d[1] & 0xFFFFFFFFL, (long) d[2] << 32 | d[3] & 0xFFFFFFFFL);
    }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.num() : 0; }

    public int m_128451_(String key) { return num(key).intValue(); } // getInt

    public long m_128454_(String key) { return num(key).longValue(); } // getLong

    public double m_128459_(String key) { return num(key).doubleValue(); } // getDouble

    public boolean m_128471_(String key) { return num(key).byteValue() != 0; } // getBoolean

    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; } // getString

    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.data : new int[0]; } // getIntArray

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound

    public ListTag m_128437_(String key, int type) { // getList(key, elementType)
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    public byte id() { return 10; }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().id());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    static CompoundTag read(DataInput in, int depth) throws IOException {
        CompoundTag c = new CompoundTag();
        for (byte id; (id = in.readByte()) != 0; ) {
            String key = in.readUTF();
            c.tags.put(key, Tag.read(id, in, depth + 1));
        }
        return c;
    }

    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    public int hashCode() { return tags.hashCode(); }

    /**
     * Gives Java map text with key=value pairs, unlike Minecraft, which prints SNBT text.
     */
    public String toString() { return tags.toString(); }
}
