// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    double nextDouble();

    /** Starts the sequence again from the seed. */
    default void setSeed(long seed) {
        throw new UnsupportedOperationException("This random source cannot be reseeded");
    }

    default float nextFloat() {
        // Can round to 1.0f; Minecraft's nextFloat stays below 1.
        return (float) nextDouble();
    }

    default long nextLong() {
        // Bits 63 and 31 are never set here; Minecraft's nextLong covers all 64.
        return (long) nextInt(Integer.MAX_VALUE) << 32 ^ nextInt(Integer.MAX_VALUE);
    }

    /** A number from min (included) to max (excluded). */
    default int nextInt(int min, int max) {
        return min + nextInt(max - min);
    }

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public void setSeed(long seed) {
                random.setSeed(seed);
            }
        };
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }
}
