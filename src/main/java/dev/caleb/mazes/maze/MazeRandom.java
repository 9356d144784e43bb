package dev.caleb.mazes.maze;

import java.util.List;
import java.util.Random;

/**
 * The one seeded source of everything random in a maze. {@link Random}'s sequence is fixed by its
 * specification, so a seed gives the same maze on every machine and JVM: the client and the server
 * plan the same maze from the synced seed.
 */
public final class MazeRandom {

    private final Random random;

    public MazeRandom(long seed) {
        this.random = new Random(seed);
    }

    /** Uniform in {@code [0, bound)}. */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** Uniform in {@code [0, 1)}. */
    public double nextDouble() {
        return random.nextDouble();
    }

    /** True with probability {@code p}. */
    public boolean chance(double p) {
        return nextDouble() < p;
    }

    /** Fisher-Yates shuffle in place, drawing from this source. */
    public <T> void shuffle(List<T> list) {
        for (int i = list.size() - 1; i > 0; i--) {
            int j = nextInt(i + 1);
            list.set(i, list.set(j, list.get(i)));
        }
    }

    /** Fisher-Yates shuffle in place, drawing from this source. */
    public void shuffle(int[] values) {
        for (int i = values.length - 1; i > 0; i--) {
            int j = nextInt(i + 1);
            int swap = values[i];
            values[i] = values[j];
            values[j] = swap;
        }
    }
}
