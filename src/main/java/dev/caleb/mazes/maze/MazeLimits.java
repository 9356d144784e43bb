/*
 * Fixes the upper bounds on maze size and geometry as an immutable record. Its compact constructor
 * rejects any limit below 1, except the entrance count, which may be 0, and defaults() builds an
 * instance from the MazeSettings constants.
 */
package dev.caleb.mazes.maze;

/**
 * Upper bounds on maze size and geometry.
 *
 * <p>Every limit must be at least 1, except {@code maxEntrances}, which may be 0.
 */
public record MazeLimits(
        int maxCells,
        int maxWallHeight,
        int maxCorridorWidth,
        int maxWallThickness,
        int maxEntrances
) {

    /**
     * The checks run in declaration order, so if several limits are bad, only the first one is
     * reported in the IllegalArgumentException.
     */
    public MazeLimits {
        require(maxCells >= 1, "maxCells", maxCells);
        require(maxWallHeight >= 1, "maxWallHeight", maxWallHeight);
        require(maxCorridorWidth >= 1, "maxCorridorWidth", maxCorridorWidth);
        require(maxWallThickness >= 1, "maxWallThickness", maxWallThickness);
        require(maxEntrances >= 0, "maxEntrances", maxEntrances);
    }

    /**
     * The default limits.
     */
    public static MazeLimits defaults() {
        // The settings constants also pass through the compact-constructor checks, so a constant
        // below its minimum fails on this call.
        return new MazeLimits(
                MazeSettings.MAX_CELLS,
                MazeSettings.MAX_WALL_HEIGHT,
                MazeSettings.MAX_CORRIDOR_WIDTH,
                MazeSettings.MAX_WALL_THICKNESS,
                MazeSettings.MAX_ENTRANCES);
    }

    private static void require(final boolean condition, final String field, final int value) {
        if (!condition) {
            throw new IllegalArgumentException(field + " is below the minimum the mod supports: " + value);
        }
    }
}
