// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public static Property<Boolean> bool(String name) { return new Property<>(name, List.of(false, true)); }

    /**
     * There is no range check here, while Minecraft's IntegerProperty.create throws
     * IllegalArgumentException when min is negative or max is not above min.
     */
    public static Property<Integer> integer(String name, int min, int max) {
        return new Property<>(name, java.util.stream.IntStream.rangeClosed(min, max).boxed().toList());
    }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }
    public String valueName(T value) { // value name
        return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : value.toString();
    }

    public Optional<T> parse(String text) { // parse a value name
        return values.stream().filter(v -> valueName(v).equals(text)).findFirst();
    }

    public String toString() { return name; }
}
