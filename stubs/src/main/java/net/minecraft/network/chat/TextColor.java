// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value & 0xFFFFFF; }

    public static TextColor m_131266_(int rgb) { return new TextColor(rgb); } // fromRgb

    public int getValue() { return value; }

    public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }

    public int hashCode() { return value; }

    public String toString() { return String.format("#%06X", value); }
}
