package dev.caleb.mazes.maze;

/**
 * The four directions of the maze grid. {@code x} grows east and {@code y} grows south, as in
 * {@link MazeGrid}.
 *
 * <p>The declaration order is relied on: {@link MazeGrid} tests openings in this order, and the
 * algorithms pack {@link #ordinal()} into two bits and read it back with {@link #byIndex}.
 */
public enum Direction {
    NORTH(0, -1),
    EAST(1, 0),
    SOUTH(0, 1),
    WEST(-1, 0);

    /** Shared array, since values() returns a new copy on each call. It must not be modified. */
    public static final Direction[] VALUES = values();

    private final int dx;
    private final int dy;

    Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int dx() {
        return dx;
    }

    public int dy() {
        return dy;
    }

    /** A distinct bit per direction, so directions combine into masks. */
    public int bit() {
        return 1 << ordinal();
    }

    /** The direction with this ordinal. */
    public static Direction byIndex(int index) {
        return VALUES[index];
    }
}
