/*
 * Runs every maze algorithm on an 8 by 6 grid with holes. Each must give a perfect maze over the
 * remaining cells, repeat for the same seed and differ for another seed. Each must also add extra
 * links when the loop chance is 1.0, and place entrances on outer faces spread over all four
 * sides. Two further tests pin one growing-tree case and the text rendering of a small grid.
 */
package dev.caleb.mazes.maze;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class MazeGeneratorTest {

    /**
     * The last field is the entrance count, matching the 4 entrances expected below.
     */
    private static final MazeParams PARAMS = new MazeParams(8, 6, 42L, 0.5, 0.5, 0.0, 4);

    private static MazeShape shape() {
        // Removes the inclusive block x 2..3, y 2..3 and the corner cell (7,0), leaving 48 - 4 - 1
        // = 43 maze cells.
        MazeShape shape = MazeShape.none(8, 6);
        shape.remove(2, 2, 3, 3);
        shape.removeCell(7, 0);
        return shape;
    }

    private static void assertHolesUnlinked(MazeGrid grid, MazeShape shape) {
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 8; x++) {
                // Removed cells in the shape must be exactly the grid's non-maze cells.
                assertEquals(shape.isRemoved(x, y), !grid.isMazeCell(x, y));
                if (shape.isRemoved(x, y)) {
                    assertEquals(0, grid.openings(x, y), "hole " + x + "," + y);
                }
            }
        }
    }

    @ParameterizedTest
    @EnumSource(MazeAlgorithmType.class)
    void generatesPerfectSeededMazeAroundHoles(MazeAlgorithmType type) {
        MazeShape shape = shape();
        MazeGrid grid = MazeGenerator.generate(type.algorithm(), PARAMS, shape);

        assertEquals(43, grid.mazeCellCount());
        assertTrue(grid.isPerfectMaze(), grid::render);
        assertHolesUnlinked(grid, shape);
        assertEquals(grid, MazeGenerator.generate(type.algorithm(), PARAMS, shape));
        assertNotEquals(grid, MazeGenerator.generate(type.algorithm(), PARAMS.withSeed(7L), shape));
    }

    @ParameterizedTest
    @EnumSource(MazeAlgorithmType.class)
    void loopChanceAddsLinks(MazeAlgorithmType type) {
        MazeShape shape = shape();
        MazeGrid grid = MazeGenerator.generate(type.algorithm(), PARAMS.withLoopChance(1.0), shape);

        // A spanning tree over 43 cells has 42 links, so more than 42 means loops were added. The
        // maze must still be connected.
        assertTrue(grid.linkCount() > grid.mazeCellCount() - 1, grid::render);
        assertTrue(grid.isFullyConnected());
        assertHolesUnlinked(grid, shape);
    }

    @ParameterizedTest
    @EnumSource(MazeAlgorithmType.class)
    void placesEntrancesOnOuterFaces(MazeAlgorithmType type) {
        MazeGrid grid = MazeGenerator.generate(type.algorithm(), PARAMS, shape());

        assertEquals(4, grid.entranceCount());
        for (Entrance e : grid.entrances()) {
            assertTrue(grid.isMazeCell(e.x(), e.y()), e::toString);
            // The cell one step past the entrance's side must not be a maze cell.
            assertFalse(grid.isMazeCell(e.x() + e.side().dx(), e.y() + e.side().dy()), e::toString);
        }
        // one door per side before any side gets a second
        assertEquals(4, grid.entrances().stream().map(Entrance::side).distinct().count());
    }

    @Test
    void growingTreeNewestPickTakesTheNewestCellAfterARandomRemoval() {
        // Seed 28 in a 2x2 grid: from (0,1) the tree reaches (0,0), then (1,1); a random pick
        // retires (0,1), and the next newest pick must grow from (1,1), not the older (0,0).
        MazeGrid grid = MazeGenerator.generate(GrowingTreeAlgorithm.INSTANCE, new MazeParams(2, 2, 28L, 0.0, 0.5, 0.0, 0));

        // Growing from (1,1) links it north to (1,0). Growing from the older (0,0) would have
        // linked it east to (1,0) instead.
        assertTrue(grid.isLinked(1, 1, Direction.NORTH), grid::render);
        assertFalse(grid.isLinked(0, 0, Direction.EAST), grid::render);
    }

    @Test
    void rendersGridWithLinksAndHole() {
        MazeGrid grid = new MazeGrid(2, 2);
        grid.setMazeCell(1, 1, false);
        grid.link(0, 0, Direction.EAST);
        grid.link(0, 0, Direction.SOUTH);

        String rendered = grid.render();

        // Each cell takes 4 characters plus one closing border, and ### fills the hole at (1,1).
        assertEquals("""
                +---+---+
                |       |
                +   +---+
                |   |###|
                +---+---+
                """, rendered);
        rendered.lines().forEach(line -> assertEquals(4 * 2 + 1, line.length(), line));
    }
}
