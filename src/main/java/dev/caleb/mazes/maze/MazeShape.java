package dev.caleb.mazes.maze;

import java.util.Arrays;
import java.util.Objects;

/**
 * The shape a player sketches on the ground grid: which cells of the plan are
 * cut away before the maze is carved.
 */
public final class MazeShape {

    private final int width;
    private final int height;
    /**
     * Row-major, one entry per cell at index y * width + x, where true means cut away. This
     * instance owns the array.
     */
    private final boolean[] removed;

    private MazeShape(int width, int height, boolean[] removed) {
        this.width = width;
        this.height = height;
        this.removed = removed;
    }

    public static MazeShape none(int width, int height) {
        // A fresh array is all false, so nothing is cut away.
        return new MazeShape(width, height, new boolean[width * height]);
    }

    /**
     * Builds a shape from a removed-cell map.
     *
     * @param removed one entry per ground cell; {@code true} cuts the cell away
     */
    public static MazeShape of(int width, int height, boolean[] removed) {
        Objects.requireNonNull(removed, "removed");
        // The length must match exactly, so a map made for another plan size is rejected rather
        // than reinterpreted.
        if (removed.length != width * height) {
            throw new IllegalArgumentException("expected " + width * height + " cells for "
                    + width + "x" + height + ", got " + removed.length);
        }
        /* Copied so the caller may reuse its array. */
        return new MazeShape(width, height, removed.clone());
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /** Whether the ground cell has been cut away. */
    public boolean isRemoved(int x, int y) {
        // Coordinates outside the plan throw rather than read into a neighbouring row.
        checkBounds(x, y);
        return removed[y * width + x];
    }

    /** Whether the cell is inside the built area: in the plan, and not cut away. */
    public boolean isMazeCell(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height && !isRemoved(x, y);
    }

    /** Whether nothing has been cut away, so the shape leaves the footprint whole. */
    public boolean isEmpty() {
        for (boolean cell : removed) {
            if (cell) {
                return false;
            }
        }
        return true;
    }

    /** How many ground cells have been cut away. */
    public int removedCount() {
        int count = 0;
        for (boolean cell : removed) {
            if (cell) {
                count++;
            }
        }
        return count;
    }

    /** How many ground cells remain, and so how many maze cells this leaves. */
    public int mazeCount() {
        return removed.length - removedCount();
    }

    /**
     * Cuts a rectangular region away. The corners may be given in either order,
     * and the region is clipped to the shape.
     *
     * @return whether anything changed
     */
    public boolean remove(int x0, int y0, int x1, int y1) {
        // Corners are sorted, then clipped. For corners (5, 2) and (3, 4) on a 4-wide shape, x
        // runs 3..3 and y runs 2..4. A rectangle wholly outside leaves min above max, so nothing
        // changes.
        int minX = Math.max(0, Math.min(x0, x1));
        int maxX = Math.min(width - 1, Math.max(x0, x1));
        int minY = Math.max(0, Math.min(y0, y1));
        int maxY = Math.min(height - 1, Math.max(y0, y1));
        boolean changed = false;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                int i = y * width + x;
                if (!removed[i]) {
                    removed[i] = true;
                    changed = true;
                }
            }
        }
        return changed;
    }

    public boolean removeCell(int x, int y) {
        return remove(x, y, x, y);
    }

    /** Puts every cell back, leaving the plan whole. */
    public boolean clear() {
        boolean changed = false;
        for (int i = 0; i < removed.length; i++) {
            if (removed[i]) {
                removed[i] = false;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Rebuilds the shape over a plan of another size, keeping every cell that is
     * still inside it and leaving any new area standing whole. A smaller plan
     * drops the cells that no longer exist; a larger one adds its new cells to the
     * maze rather than cutting them out.
     */
    public MazeShape resized(int newWidth, int newHeight) {
        if (newWidth == width && newHeight == height) {
            // This returns the same instance, not a copy, so edits through either reference show
            // in both.
            return this;
        }
        boolean[] resized = new boolean[newWidth * newHeight];
        int copyWidth = Math.min(newWidth, width);
        int copyHeight = Math.min(newHeight, height);
        for (int y = 0; y < copyHeight; y++) {
            // The copy goes row by row because the row stride changes. Going from 4x3 to 2x5 keeps
            // two columns of the first three rows, and the last two rows start whole.
            System.arraycopy(removed, y * width, resized, y * newWidth, copyWidth);
        }
        return new MazeShape(newWidth, newHeight, resized);
    }

    /**
     * Hands the shape to a maze grid as the areas the carver must leave unbuilt.
     *
     * @throws IllegalArgumentException if the shape was made for another plan size
     */
    public void applyTo(MazeGrid grid) {
        Objects.requireNonNull(grid, "grid");
        if (grid.width() != width || grid.height() != height) {
            throw new IllegalArgumentException("shape is " + width + "x" + height
                    + " but the grid is " + grid.width() + "x" + grid.height());
        }
        for (int i = 0; i < removed.length; i++) {
            // Every cell is written both ways, so whatever the grid marked before is replaced.
            grid.setMazeCell(i % width, i / width, !removed[i]);
        }
    }

    /** One bit per ground cell. */
    public byte[] toBits() {
        return Bits.pack(removed);
    }

    /** Reads a shape from {@link #toBits()}. */
    public static MazeShape fromBits(int width, int height, byte[] bits) {
        // The bits carry no size, so width and height must be those the shape had when it was
        // packed.
        boolean[] removed = new boolean[width * height];
        Bits.unpack(bits, removed);
        return new MazeShape(width, height, removed);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MazeShape shape)) {
            return false;
        }
        return width == shape.width && height == shape.height
                && Arrays.equals(removed, shape.removed);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal shapes hash alike.
        return Objects.hash(width, height) * 31 + Arrays.hashCode(removed);
    }

    @Override
    public String toString() {
        return "MazeShape[" + width + "x" + height + ", removed=" + removedCount() + "]";
    }

    private void checkBounds(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IndexOutOfBoundsException("(" + x + ", " + y + ") outside "
                    + width + "x" + height + " shape");
        }
    }
}
