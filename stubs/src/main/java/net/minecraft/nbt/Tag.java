// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte id();

    void write(DataOutput out) throws IOException;

    Tag copy();

    static Tag read(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deep");
        return switch (id) {
            case 1 -> ByteTag.valueOf(in.readByte());
            case 3 -> IntTag.m_128679_(in.readInt());
            case 4 -> LongTag.valueOf(in.readLong());
            case 6 -> DoubleTag.valueOf(in.readDouble());
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.read(in, depth);
            case 10 -> CompoundTag.read(in, depth);
            case 11 -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new IntArrayTag(a);
            }
            // Unlike Minecraft, short, float, byte-array and long-array ids (2, 5, 7, 12) also
            // throw here.
            default -> throw new IOException("Unsupported NBT tag id " + id);
        };
    }
}
