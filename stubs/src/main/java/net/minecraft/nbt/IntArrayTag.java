// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntArrayTag extends CollectionTag<IntTag> {
    final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }

    public IntTag get(int i) { return IntTag.m_128679_(data[i]); }

    public int size() { return data.length; }

    public byte id() { return 11; }

    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    public Tag copy() { return new IntArrayTag(data.clone()); }
}
