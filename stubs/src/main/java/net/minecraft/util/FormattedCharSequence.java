// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.util;

// Laid-out text: toString() gives its plain characters.
public interface FormattedCharSequence {
    static FormattedCharSequence of(String text) {
        return new FormattedCharSequence() {
            public String toString() { return text; }
        };
    }
}
