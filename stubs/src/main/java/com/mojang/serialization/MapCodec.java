// Stand-in for Mojang DataFixerUpper: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

// One named field of a JSON object, with the value used when it is missing.
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
    }

    public DataResult<A> decode(JsonObject obj) {
        JsonElement e = obj.get(name);
        if (e == null || e.isJsonNull()) return DataResult.success(defaultValue);
        DataResult<A> r = codec.decode(e);
        return r.isSuccess() ? r : DataResult.error("Field " + name + ": " + r.error(), defaultValue);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this::decode); }
}
