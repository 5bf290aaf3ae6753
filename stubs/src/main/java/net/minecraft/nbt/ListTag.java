// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public Tag get(int i) { return list.get(i); }

    public int size() { return list.size(); }

    public Tag set(int i, Tag t) { check(t); return list.set(i, t); }

    public void add(int i, Tag t) { check(t); list.add(i, t); }

    public Tag remove(int i) { return list.remove(i); }

    private void check(Tag t) {
        if (list.isEmpty()) type = t.id();
        else if (t.id() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.id() + " to list of " + type);
    }

    public CompoundTag m_128728_(int i) { // getCompound
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /**
     * A non-string element gives an empty string here, unlike Minecraft, which gives that
     * element's text.
     */
    public String m_128778_(int i) { // getString
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.value : "";
    }

    public byte elementType() { return list.isEmpty() ? 0 : type; }

    public byte id() { return 9; }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    static ListTag read(DataInput in, int depth) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        ListTag l = new ListTag();
        for (int i = 0; i < n; i++) l.add(Tag.read(type, in, depth + 1));
        return l;
    }

    public Tag copy() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.copy());
        return l;
    }
}
