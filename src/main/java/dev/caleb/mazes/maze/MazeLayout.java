package dev.caleb.mazes.maze;

import java.util.Objects;

/**
 * A {@link MazeGrid} rasterized to block scale: what each block of the generation volume should
 * become.
 *
 * <h2>Geometry</h2>
 * The cell grid is mapped onto blocks as alternating walls and corridors:
 * <pre>
 *  wallThickness | corridorWidth | wallThickness | corridorWidth | ... | wallThickness
 * </pre>
 * Walls appear on both the low edge and the high edge, so blocks total
 * {@code cellsWide * (corridorWidth + wallThickness) + wallThickness}.
 *
 * <h2>Two passes</h2>
 * Classification and carving are separate. The classification pass marks corridor blocks of maze
 * cells as passage and every wall-band block touching a maze cell as wall; the carve pass then
 * opens the wall bands between linked cells and at declared entrances.
 */
public final class MazeLayout {

    public enum Cell {
        /**
         * Solid wall.
         */
        WALL,
        /**
         * Open passage.
         */
        PASSAGE,
        /**
         * Not touched by any maze cell.
         */
        UNTOUCHED
    }

    /**
     * Inclusive block-space bounds of the blocks that are not {@link Cell#UNTOUCHED}.
     */
    public record Bounds(int minU, int minV, int maxU, int maxV) {

        public int spanU() {
            return this.maxU - this.minU + 1;
        }

        public int spanV() {
            return this.maxV - this.minV + 1;
        }
    }

    /**
     * A cell coordinate in the source grid.
     */
    public record CellRef(int x, int y) {}

    private final int blockWidth;
    private final int blockDepth;
    private final int cellsWide;
    private final int cellsDeep;
    private final int corridorWidth;
    private final int wallThickness;
    private final int period;

    private final Cell[] cells;

    /**
     * Computed during classification.
     */
    private Bounds bounds;

    /**
     * The bounds passed in are replaced by classify, which rasterize always runs before returning
     * the layout.
     */
    private MazeLayout(
            int blockWidth, int blockDepth,
            int cellsWide, int cellsDeep,
            int corridorWidth, int wallThickness,
            Bounds bounds
    ) {
        this.blockWidth = blockWidth;
        this.blockDepth = blockDepth;
        this.cellsWide = cellsWide;
        this.cellsDeep = cellsDeep;
        this.corridorWidth = corridorWidth;
        this.wallThickness = wallThickness;
        this.period = corridorWidth + wallThickness;
        // One entry per block, row-major by v then u. classify sets every entry.
        this.cells = new Cell[blockWidth * blockDepth];
        this.bounds = bounds;
    }

    /**
     * Rasterizes a cell grid to block scale. Painted-out cells get no corridor.
     *
     * @param corridorWidth open blocks per passage; at least 1
     * @param wallThickness solid blocks per wall; at least 1
     */
    public static MazeLayout rasterize(final MazeGrid grid, final int corridorWidth, final int wallThickness) {
        Objects.requireNonNull(grid, "grid");
        if (corridorWidth < 1) {
            throw new IllegalArgumentException("corridorWidth must be at least 1, was " + corridorWidth);
        }
        if (wallThickness < 1) {
            throw new IllegalArgumentException("wallThickness must be at least 1, was " + wallThickness);
        }

        // Example: a 3x2 grid with corridor 2 and wall 1 has period 3 and becomes 3*3+1 = 10 by
        // 2*3+1 = 7 blocks.
        final int period = corridorWidth + wallThickness;
        final MazeLayout layout = new MazeLayout(
                grid.width() * period + wallThickness,
                grid.height() * period + wallThickness,
                grid.width(),
                grid.height(),
                corridorWidth,
                wallThickness,
                new Bounds(0, 0, 0, 0)
        );
        // Order matters. classify writes every block, and the carve steps then overwrite wall
        // blocks with passage; carving first would be undone by classification.
        layout.classify(grid);
        layout.carvePassages(grid);
        layout.carveEntrances(grid);
        return layout;
    }

    public int blockWidth() {
        return this.blockWidth;
    }

    public int blockDepth() {
        return this.blockDepth;
    }

    public int cellsWide() {
        return this.cellsWide;
    }

    public int cellsDeep() {
        return this.cellsDeep;
    }

