// Stand-in for Mojang DataFixerUpper: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.serialization;

// The JSON format marker passed to Codec.parse (the stand-in's codecs always read gson trees).
public class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}
}
