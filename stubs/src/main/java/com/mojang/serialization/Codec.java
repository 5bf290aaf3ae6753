// Stand-in for Mojang DataFixerUpper: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.serialization;

import com.google.gson.JsonElement;

// Decodes a gson JsonElement into a value.
public interface Codec<A> {
    Codec<String> STRING = json -> json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString()) : DataResult.error("Not a string: " + json, null);
    Codec<Double> DOUBLE = json -> json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
            ? DataResult.success(json.getAsDouble()) : DataResult.error("Not a number: " + json, null);

    DataResult<A> decode(JsonElement json);

    default DataResult<A> parse(JsonOps ops, JsonElement json) { return decode(json); }

    // A field that may be missing (then the default applies).
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, defaultValue); }
}
