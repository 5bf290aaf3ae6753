// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public float m_188501_() { return r.nextFloat(); }

            public int m_188503_(int bound) { return r.nextInt(bound); }
        };
    }

    float m_188501_(); // nextFloat in [0, 1)

    int m_188503_(int bound); // nextInt in [0, bound)
}
