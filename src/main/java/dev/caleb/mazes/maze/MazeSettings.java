package dev.caleb.mazes.maze;

import java.util.Objects;

/**
 * The player-facing half of the generator's configuration: the shape and
 * proportions of the maze, in blocks and cells.
 *
 * <p>Conversion to {@link MazeParams}, which works in world-independent maze
 * terms, is a single call made at build time.
 *
 * <p>Values that need an upper bound carry {@code MAX_*} constants here, but the
 * limits that are actually enforced come from {@link MazeLimits}.
 */
public record MazeSettings(
        /* The number of cells across the maze's width. */
        int cellsWidth,
        /* The number of cells across the maze's length. */
        int cellsLength,
        /* The height of the walls, in blocks. */
        int wallHeight,
        /* The open width of the corridors, in blocks. */
        int corridorWidth,
        /* The thickness of the walls, in blocks. */
        int wallThickness,
        /* The percentage of passageways that may connect into a loop. */
        int loopPercent,
        /* The number of entrances carved into the perimeter. */
        int entranceCount,
        /* How much the carver keeps going in the same direction. */
        int straightnessPercent,
        /* How often the carver stops and starts a new stretch. */
        int branchinessPercent,
        /* The algorithm used to carve. */
        MazeAlgorithmType algorithm) {

    /**
     * The MAX_* values are the default limits, {@link MazeLimits#defaults()}. clamped() uses the
     * MIN_* values here but takes every upper bound from MazeLimits.
     */
    public static final int MIN_CELLS = 1;
    public static final int MAX_CELLS = 128;
    public static final int MIN_WALL_HEIGHT = 1;
    public static final int MAX_WALL_HEIGHT = 32;
    public static final int MIN_CORRIDOR_WIDTH = 1;
    public static final int MAX_CORRIDOR_WIDTH = 8;
    public static final int MIN_WALL_THICKNESS = 1;
    public static final int MAX_WALL_THICKNESS = 8;
    public static final int MIN_ENTRANCES = 0;
    public static final int MAX_ENTRANCES = 8;

    public MazeSettings {
        // Only the algorithm is checked on construction. The integer fields are accepted as given,
        // and only clamped() brings them into range.
        Objects.requireNonNull(algorithm, "algorithm");
    }

    /**
     * A small starting maze: 10 by 10 cells, two entrances, carved by the
     * recursive backtracker.
     */
    public static MazeSettings defaults() {
        // In field order: 10 by 10 cells, walls 2 high, corridors and walls 1 block, no loops, 2
        // entrances, no straightness bias, branchiness 50.
        return new MazeSettings(10, 10, 2, 1, 1, 0, 2, 0, 50, MazeAlgorithmType.RECURSIVE_BACKTRACKER);
    }

    /**
     * Returns a copy with every field forced into the range a legal build uses.
     * Never rejects input.
     */
    public MazeSettings clamped(MazeLimits limits) {
        Objects.requireNonNull(limits, "limits");
        // Each field is clamped on its own. A width of 200 under a limit of 128 becomes 128, and 0
        // becomes 1.
        return new MazeSettings(
                clamp(cellsWidth, MIN_CELLS, limits.maxCells()),
                clamp(cellsLength, MIN_CELLS, limits.maxCells()),
                clamp(wallHeight, MIN_WALL_HEIGHT, limits.maxWallHeight()),
                clamp(corridorWidth, MIN_CORRIDOR_WIDTH, limits.maxCorridorWidth()),
                clamp(wallThickness, MIN_WALL_THICKNESS, limits.maxWallThickness()),
                clamp(loopPercent, 0, 100),
                clamp(entranceCount, MIN_ENTRANCES, limits.maxEntrances()),
                clamp(straightnessPercent, 0, 100),
                clamp(branchinessPercent, 0, 100),
                algorithm);
    }

    public MazeSettings clamped() {
        return clamped(MazeLimits.defaults());
    }

    /**
     * Converts to the generation-time form. The three density fractions are held
     * as percentages; this is the single place that turns them into
     * {@link MazeParams}' zero-to-one values.
     */
    public MazeParams toParams(long seed) {
        // Percentages become fractions here, so 50 becomes 0.5. Nothing is clamped, and the three
        // block measures are not carried over.
        return new MazeParams(cellsWidth, cellsLength, seed,
                straightnessPercent / 100.0,
                branchinessPercent / 100.0,
                loopPercent / 100.0,
                entranceCount);
    }

    private static int clamp(int value, int min, int max) {
        // If max is below min, the outer max wins and min is returned.
        return Math.max(min, Math.min(max, value));
    }
}
