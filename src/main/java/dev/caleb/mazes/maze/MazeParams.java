/*
 * Bundles the inputs to a maze generator in an immutable record that is checked when it is built.
 * The width and height must be at least 1, the three style knobs must lie in [0, 1], and the
 * entrance count must not be negative. of() supplies neutral defaults, and each with method builds
 * a new record that changes one component and keeps the rest.
 */
package dev.caleb.mazes.maze;

/**
 * The inputs to a maze generator.
 *
 * <p>Bundles seed and dimensions with the style knobs (straightness, branchiness, loop chance)
 * and the number of entrances. The knobs must lie within {@code [0, 1]}.
 */
public record MazeParams(
        int width,
        int height,
        long seed,
        double straightness,
        double branchiness,
        double loopChance,
        int entrances
) {

    public MazeParams {
        if (width < 1) {
            throw new IllegalArgumentException("width must be at least 1, was " + width);
        }
        if (height < 1) {
            throw new IllegalArgumentException("height must be at least 1, was " + height);
        }
        // requireUnit returns its argument unchanged, so this reassignment of the
        // compact-constructor parameter only adds the range check.
        straightness = requireUnit(straightness, "straightness");
        branchiness = requireUnit(branchiness, "branchiness");
        loopChance = requireUnit(loopChance, "loopChance");
        if (entrances < 0) {
            throw new IllegalArgumentException("entrances must not be negative, was " + entrances);
        }
    }

    /**
     * Factory with neutral style defaults and two entrances.
     */
    public static MazeParams of(final int width, final int height, final long seed) {
        // Gives straightness 0.0, branchiness 0.5, loopChance 0.0 and two entrances.
        return new MazeParams(width, height, seed, 0.0, 0.5, 0.0, 2);
    }

    /**
     * Each with method goes through the canonical constructor, so a bad value is rejected here
     * too. For example, withLoopChance(1.5) throws.
     */
    public MazeParams withSeed(final long newSeed) {
        return new MazeParams(this.width, this.height, newSeed, this.straightness, this.branchiness, this.loopChance, this.entrances);
    }

    public MazeParams withStraightness(final double value) {
        return new MazeParams(this.width, this.height, this.seed, value, this.branchiness, this.loopChance, this.entrances);
    }

    public MazeParams withBranchiness(final double value) {
        return new MazeParams(this.width, this.height, this.seed, this.straightness, value, this.loopChance, this.entrances);
    }

    public MazeParams withLoopChance(final double value) {
        return new MazeParams(this.width, this.height, this.seed, this.straightness, this.branchiness, value, this.entrances);
    }

    public MazeParams withEntrances(final int value) {
        return new MazeParams(this.width, this.height, this.seed, this.straightness, this.branchiness, this.loopChance, value);
    }

    private static double requireUnit(final double value, final String name) {
        // The negated form also rejects NaN, because every comparison with NaN is false. -0.0
        // passes, since -0.0 >= 0.0 holds.
        if (!(value >= 0.0 && value <= 1.0)) {
            throw new IllegalArgumentException(name + " must be within [0, 1], was " + value);
        }
        return value;
    }
}
