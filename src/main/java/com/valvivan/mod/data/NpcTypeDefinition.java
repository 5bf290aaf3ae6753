/*
 * Describes one NPC type read from JSON; CODEC reads display_name, movement_speed and skin, and a
 * missing key falls back to "NPC", 0.5 or empty text instead of failing the parse.
 */
package com.valvivan.mod.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NpcTypeDefinition(
        String displayName,
        double movementSpeed,
        String skin
) {

    public static final Codec<NpcTypeDefinition> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.optionalFieldOf("display_name", "NPC").forGetter(NpcTypeDefinition::displayName),
            Codec.DOUBLE.optionalFieldOf("movement_speed", 0.5D).forGetter(NpcTypeDefinition::movementSpeed),
            Codec.STRING.optionalFieldOf("skin", "").forGetter(NpcTypeDefinition::skin)
    ).apply(inst, NpcTypeDefinition::new));
}
