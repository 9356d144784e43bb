package dev.caleb.mazes.maze;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The maze as a grid of cells and the passages between them.
 *
 * <h2>Coordinates and shape</h2>
 * A {@code width x height} cell grid. {@code x} grows east, {@code y} grows south. Every passage
 * stands between two orthogonally adjacent in-bounds cells, so bounds are implicitly solid
 * perimeter wall on all four sides.
 *
 * <h2>Link storage</h2>
 * Passages live in two flat arrays instead of being stored per cell, so each link is kept only
 * once. {@link #horizontalLinks} holds the links between an east-west neighbouring pair (index
 * {@code y*w + x} is the link between {@code (x, y)} and its east neighbour);
 * {@link #verticalLinks} holds the links between a north-south pair (index {@code y*w + x} is the
 * link between {@code (x, y)} and its south neighbour).
 *
 * <h2>Holes</h2>
 * Every cell carries an "in maze" flag, default {@code true}. Cells painted out become
 * <em>holes</em>, giving the maze an irregular outline. The flags are part of the grid, so they
 * survive {@linkplain #copy() copying} and take part in equality.
 *
 * <h2>Thread safety</h2>
 * Not thread-safe.
 */
public final class MazeGrid {

    private final int width;
    private final int height;

    /**
     * Both arrays have one slot per cell. The horizontalLinks slot of a last-column cell and the
     * verticalLinks slot of a last-row cell have no neighbour to join. link and unlink check that
     * the neighbour is on the grid before writing, so those slots stay false and linkCount can
     * count every true entry.
     */
    private final boolean[] horizontalLinks;
    private final boolean[] verticalLinks;

    /**
     * One flag per cell, true when that cell is part of the maze. Holes are painted out.
     */
    private final boolean[] inMaze;

    /**
     * Declared openings in the outer perimeter; see {@link Entrance}.
     */
    private final List<Entrance> entrances = new ArrayList<>();

    /**
     * Creates a grid with every cell part of the maze and no links. Holes are painted out
     * afterwards with {@link #paintMaze} or {@link #setMazeCell}.
     *
     * @throws IllegalArgumentException if either dimension is below 1, or the grid is too large
     */
    public MazeGrid(final int width, final int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("maze must be at least 1x1, was " + width + "x" + height);
        }
        // The product is taken in long so that a huge width times height cannot wrap negative and
        // slip past the check. The cap keeps every flat index y*width+x, and the three arrays of
        // width*height, well inside int range.
        if ((long) width * height > (Integer.MAX_VALUE / 4)) {
            throw new IllegalArgumentException("maze too large: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.horizontalLinks = new boolean[width * height];
        this.verticalLinks = new boolean[width * height];
        this.inMaze = new boolean[width * height];
        // A new grid starts as one solid rectangle; holes exist only once painted.
        Arrays.fill(this.inMaze, true);
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    public int cellCount() {
        return this.width * this.height;
    }

    /**
     * Whether {@code (x, y)} lies inside the maze bounds.
     */
    public boolean inBounds(final int x, final int y) {
        return x >= 0 && y >= 0 && x < this.width && y < this.height;
    }

    /**
     * Flattens a cell coordinate into a row-major cell index.
     *
     * @throws IndexOutOfBoundsException if the cell is outside the maze
     */
    public int index(final int x, final int y) {
        checkBounds(x, y);
        // Row-major: in a 5-wide grid, (2, 3) is 3*5+2 = 17.
        return y * this.width + x;
    }

    /**
     * Inverse of index: 17 in a 5-wide grid gives x 2 and y 3.
     */
    public int xOf(final int index) {
        checkIndex(index);
        return index % this.width;
    }

    public int yOf(final int index) {
        checkIndex(index);
        return index / this.width;
    }

    /**
     * Whether {@code (x, y)} is part of the maze shape, ie not a hole and not off the grid.
     */
    public boolean isMazeCell(final int x, final int y) {
        // inBounds runs first so the array is never read with an off-grid coordinate. Off-grid
        // counts as not in the maze.
        return inBounds(x, y) && this.inMaze[y * this.width + x];
    }

    public boolean inMaze(final int index) {
        checkIndex(index);
        return this.inMaze[index];
    }

    /**
     * Marks a cell as part of the maze or as a hole.
     */
    public void setMazeCell(final int x, final int y, final boolean inMaze) {
        checkBounds(x, y);
        // Only the flag changes. Existing links and entrances on the cell are left as they are.
        this.inMaze[y * this.width + x] = inMaze;
    }

    /**
     * Marks every cell in the rectangle spanned by {@code (x0, y0)} and {@code (x1, y1)} as part
     * of the maze or as a hole, in one pass.
     *
     * <p>Corners out of bounds are clamped rather than rejected, so a rectangle that strays past
     * the edge of the maze still paints the part of it that exists.
     *
     * @return whether any cell actually changed state
     */
    public boolean paintMaze(final int x0, final int y0, final int x1, final int y1, final boolean inMaze) {
        // Clamping example: in a 10x10 grid the corners (-3, 4) and (2, 20) paint x 0..2, y 4..9.
        // A rectangle lying wholly past one edge ends with min above max, so the loops do not run
        // and false is returned.
        final int minX = Math.max(0, Math.min(x0, x1));
        final int maxX = Math.min(this.width - 1, Math.max(x0, x1));
        final int minY = Math.max(0, Math.min(y0, y1));
        final int maxY = Math.min(this.height - 1, Math.max(y0, y1));
        boolean changed = false;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                final int i = y * this.width + x;
                // Only cells whose flag really flips count, so repainting a region with its
                // current state reports no change. Links are not touched.
                if (this.inMaze[i] != inMaze) {
                    this.inMaze[i] = inMaze;
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Whether any cell is painted out.
     */
    public boolean hasHoles() {
        for (final boolean cell : this.inMaze) {
            if (!cell) {
                return true;
            }
        }
        return false;
    }

    /**
     * Number of cells that are part of the maze. At most {@link #cellCount()}.
     */
    public int mazeCellCount() {
        int count = 0;
        for (final boolean cell : this.inMaze) {
            if (cell) {
                count++;
            }
        }
        return count;
    }

    /**
     * Number of painted-out cells.
     */
    public int holeCount() {
        return cellCount() - mazeCellCount();
    }

    /**
     * The index of the first maze cell in index order, or {@code -1} when the shape has no maze
     * cells at all.
     *
     * <p>Not necessarily the top-left corner, which may be a hole.
     */
    public int firstMazeCell() {
        for (int i = 0; i < this.inMaze.length; i++) {
            if (this.inMaze[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether a maze cell lies on the edge of the maze shape, ie borders a hole or the edge of
     * the grid.
     *
     * @return false for painted-out cells, which are never part of the boundary.
     * @throws IndexOutOfBoundsException if the cell is outside the maze
     */
    public boolean isBoundary(final int x, final int y) {
        checkBounds(x, y);
        // Checked before the scan so a hole is never reported as boundary, whatever surrounds it.
        if (!this.inMaze[y * this.width + x]) {
            return false;
        }
        for (final Direction direction : Direction.VALUES) {
            // isMazeCell is false off the grid, so a maze cell in the outer row or column is
            // always boundary.
            if (!isMazeCell(x + direction.dx(), y + direction.dy())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carves a passage between {@code (x, y)} and its neighbour in {@code direction}.
     *
     * @return whether the passage could be made (false when either cell is a hole or the
     * neighbour is off the grid)
     */
    public boolean link(final int x, final int y, final Direction direction) {
        checkBounds(x, y);
        Objects.requireNonNull(direction, "direction");
        // Holes refuse links, so every link made here joins two maze cells.
        if (!isMazeCell(x, y) || !isMazeCell(x + direction.dx(), y + direction.dy())) {
            return false;
        }
        setLink(x, y, direction, true);
        return true;
    }

    /**
     * Carves a passage between two orthogonally adjacent cells in the maze shape.
     *
     * @throws IllegalArgumentException if either cell is a hole, or the cells are not neighbours
     */
    public void link(final int x, final int y, final int otherX, final int otherY) {
        checkBounds(x, y);
        checkBounds(otherX, otherY);
        if (!isMazeCell(x, y) || !isMazeCell(otherX, otherY)) {
            throw new IllegalArgumentException("(" + otherX + ", " + otherY + ") is not a maze cell");
        }
        // The offset between the cells must equal one direction's step. Diagonal or distant pairs,
        // and a cell paired with itself, match none and fall through to the exception.
        final int dx = otherX - x;
        final int dy = otherY - y;
        for (final Direction direction : Direction.VALUES) {
            if (direction.dx() == dx && direction.dy() == dy) {
                setLink(x, y, direction, true);
                return;
            }
        }
        throw new IllegalArgumentException(
                "cells are not neighbours: (" + x + ", " + y + ") and (" + otherX + ", " + otherY + ")");
    }

    /**
     * Blocks the passage between {@code (x, y)} and its neighbour in {@code direction}.
     *
     * @return false when the neighbour is off-grid, true otherwise
     */
    public boolean unlink(final int x, final int y, final Direction direction) {
        checkBounds(x, y);
        Objects.requireNonNull(direction, "direction");
        // Holes are not checked here, so a link touching a hole can still be closed.
        if (!inBounds(x + direction.dx(), y + direction.dy())) {
            return false;
        }
        setLink(x, y, direction, false);
        return true;
    }

    /**
     * Whether {@code (x, y)} and its neighbour in {@code direction} are connected.
     *
     * Returns false for out-of-bounds neighbours.
     */
    public boolean isLinked(final int x, final int y, final Direction direction) {
        checkBounds(x, y);
        Objects.requireNonNull(direction, "direction");
        return switch (direction) {
            // NORTH reads the SOUTH slot of the cell above, (y-1)*w + x, and WEST reads the EAST
            // slot of the cell to the left. The edge test short-circuits first, so neither read
            // goes below the array start.
            case NORTH -> y > 0 && this.verticalLinks[y * this.width + x - this.width];
            case SOUTH -> y < this.height - 1 && this.verticalLinks[y * this.width + x];
            case WEST -> x > 0 && this.horizontalLinks[y * this.width + x - 1];
            case EAST -> x < this.width - 1 && this.horizontalLinks[y * this.width + x];
        };
    }

    /**
     * Flat index of the cell reached from {@code (x, y)} through {@code direction}, or {@code -1}
     * if no passage leaves the cell that way.
     */
    public int linkedNeighbour(final int x, final int y, final Direction direction) {
        checkBounds(x, y);
        if (!isLinked(x, y, direction)) {
            return -1;
        }
        // isLinked has already proved that the neighbour is on the grid, so the index is computed
        // without a bounds check.
        return (y + direction.dy()) * this.width + (x + direction.dx());
    }

    /**
     * Bitmask of open passages leaving {@code (x, y)} (see {@link Direction#bit()}).
     */
    public int openings(final int x, final int y) {
        checkBounds(x, y);
        return openingsByIndex(y * this.width + x);
    }

    /**
     * Number of open passages leaving {@code (x, y)}.
     *
     * Exactly 1 for a dead end.
     */
    public int openingCount(final int x, final int y) {
        return Integer.bitCount(openings(x, y));
    }

    /**
     * Total number of carved passages in the maze.
     */
    public int linkCount() {
        int count = 0;
        for (int i = 0; i < this.horizontalLinks.length; i++) {
            if (this.horizontalLinks[i]) {
                count++;
            }
            if (this.verticalLinks[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * Callers must first check that the neighbour is on the grid. NORTH at y 0 or WEST at x 0
     * would index below the array start, and EAST or SOUTH on the far edge would write a slot that
     * must stay false.
     */
    private void setLink(final int x, final int y, final Direction direction, final boolean open) {
        final int i = y * this.width + x;
        switch (direction) {
            case NORTH -> this.verticalLinks[i - this.width] = open;
            case SOUTH -> this.verticalLinks[i] = open;
            case WEST -> this.horizontalLinks[i - 1] = open;
            case EAST -> this.horizontalLinks[i] = open;
        }
    }

    /**
     * Takes an index the caller has already validated. Each direction has the same edge guard as
     * isLinked.
     */
    private int openingsByIndex(final int index) {
        final int x = index % this.width;
        final int y = index / this.width;
        int mask = 0;
        if (y > 0 && this.verticalLinks[index - this.width]) {
            mask |= Direction.NORTH.bit();
        }
        if (x < this.width - 1 && this.horizontalLinks[index]) {
            mask |= Direction.EAST.bit();
        }
        if (y < this.height - 1 && this.verticalLinks[index]) {
            mask |= Direction.SOUTH.bit();
        }
        if (x > 0 && this.horizontalLinks[index - 1]) {
            mask |= Direction.WEST.bit();
        }
        return mask;
    }

    /**
     * Flat indices of every maze cell with exactly one opening, in index order.
     *
     * Computed fresh on each call.
     */
    public int[] deadEnds() {
        // Sized for the worst case of every cell being a dead end, then trimmed to the number
        // found.
        final int[] found = new int[cellCount()];
        int count = 0;
        for (int i = 0; i < found.length; i++) {
            // Holes are skipped even if they still carry links made before they were painted out.
            if (this.inMaze[i] && Integer.bitCount(openingsByIndex(i)) == 1) {
                found[count++] = i;
            }
        }
        return Arrays.copyOf(found, count);
    }

    public int deadEndCount() {
        return deadEnds().length;
    }

    /**
     * Offers every dead end a chance to gain one more opening, turning it into a loop.
     *
     * <p>The dead-end list is taken once up front. Each dead end that wins its roll is linked to
     * one of its unlinked neighbouring maze cells, chosen uniformly; a dead end with no such
     * neighbour is left alone.
     *
     * @param chance probability that each dead end gains an opening; 0 or less leaves the maze
     * untouched
     * @return number of openings added
     */
    public int removeDeadEnds(final double chance, final MazeRandom random) {
        Objects.requireNonNull(random, "random");
        if (chance <= 0.0) {
            return 0;
        }
        int added = 0;
        // A cell reached here may no longer be a dead end, because an earlier dead end in the list
        // just linked to it; it still gets its roll.
        for (final int index : deadEnds()) {
            if (random.chance(chance)) {
                final int x = index % this.width;
                final int y = index / this.width;
                Direction chosen = null;
                int candidates = 0;
                for (final Direction direction : Direction.VALUES) {
                    // Sides already open, and sides facing a hole or the grid edge, are not
                    // candidates.
                    if (isLinked(x, y, direction)) {
                        continue;
                    }
                    final int nx = x + direction.dx();
                    final int ny = y + direction.dy();
                    if (!isMazeCell(nx, ny)) {
                        continue;
                    }
                    // Reservoir-sample the direction so every free side is equally likely,
                    // without an intermediate array per dead end.
                    candidates++;
                    if (random.nextInt(candidates) == 0) {
                        chosen = direction;
                    }
                }
                // null means no side was free, so nothing is carved and nothing is counted.
                if (chosen != null) {
                    setLink(x, y, chosen, true);
                    added++;
                }
            }
        }
        return added;
    }

    /**
     * Whether every maze cell can reach every other.
     *
     * Only maze cells take part, so a hole can neither disconnect the shape nor be flooded into
     * being reachable. An empty shape counts as connected.
     */
    public boolean isFullyConnected() {
        final int total = mazeCellCount();
        if (total == 0) {
            return true;
        }
        final int start = firstMazeCell();
        final boolean[] visited = new boolean[cellCount()];
        // Only maze cells are enqueued, and visited lets each in only once, so total slots are
        // enough.
        final int[] queue = new int[total];
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        visited[start] = true;
        int seen = 0;
        while (head < tail) {
            final int index = queue[head++];
            seen++;
            final int x = index % this.width;
            final int y = index / this.width;
            for (final Direction direction : Direction.VALUES) {
                final int nx = x + direction.dx();
                final int ny = y + direction.dy();
                // Holes are filtered before the link test, so links left on a cell that was later
                // painted out do not lead into it.
                if (!isMazeCell(nx, ny)) {
                    continue;
                }
                final int next = ny * this.width + nx;
                if (!visited[next] && isLinked(x, y, direction)) {
                    visited[next] = true;
                    queue[tail++] = next;
                }
            }
        }
        // seen counts cells taken off the queue, all reachable from the first maze cell, so
        // equality means none was cut off.
        return seen == total;
    }

    /**
     * Whether the maze is a perfect maze: exactly {@code mazeCells - 1} links and every maze cell
     * reachable, so there is exactly one path between any two maze cells.
     */
    public boolean isPerfectMaze() {
        // A connected graph on n cells with n - 1 links has no cycle, which gives exactly one path
        // between any two cells.
        return linkCount() == mazeCellCount() - 1 && isFullyConnected();
    }

    /**
     * Declares a maze exit. The entrance must lie on a maze cell and face a cell that is not part
     * of the maze (a hole or off the grid). Declaring the same entrance twice has no effect.
     *
     * @throws IllegalArgumentException if the entrance is not a valid outer opening
     */
    public void addEntrance(final Entrance entrance) {
        Objects.requireNonNull(entrance, "entrance");
        checkBounds(entrance.x(), entrance.y());
        // Validity is checked only here. Painting the cell out later does not remove the entrance;
        // the layout re-checks at carve time.
        if (!this.inMaze[entrance.y() * this.width + entrance.x()]) {
            throw new IllegalArgumentException("entrance " + entrance + " is on a hole, not the maze");
        }
        if (isMazeCell(entrance.x() + entrance.side().dx(), entrance.y() + entrance.side().dy())) {
            throw new IllegalArgumentException("entrance " + entrance + " faces another maze cell");
        }
        // Duplicates are judged by Entrance.equals.
        if (!this.entrances.contains(entrance)) {
            this.entrances.add(entrance);
        }
    }

    public List<Entrance> entrances() {
        // An unmodifiable snapshot: callers cannot edit it, and later changes to the grid do not
        // show in it.
        return List.copyOf(this.entrances);
    }

    public int entranceCount() {
        return this.entrances.size();
    }

    public void clearEntrances() {
        this.entrances.clear();
    }

    /**
     * An independent copy, including links, holes and entrances.
     */
    public MazeGrid copy() {
        // The new grid starts all-maze with no links; the array copies then overwrite every slot,
        // holes included.
        final MazeGrid copy = new MazeGrid(this.width, this.height);
        System.arraycopy(this.horizontalLinks, 0, copy.horizontalLinks, 0, this.horizontalLinks.length);
        System.arraycopy(this.verticalLinks, 0, copy.verticalLinks, 0, this.verticalLinks.length);
        System.arraycopy(this.inMaze, 0, copy.inMaze, 0, this.inMaze.length);
        copy.entrances.addAll(this.entrances);
        return copy;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MazeGrid grid)) {
            return false;
        }
        // Entrances compare as a list, so the same entrances declared in a different order make
        // the grids unequal.
        return this.width == grid.width && this.height == grid.height
                && Arrays.equals(this.horizontalLinks, grid.horizontalLinks)
                && Arrays.equals(this.verticalLinks, grid.verticalLinks) && Arrays.equals(this.inMaze, grid.inMaze)
                && this.entrances.equals(grid.entrances);
    }

    @Override
    public int hashCode() {
        // Covers every field that equals compares, so equal grids hash alike.
        int result = Objects.hash(this.width, this.height, this.entrances);
        result = 31 * result + Arrays.hashCode(this.horizontalLinks);
        result = 31 * result + Arrays.hashCode(this.verticalLinks);
        result = 31 * result + Arrays.hashCode(this.inMaze);
        return result;
    }

    /**
     * Summary of the grid shape, not the full link contents, so that logging a large grid stays
     * readable.
     */
    @Override
    public String toString() {
        return "MazeGrid[" + this.width + "x" + this.height + ", links=" + linkCount() + ", deadEnds="
                + deadEndCount() + ", holes=" + holeCount() + ", entrances=" + this.entrances.size() + "]";
    }

    /**
     * Renders the maze as ASCII for tests and log dumps.
     *
     * Cells are 3 columns wide with 1-wide walls between them; {@code +} marks the corners.
     * Painted-out cells render as {@code #}.
     */
    public String render() {
        final StringBuilder out = new StringBuilder((this.width * 4 + 1) * (this.height * 2 + 1));
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                out.append('+');
                out.append(y == 0 || !isLinked(x, y, Direction.NORTH) ? "---" : "   ");
            }
            out.append("+\n");
            out.append('|');
            for (int x = 0; x < this.width; x++) {
                out.append(this.inMaze[y * this.width + x] ? "   " : "###");
                out.append(x == this.width - 1 || !isLinked(x, y, Direction.EAST) ? '|' : ' ');
            }
            out.append('\n');
        }
        for (int x = 0; x < this.width; x++) {
            out.append('+');
            out.append(!isLinked(x, this.height - 1, Direction.SOUTH) ? "---" : "   ");
        }
        out.append("+\n");
        return out.toString();
    }

    private void checkBounds(final int x, final int y) {
        if (!inBounds(x, y)) {
            throw new IndexOutOfBoundsException("(" + x + ", " + y + ") outside " + this.width + "x" + this.height + " maze");
        }
    }

    private void checkIndex(final int index) {
        if (index < 0 || index >= cellCount()) {
            throw new IndexOutOfBoundsException("cell index " + index + " outside " + cellCount());
        }
    }
}
