package dev.caleb.mazes.maze;

/**
 * Randomized Prim's algorithm: passages radiate outward from everything built so
 * far.
 *
 * <p>Where the backtracker digs a winding trail, Prim's grows evenly in every
 * direction, producing mazes with many short dead-ends. It does not favour long
 * straight runs, so {@link MazeParams#straightness()} has no effect here.
 */
public final class PrimAlgorithm implements MazeAlgorithm{

    public static final String ID = "prim";

    /** Stateless, so one instance serves the whole mod. */
    public static final PrimAlgorithm INSTANCE = new PrimAlgorithm();

    @Override
    public String id(){
        return ID;
    }

    @Override
    public void carve(MazeGrid grid, MazeParams params, MazeRandom random){
        int cellCount = grid.cellCount();

        /* Each cell that has been connected into the maze. */
        boolean[] inMaze = new boolean[cellCount];

        /* Candidate edges, encoded as fromCell * 4 + direction. An edge whose
         * target has joined the maze in the meantime is skipped when drawn. */
        int[] frontier = new int[cellCount * 4];
        // Each cell joins the maze once and adds at most four edges, so the frontier never
        // outgrows cellCount * 4.
        int size = 0;

        int start = randomStart(grid, random);
        if(start < 0){
            /* No maze cell to grow from. */
            return;
        }
        inMaze[start] = true;
        size = addFrontier(grid, inMaze, start, frontier, size);

        while(size > 0){
            // A uniform draw over every candidate is what spreads growth evenly instead of
            // following one trail.
            int pick = random.nextInt(size);
            int edge = frontier[pick];

            /* Remove the drawn edge by moving the last candidate into its place,
             * which keeps the list compact without shifting. */
            frontier[pick] = frontier[size - 1];
            size--;

            // The low two bits hold the direction and the rest hold the cell, mirroring the
            // encoding in addFrontier.
            int from = edge >> 2;
            Direction direction = Direction.byIndex(edge & 3);
            int to = (from / grid.width() + direction.dy()) * grid.width()
                    + (from % grid.width() + direction.dx());

            if(inMaze[to]){
                /* This cell has since been reached from another side. */
                continue;
            }

            grid.link(from % grid.width(), from / grid.width(), direction);
            // The cell is marked as soon as it is linked, so any other edge still listed toward it
            // is skipped when drawn.
            inMaze[to] = true;
            size = addFrontier(grid, inMaze, to, frontier, size);
        }
    }

    /**
     * Adds every wall of the given cell that leads to a maze cell not yet in the
     * maze.
     */
    private static int addFrontier(MazeGrid grid, boolean[] inMaze, int cell, int[] frontier, int size){
        int x = cell % grid.width();
        int y = cell / grid.width();

        for(Direction direction : Direction.VALUES){
            int nx = x + direction.dx();
            int ny = y + direction.dy();
            if(grid.isMazeCell(nx, ny) && !inMaze[ny * grid.width() + nx]){
                frontier[size++] = cell << 2 | direction.ordinal();
            }
        }

        return size;
    }
}
