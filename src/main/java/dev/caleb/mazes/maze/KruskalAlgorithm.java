package dev.caleb.mazes.maze;

import java.util.Arrays;

/**
 * Randomised Kruskal: shuffle every wall between two adjacent cells, then knock them down in
 * that order as long as each one joins two cells that are not already connected (checked with
 * a union-find). Needs to see every wall before it starts.
 */
public final class KruskalAlgorithm implements MazeAlgorithm {

    public static final String ID = "kruskal";
    public static final KruskalAlgorithm INSTANCE = new KruskalAlgorithm();

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void carve(MazeGrid grid, MazeParams params, MazeRandom random) {
        int width = grid.width();
        int height = grid.height();
        int cellCount = grid.cellCount();

        // Every interior wall, encoded as the cell it leaves plus the way it leaves. Only east
        // and south are collected because each neighbouring pair should appear exactly once,
        // and those two already list every pair.
        int[] walls = new int[(width - 1) * height + width * (height - 1)];
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!grid.isMazeCell(x, y)) {
                    continue;
                }
                int cell = y * width + x;
                if (grid.isMazeCell(x + 1, y)) {
                    // The cell index goes in the high bits and the direction ordinal in the low
                    // two bits. This needs ordinals below 4 and cell << 2 to fit in an int.
                    walls[count++] = (cell << 2) | Direction.EAST.ordinal();
                }
                if (grid.isMazeCell(x, y + 1)) {
                    walls[count++] = (cell << 2) | Direction.SOUTH.ordinal();
                }
            }
        }
        walls = Arrays.copyOf(walls, count);
        random.shuffle(walls);

        int[] parent = new int[cellCount];
        int[] size = new int[cellCount];
        // Every index starts as its own set, including cells outside the maze. No wall touches
        // those cells, so they stay alone.
        for (int i = 0; i < cellCount; i++) {
            parent[i] = i;
            size[i] = 1;
        }

        for (int wall : walls) {
            int from = wall >> 2;
            Direction direction = Direction.byIndex(wall & 3);
            int x = from % width;
            int y = from / width;
            int to = (y + direction.dy()) * width + (x + direction.dx());
            // A wall is removed only when it joins two separate sets, so each connected region
            // ends up as a tree with no loops.
            if (join(parent, size, from, to)) {
                grid.link(x, y, direction);
            }
        }
    }

    /**
     * Returns true only if a and b were in different sets, and merges them in that case.
     */
    private static boolean join(int[] parent, int[] size, int a, int b) {
        int rootA = find(parent, a);
        int rootB = find(parent, b);
        if (rootA == rootB) {
            return false;
        }
        // Union by size so the trees stay shallow without needing ranks
        if (size[rootA] < size[rootB]) {
            int swap = rootA;
            rootA = rootB;
            rootB = swap;
        }
        parent[rootB] = rootA;
        size[rootA] += size[rootB];
        return true;
    }

    private static int find(int[] parent, int node) {
        while (parent[node] != node) {
            // Path halving: each node skips a level as we walk up
            parent[node] = parent[parent[node]];
            node = parent[node];
        }
        return node;
    }
}
