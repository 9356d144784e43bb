// Stand-in for the host (Minecraft): a level's random source. Not the product; see README.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();

    static RandomSource create(long seed) {
        return new Random(seed)::nextLong;
    }
}