    /**
     * The maze cell that a block lands on, clamped to the grid.
     *
     * A wall band is attributed to the cell on its high side, clamped so that the final band and
     * the first band both stay inside the grid.
     */
    public CellRef cellAt(final int u, final int v) {
        if (u < 0 || v < 0 || u >= this.blockWidth || v >= this.blockDepth) {
            throw new IndexOutOfBoundsException("(" + u + ", " + v + ") outside " + this.blockWidth + "x" + this.blockDepth);
        }
        return new CellRef(Math.max(0, Math.min(this.cellsWide - 1, (u - this.wallThickness) / this.period)),
                Math.max(0, Math.min(this.cellsDeep - 1, (v - this.wallThickness) / this.period)));
    }

    public int corridorWidth() {
        return this.corridorWidth;
    }

    public int wallThickness() {
        return this.wallThickness;
    }

    public int blockCount() {
        return this.cells.length;
    }

    /**
     * What the block at {@code (u, v)} should become.
     */
    public Cell at(final int u, final int v) {
        if (u < 0 || v < 0 || u >= this.blockWidth || v >= this.blockDepth) {
            throw new IndexOutOfBoundsException("(" + u + ", " + v + ") outside " + this.blockWidth + "x" + this.blockDepth);
        }
        return this.cells[v * this.blockWidth + u];
    }

    public int count(final Cell type) {
        int count = 0;
        for (final Cell cell : this.cells) {
            if (cell == type) {
                count++;
            }
        }
        return count;
    }

    public int wallCount() {
        return count(Cell.WALL);
    }

    public int passageCount() {
        return count(Cell.PASSAGE);
    }

    public int untouchedCount() {
        return count(Cell.UNTOUCHED);
    }

    public Bounds bounds() {
        return this.bounds;
    }

    private int corridorStart(final int cellIndex) {
        return cellIndex * this.period + this.wallThickness;
    }

    private int wallBandStart(final int bandIndex) {
        return bandIndex * this.period;
    }

    /**
     * A block is wall only if it is inside a wall band and a maze cell touches it; a corridor
     * block is passage only if its cell is a maze cell. Everything else is untouched.
     */
    private void classify(final MazeGrid grid) {
        // Mins start past the far edge and maxes at -1, so the first block that is not untouched
        // sets all four.
        int minU = this.blockWidth;
        int minV = this.blockDepth;
        int maxU = -1;
        int maxV = -1;
        for (int v = 0; v < this.blockDepth; v++) {
            // Wall bands start every period blocks. With corridor 3 and wall 1 (period 4), v 0, 4
            // and 8 are band rows, and 1 to 3 and 5 to 7 are corridor rows.
            final boolean vBand = (v % this.period) < this.wallThickness;
            for (int u = 0; u < this.blockWidth; u++) {
                final boolean uBand = (u % this.period) < this.wallThickness;
                final Cell cell;
                if (uBand || vBand) {
                    cell = touchesMaze(grid, u, v) ? Cell.WALL : Cell.UNTOUCHED;
                } else {
                    // Outside a band both offsets are at least wallThickness, so the division
                    // gives the cell directly: with period 4 and wall 1, u 5 to 7 map to cell 1.
                    cell = grid.isMazeCell((u - this.wallThickness) / this.period, (v - this.wallThickness) / this.period)
                            ? Cell.PASSAGE
                            : Cell.UNTOUCHED;
                }
                this.cells[v * this.blockWidth + u] = cell;
                if (cell != Cell.UNTOUCHED) {
                    minU = Math.min(minU, u);
                    maxU = Math.max(maxU, u);
                    minV = Math.min(minV, v);
                    maxV = Math.max(maxV, v);
                }
            }
        }
        if (maxU < 0) {
            // Nothing painted: fall back to a degenerate single-block selection.
            this.bounds = new Bounds(0, 0, 0, 0);
        } else {
            this.bounds = new Bounds(minU, minV, maxU, maxV);
        }
    }

