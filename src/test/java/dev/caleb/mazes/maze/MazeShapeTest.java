/*
 * Checks that a shape of removed cells takes inclusive rectangles clipped to its size with corners
 * in either order. It also checks that a resize keeps removed cells in the overlap, and that a
 * shape round-trips through bits.
 */
package dev.caleb.mazes.maze;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MazeShapeTest {

    /**
     * Builds a shape of size w by h with each (x, y) pair in removedXy removed.
     */
    private static MazeShape shape(int w, int h, int... removedXy) {
        MazeShape shape = MazeShape.none(w, h);
        for (int i = 0; i < removedXy.length; i += 2) {
            shape.removeCell(removedXy[i], removedXy[i + 1]);
        }
        return shape;
    }

    @Test
    void removesClippedRectangleWithCornersInEitherOrder() {
        MazeShape a = MazeShape.none(4, 3);
        MazeShape b = MazeShape.none(4, 3);

        assertTrue(a.remove(2, 1, 1, 0));
        assertTrue(b.remove(1, 0, 2, 1));
        assertEquals(shape(4, 3, 1, 0, 2, 0, 1, 1, 2, 1), a);
        assertEquals(a, b);

        // Corners beyond the grid clip to it, so this adds only (3,0) and (3,1).
        assertTrue(a.remove(9, -5, 3, 1));
        assertEquals(shape(4, 3, 1, 0, 2, 0, 1, 1, 2, 1, 3, 0, 3, 1), a);

        // remove returns false when nothing new is removed, whether the cells were already gone or
        // lie wholly outside. That leaves 4 + 2 = 6 removed.
        assertFalse(a.remove(1, 1, 3, 0));
        assertFalse(a.remove(5, 5, 8, 8));
        assertEquals(6, a.removedCount());
    }

    @Test
    void resizeKeepsOverlapAndLeavesNewAreaWhole() {
        MazeShape shape = shape(4, 3, 3, 0, 1, 2, 0, 1);

        // Shrinking to width 2 drops (3,0) but keeps (1,2) and (0,1). Growing keeps all three and
        // leaves the new cells whole.
        assertEquals(shape(2, 5, 1, 2, 0, 1), shape.resized(2, 5));
        assertEquals(shape(6, 4, 3, 0, 1, 2, 0, 1), shape.resized(6, 4));
    }

    @Test
    void bitsRoundTrip() {
        MazeShape shape = shape(5, 3, 0, 0, 4, 0, 2, 1, 3, 2, 4, 2);

        assertEquals(shape, MazeShape.fromBits(5, 3, shape.toBits()));
    }
}
