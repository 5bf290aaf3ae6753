// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    abstract Number num();

    public int m_7047_() { return num().intValue(); } // getAsInt

    public Tag copy() { return this; }

    public boolean equals(Object o) { return o instanceof NumericTag t && t.id() == id() && t.num().equals(num()); }

    public int hashCode() { return num().hashCode(); }

    public String toString() { return String.valueOf(num()); }
}
