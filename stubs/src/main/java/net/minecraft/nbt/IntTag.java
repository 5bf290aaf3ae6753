// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    final int value;

    private IntTag(int value) { this.value = value; }

    public static IntTag m_128679_(int value) { return new IntTag(value); } // valueOf

    Number num() { return value; }

    public byte id() { return 3; }

    public void write(DataOutput out) throws IOException { out.writeInt(value); }
}
