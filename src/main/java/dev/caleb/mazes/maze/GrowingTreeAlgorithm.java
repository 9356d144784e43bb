package dev.caleb.mazes.maze;

/**
 * The growing tree family. The single knob is the branchiness from
 * {@link MazeParams#branchiness()}, which picks which active cell to grow from next:
 *
 * <ul>
 *   <li>{@code 0.0} is the newest cell every time, which is the recursive backtracker.</li>
 *   <li>{@code 1.0} is a uniformly random cell.</li>
 *   <li>In between mixes the two.</li>
 * </ul>
 */
public final class GrowingTreeAlgorithm implements MazeAlgorithm {

    public static final String ID = "growing_tree";
    public static final GrowingTreeAlgorithm INSTANCE = new GrowingTreeAlgorithm();

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void carve(MazeGrid grid, MazeParams params, MazeRandom random) {
        int cellCount = grid.cellCount();
        boolean[] visited = new boolean[cellCount];
        // There are never more than cellCount active cells at once
        int[] active = new int[cellCount];
        int size = 0;

        int start = randomStart(grid, random);
        // A shape can leave no maze cells at all, and then nothing is carved.
        if (start < 0) {
            return;
        }
        active[size++] = start;
        visited[start] = true;

        while (size > 0) {
            // A double is drawn on every step whatever the branchiness, so the draw sequence for a
            // seed does not depend on which branch is taken.
            boolean branchy = random.nextDouble() < params.branchiness();
            int pick = branchy ? random.nextInt(size) : size - 1;
            int index = active[pick];
            // Cell indices are row-major, so index = y * width + x.
            int x = index % grid.width();
            int y = index / grid.width();

            int mask = unvisitedMask(grid, visited, x, y);
            if (mask == 0) {
                // Done with this cell for good. Shifting the later cells down keeps the list packed
                // for the branchy pick and in the order cells were added, so size - 1 stays newest.
                System.arraycopy(active, pick + 1, active, pick, size - pick - 1);
                size--;
                continue;
            }

            Direction chosen = nthInMask(mask, random.nextInt(Integer.bitCount(mask)));
            grid.link(x, y, chosen);
            int next = (y + chosen.dy()) * grid.width() + (x + chosen.dx());
            // Cells are marked visited when pushed, so no cell enters the active list twice. That
            // is what keeps the list within cellCount.
            visited[next] = true;
            active[size++] = next;
        }
    }
}
