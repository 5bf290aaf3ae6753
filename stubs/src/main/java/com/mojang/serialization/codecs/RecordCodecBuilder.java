// Stand-in for Mojang DataFixerUpper: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Function;

// Reads an object of type O from a JSON object, field by field.
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, DataResult<F>> decoder;

    public RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder) { this.decoder = decoder; }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> b = builder.apply(new Instance<>());
        // Only decoding is built here, whereas DataFixerUpper's record codecs also encode through
        // the field getters.
        return json -> json != null && json.isJsonObject() ? b.decoder.apply(json.getAsJsonObject())
                : DataResult.error("Not a JSON object: " + json, null);
    }

    public static final class Instance<O> {
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b, RecordCodecBuilder<O, F3> c) {
            return new P3<>(a, b, c);
        }
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b, RecordCodecBuilder<O, F3> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> inst, Function3<F1, F2, F3, O> f) {
            return new RecordCodecBuilder<>(obj -> {
                DataResult<F1> r1 = a.decoder.apply(obj);
                DataResult<F2> r2 = b.decoder.apply(obj);
                DataResult<F3> r3 = c.decoder.apply(obj);
                if (r1.isSuccess() && r2.isSuccess() && r3.isSuccess())
                    return DataResult.success(f.apply(r1.partial(), r2.partial(), r3.partial()));
                StringBuilder msg = new StringBuilder();
                for (DataResult<?> r : new DataResult<?>[]{r1, r2, r3}) if (!r.isSuccess()) msg.append(msg.length() > 0 ? "; " : "").append(r.error());
                boolean partial = r1.partial() != null && r2.partial() != null && r3.partial() != null;
                return DataResult.error(msg.toString(), partial ? f.apply(r1.partial(), r2.partial(), r3.partial()) : null);
            });
        }
    }
}
