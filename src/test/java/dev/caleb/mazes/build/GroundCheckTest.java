/*
 * Runs a ground check over a small rasterized maze and expects a cell to be blocked only by what
 * stands in its own column. A solid block within the wall height blocks a wall, a solid block at
 * the base blocks a passage, and a missing floor blocks either kind. The untouched cells checked
 * here stay clear. The result is also round-tripped through bits, and bad indexes and a zero
 * height must throw.
 */
package dev.caleb.mazes.build;

import static net.minecraft.core.Direction.NORTH;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

import dev.caleb.mazes.maze.Direction;
import dev.caleb.mazes.maze.MazeGrid;
import dev.caleb.mazes.maze.MazeLayout;

import net.minecraft.core.BlockPos;

class GroundCheckTest {

    @Test
    void blocksCellsByTheirOwnNeeds() {
        // #####   generator (0,64,0) facing north: (u, v) stands at (u - 2, 64, -1 - v)
        // #
        // # ###
        // # #..
        // ###..
        MazeGrid grid = new MazeGrid(2, 2);
        // With (1,1) as a hole and corridor and wall both 1, the 2 by 2 grid rasterizes to the 5
        // by 5 layout drawn above.
        grid.setMazeCell(1, 1, false);
        grid.link(0, 0, Direction.EAST);
        grid.link(0, 0, Direction.SOUTH);
        MazeLayout layout = MazeLayout.rasterize(grid, 1, 1);

        // With height 3 a wall spans y 64..66, so a solid block at 66 blocks wall (0,0) while one
        // at 67 does not. A passage here is blocked only by a solid block at y 64.
        Set<BlockPos> solid = Set.of(
                new BlockPos(-2, 66, -1),  // wall (0,0): top layer of 3 -> blocked
                new BlockPos(2, 67, -1),   // wall (4,0): just above the wall -> fine
                new BlockPos(-1, 65, -2),  // passage (1,1): above its base -> fine
                new BlockPos(0, 64, -2),   // passage (2,1): its base -> blocked
                new BlockPos(1, 64, -4));  // untouched (3,3) -> fine
        Set<BlockPos> noFloor = Set.of(
                new BlockPos(1, 63, -2),   // passage (3,1) -> blocked
                new BlockPos(0, 63, -3),   // wall (2,2) -> blocked
                new BlockPos(2, 63, -5));  // untouched (4,4) -> fine
        GroundCheck.World world = new GroundCheck.World() {
            @Override
            public boolean canReplace(BlockPos pos) {
                return !solid.contains(pos);
            }

            @Override
            public boolean hasFloor(BlockPos pos) {
                // Only y 63 counts as floor, one below the generator, so this is the level read as
                // each cell's floor.
                return pos.getY() == 63 && !noFloor.contains(pos);
            }
        };
        BlockPos gen = new BlockPos(0, 64, 0);
        GroundCheck check = GroundCheck.run(world, gen, NORTH, layout, 3);

        Set<String> blocked = Set.of("0,0", "2,1", "3,1", "2,2");
        // fromBits is handed the 5 by 5 size, and must give back the same blocked cells.
        GroundCheck back = GroundCheck.fromBits(5, 5, check.toBits());
        for (int v = 0; v < 5; v++) {
            for (int u = 0; u < 5; u++) {
                assertEquals(blocked.contains(u + "," + v), check.isBlocked(u, v), u + "," + v);
                assertEquals(check.isBlocked(u, v), back.isBlocked(u, v), "round trip " + u + "," + v);
            }
        }
        assertEquals(4, check.blockedCount());
        assertEquals(4, back.blockedCount());
        assertFalse(back.isClear());

        // Indexes outside 0..4 on either axis throw instead of reading as clear.
        assertThrows(IndexOutOfBoundsException.class, () -> check.isBlocked(5, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> check.isBlocked(0, -1));
        // A wall height of 0 is rejected.
        assertThrows(IllegalArgumentException.class, () -> GroundCheck.run(world, gen, NORTH, layout, 0));
    }
}
