package dev.caleb.mazes.maze;

/**
 * Recursive backtracker: a depth-first random walk that doubles back when it
 * gets stuck.
 *
 * <p>Each step either keeps moving in its current direction or turns, and which
 * one happens is what {@link MazeParams#straightness()} controls.
 *
 * <p>{@link MazeParams#branchiness()} is not used by this algorithm.
 */
public final class RecursiveBacktrackerAlgorithm implements MazeAlgorithm {

    public static final String ID = "recursive_backtracker";

    /** Stateless, so one instance serves the whole mod. */
    public static final RecursiveBacktrackerAlgorithm INSTANCE = new RecursiveBacktrackerAlgorithm();

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void carve(MazeGrid grid, MazeParams params, MazeRandom random) {
        int cellCount = grid.cellCount();
        boolean[] visited = new boolean[cellCount];

        /* An explicit stack instead of recursion, so large grids cannot overflow
         * the thread stack. The walk never holds more cells than there are. */
        int[] stack = new int[cellCount];
        // Holds the direction index used to reach each stacked cell. The start holds -1, since it
        // has no direction to continue.
        int[] arrival = new int[cellCount];
        int depth = 0;

        int start = randomStart(grid, random);
        if (start < 0) {
            /* No maze cell to start from. */
            return;
        }
        stack[depth] = start;
        arrival[depth] = -1;
        visited[start] = true;
        depth++;

        while (depth > 0) {
            int index = stack[depth - 1];
            int x = index % grid.width();
            int y = index / grid.width();

            int mask = unvisitedMask(grid, visited, x, y);
            if (mask == 0) {
                /* Nowhere left to go from here: backtrack. */
                depth--;
                continue;
            }

            /* Keep going straight if that way is open and the straightness roll
             * allows it. */
            Direction chosen = null;
            int from = arrival[depth - 1];
            if (from >= 0) {
                Direction previous = Direction.byIndex(from);
                // The straightness roll is drawn only when the previous direction is still open,
                // so the number of random draws per step varies with the walk.
                if ((mask & previous.bit()) != 0 && random.nextDouble() < params.straightness()) {
                    chosen = previous;
                }
            }

            /* Otherwise pick a random open direction. */
            if (chosen == null) {
                // This is a uniform pick among the open directions; three open bits give
                // nextInt(3).
                chosen = nthInMask(mask, random.nextInt(Integer.bitCount(mask)));
            }

            grid.link(x, y, chosen);
            int next = (y + chosen.dy()) * grid.width()
                    + (x + chosen.dx());
            // Each cell is marked when pushed, so it is pushed only once and the stack stays
            // within cellCount.
            visited[next] = true;
            stack[depth] = next;
            arrival[depth] = chosen.ordinal();
            depth++;
        }
    }
}
