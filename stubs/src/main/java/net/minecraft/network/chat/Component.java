// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null); } // literal

    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); } // translatable

    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); } // translatable(key, args)

    static MutableComponent m_237119_() { return m_237113_(""); } // empty

    String getString(); // plain text, translated, with siblings

    Style getStyle();

    MutableComponent m_6881_(); // copy

    default FormattedCharSequence m_7532_() { return FormattedCharSequence.of(getString()); } // getVisualOrderText
}
