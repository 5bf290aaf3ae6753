// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends java.util.AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) { this.list = list; this.defaultValue = defaultValue; }

    public static <E> NonNullList<E> m_122780_(int size, E fill) { // withSize
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(fill))), fill);
    }

    public E get(int i) { return list.get(i); }

    public int size() { return list.size(); }

    public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }

    public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }

    public E remove(int i) { return list.remove(i); }

    public void clear() { // a sized list refills with its default value
        if (defaultValue == null) list.clear();
        else Collections.fill(list, defaultValue);
    }
}
