package dev.caleb.mazes.maze;

/**
 * An algorithm decides which walls of a grid to knock down. Shaping, dead-end removal and
 * entrances are handled elsewhere.
 */
public interface MazeAlgorithm {

    /** A stable name for the algorithm. */
    String id();

    /**
     * Carves a perfect maze into {@code grid}. Everything random the algorithm does has to draw
     * from {@code random}.
     *
     * @param params branchiness and whatever else the algorithm reads. It is up to each
     *               algorithm which of these it honours.
     */
    void carve(MazeGrid grid, MazeParams params, MazeRandom random);

    /** Directions from a cell that are inside the maze and not yet visited. */
    default int unvisitedMask(MazeGrid grid, boolean[] visited, int x, int y) {
        int mask = 0;
        for (Direction direction : Direction.VALUES) {
            int nx = x + direction.dx();
            int ny = y + direction.dy();
            // isMazeCell is checked first, so neighbours off the grid are rejected before visited
            // is indexed.
            if (grid.isMazeCell(nx, ny) && !visited[ny * grid.width() + nx]) {
                mask |= direction.bit();
            }
        }
        return mask;
    }

    /** A uniformly random maze cell index, or -1 if the grid has no maze cells. */
    default int randomStart(MazeGrid grid, MazeRandom random) {
        int remaining = grid.mazeCellCount();
        if (remaining == 0) {
            return -1;
        }
        // Counts down over maze cells only, so each one is equally likely. For example, pick 2
        // returns the third maze cell in index order.
        int pick = random.nextInt(remaining);
        for (int i = 0; i < grid.cellCount(); i++) {
            if (grid.inMaze(i) && pick-- == 0) {
                return i;
            }
        }
        // Reached only if mazeCellCount disagrees with inMaze.
        throw new IllegalStateException("counted " + remaining + " maze cells but found fewer");
    }

    /** The {@code nth} (0-based) set bit of {@code mask}, using the canonical direction order. */
    default Direction nthInMask(int mask, int nth) {
        for (Direction direction : Direction.VALUES) {
            // Follows the order of Direction.VALUES, so the same mask and nth always give the same
            // direction. This keeps seeded results reproducible.
            if ((mask & direction.bit()) != 0 && nth-- == 0) {
                return direction;
            }
        }
        throw new IllegalArgumentException("mask " + mask + " has no direction number " + nth);
    }
}
