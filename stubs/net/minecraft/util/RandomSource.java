// Stand-in for Minecraft's RandomSource: the random numbers that a random tick draws.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextDouble();

    static RandomSource create() {
        return new Random()::nextDouble;
    }
}