    /**
     * Whether any maze cell touches block {@code (u, v)}, including diagonally at corners.
     *
     * A block in a wall band touches the cells on both sides of that band, so there are never
     * more than four cells to test.
     */
    private boolean touchesMaze(final MazeGrid grid, final int u, final int v) {
        final int uFirst = firstTouchingCell(u);
        final int uLast = lastTouchingCell(u);
        final int vFirst = firstTouchingCell(v);
        final int vLast = lastTouchingCell(v);
        for (int cy = vFirst; cy <= vLast; cy++) {
            for (int cx = uFirst; cx <= uLast; cx++) {
                if (grid.isMazeCell(cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A band block lies between the cell before the band and the cell after it. With period 4 and
     * wall 1, block 4 touches cells 0 and 1, and block 0 touches -1 and 0. Off-grid indices such
     * as -1 only make isMazeCell return false. A corridor block touches just its own cell.
     */
    private int firstTouchingCell(final int block) {
        return (block % this.period) < this.wallThickness ? (block / this.period) - 1 : (block - this.wallThickness) / this.period;
    }

    private int lastTouchingCell(final int block) {
        return (block % this.period) < this.wallThickness ? block / this.period : (block - this.wallThickness) / this.period;
    }

    /**
     * Opens every cut between linked cells by carving the wall band through, one corridor wide.
     */
    private void carvePassages(final MazeGrid grid) {
        for (int cy = 0; cy < grid.height(); cy++) {
            for (int cx = 0; cx < grid.width(); cx++) {
                // Each link is stored once, so checking only east and south from every cell opens
                // each passage exactly once. The band east of cell cx is band cx + 1.
                if (grid.isLinked(cx, cy, Direction.EAST)) {
                    // With period 4 and wall 1, the east link of (0, 0) clears u 4 and v 1 to 3.
                    carveWallBandU(cx + 1, corridorStart(cy));
                }
                if (grid.isLinked(cx, cy, Direction.SOUTH)) {
                    carveWallBandV(cy + 1, corridorStart(cx));
                }
            }
        }
    }

    private void carveEntrances(final MazeGrid grid) {
        for (final Entrance entrance : grid.entrances()) {
            // The grid checks entrances only when they are added, so one whose cell was painted
            // out afterwards is skipped here.
            if (!grid.isMazeCell(entrance.x(), entrance.y())) {
                continue;
            }
            switch (entrance.side()) {
                // The band above cell y is band y and the band below is band y + 1. West and east
                // follow the same rule with x.
                case NORTH -> carveWallBandV(entrance.y(), corridorStart(entrance.x()));
                case SOUTH -> carveWallBandV(entrance.y() + 1, corridorStart(entrance.x()));
                case WEST -> carveWallBandU(entrance.x(), corridorStart(entrance.y()));
                case EAST -> carveWallBandU(entrance.x() + 1, corridorStart(entrance.y()));
            }
        }
    }

    /**
     * Band index runs from 0 to cellsWide, the last being the far edge band, and the corridor span
     * ends a wall short of the far edge, so every write stays inside cells.
     */
    private void carveWallBandU(final int bandIndex, final int vStart) {
        final int uStart = wallBandStart(bandIndex);
        for (int du = 0; du < this.wallThickness; du++) {
            for (int v = vStart; v < vStart + this.corridorWidth; v++) {
                this.cells[v * this.blockWidth + uStart + du] = Cell.PASSAGE;
            }
        }
    }

    private void carveWallBandV(final int bandIndex, final int uStart) {
        final int vStart = wallBandStart(bandIndex);
        for (int dv = 0; dv < this.wallThickness; dv++) {
            for (int u = uStart; u < uStart + this.corridorWidth; u++) {
                this.cells[(vStart + dv) * this.blockWidth + u] = Cell.PASSAGE;
            }
        }
    }

    /**
     * ASCII rendering for tests and log dumps: {@code #} wall, {@code .} untouched, blank open,
     * one character per block.
     */
    public String render() {
        final StringBuilder out = new StringBuilder((this.blockWidth + 1) * this.blockDepth);
        for (int v = 0; v < this.blockDepth; v++) {
            for (int u = 0; u < this.blockWidth; u++) {
                out.append(switch (this.cells[v * this.blockWidth + u]) {
                    case WALL -> '#';
                    case PASSAGE -> ' ';
                    case UNTOUCHED -> '.';
                });
            }
            out.append('\n');
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "MazeLayout[" + this.blockWidth + "x" + this.blockDepth + ", corridor=" + this.corridorWidth
                + ", wall=" + this.wallThickness + ", walls=" + wallCount() + ", untouched=" + untouchedCount() + "]";
    }
}
