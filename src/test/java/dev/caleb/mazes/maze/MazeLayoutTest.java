/*
 * Checks how a cell grid is rasterized into a block layout of walls, passages and untouched ground
 * for given corridor and wall widths, and how that layout renders as text. It also checks how
 * BlockScale fits a size to a limit by a whole factor up or down, with mappings that invert each
 * other.
 */
package dev.caleb.mazes.maze;

import static dev.caleb.mazes.maze.MazeLayout.Cell.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MazeLayoutTest {

    @Test
    void rasterizesLinksEntrancesAndHoles() {
        MazeGrid grid = new MazeGrid(3, 2);
        grid.setMazeCell(2, 1, false);
        grid.link(0, 0, Direction.EAST);
        grid.addEntrance(new Entrance(0, 0, Direction.NORTH));

        // corridor 3, wall 2: period 5, cell x corridor at 5x+2..5x+4, band b at 5b..5b+1
        MazeLayout layout = MazeLayout.rasterize(grid, 3, 2);

        // 3 cells of period 5 plus a closing wall of 2 give 17 blocks wide; 2 rows give 12 deep.
        assertEquals(3 * 5 + 2, layout.blockWidth());
        assertEquals(2 * 5 + 2, layout.blockDepth());
        for (int a = 0; a < 2; a++) {
            for (int b = 2; b <= 4; b++) {
                // x 5..6 is the band between cells 0 and 1, opened by their link. x 10..11,
                // between cells 1 and 2, stays wall.
                assertEquals(PASSAGE, layout.at(5 + a, b), "linked band");
                assertEquals(WALL, layout.at(10 + a, b), "unlinked band");
                // Rows 0..1 above cell 0's corridor are opened by its north entrance. Above cell 1
                // (x 7..9) they stay wall.
                assertEquals(PASSAGE, layout.at(b, a), "entrance");
                assertEquals(WALL, layout.at(7 + b, a), "outer wall");
                // Cell (2,1) is a hole, so its corridor blocks stay untouched, and so does the
                // band x 15..16 that borders only the hole.
                assertEquals(UNTOUCHED, layout.at(10 + b, 5 + b), "hole");
                assertEquals(UNTOUCHED, layout.at(15 + a, 5 + b), "band beside only the hole");
            }
        }
        assertEquals(WALL, layout.at(0, 0));
        // Bounds end at 16 and 11, the last indices of the 17 by 12 layout.
        assertEquals(new MazeLayout.Bounds(0, 0, 16, 11), layout.bounds());
    }

    @Test
    void rendersTinyLayout() {
        MazeGrid grid = new MazeGrid(2, 2);
        grid.setMazeCell(1, 1, false);
        grid.link(0, 0, Direction.EAST);
        grid.link(0, 0, Direction.SOUTH);
        grid.addEntrance(new Entrance(1, 0, Direction.EAST));

        // The east entrance of (1,0) opens the right wall band in row 1. "." marks untouched
        // blocks.
        assertEquals("#####\n"
                + "#    \n"
                + "# ###\n"
                + "# #..\n"
                + "###..\n", MazeLayout.rasterize(grid, 1, 1).render());
    }

    @Test
    void fitsScaleUpAndDown() {
        // 20 by 10 grows threefold to 60 by 30 within 64. 300 by 100 shrinks threefold to 100 by
        // 34, rounding the partial group up. 100 by 50 already fits, so its factors stay 1.
        assertEquals(new BlockScale(3, 1, 60, 30), BlockScale.fit(20, 10, 64));
        assertEquals(new BlockScale(1, 3, 100, 34), BlockScale.fit(300, 100, 128));
        assertEquals(new BlockScale(1, 1, 100, 50), BlockScale.fit(100, 50, 128));

        for (BlockScale s : new BlockScale[] {BlockScale.fit(20, 10, 64), BlockScale.fit(300, 100, 128)}) {
            // Round trips in both directions over negative and positive indices must land in the
            // group each index came from.
            for (int i = -10; i <= 10; i++) {
                int pixel = s.pixelOf(s.firstBlock(i));
                assertTrue(pixel <= i && i < pixel + s.pixelsPerBlock(), s + " pixel " + i);
                int block = s.firstBlock(s.pixelOf(i));
                assertTrue(block <= i && i < block + s.blocksPerPixel(), s + " block " + i);
            }
        }
    }
}
