/*
 * Tests three parts of the maze builder. The first is the mapping between world positions and
 * footprint coordinates (u, v), for every facing and for odd and even widths. The second is the
 * order of the placement plan, layer by layer. The third is the stepping builder, which works
 * through a plan with a budget per step, skips occupied positions and waits when the material
 * ledger runs dry.
 */
package dev.caleb.mazes.build;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import dev.caleb.mazes.maze.MazeGenerator;
import dev.caleb.mazes.maze.MazeLayout;
import dev.caleb.mazes.maze.MazeParams;
import dev.caleb.mazes.maze.RecursiveBacktrackerAlgorithm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;

class MazeBuilderTest {
    /**
     * The generator sits away from the origin with a negative z, so the mappings mix positive and
     * negative coordinates.
     */
    static final BlockPos GEN = new BlockPos(10, 70, -7);
    static final Direction[] FACINGS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    @Test
    void footprintMapsBothWaysForEveryFacing() {
        // facing east, right is south; width 4 puts u 2 in line with the generator
        assertEquals(new BlockPos(11, 70, -6), MazeBuilder.blockPos(GEN, Direction.EAST, 4, 3, 0));
        for (Direction f : FACINGS) {
            for (int width : new int[] {5, 4}) {
                MazeBuilder.Bounds box = MazeBuilder.bounds(GEN, f, width, 3);
                // The box holds exactly width times depth columns, so it is no larger than the
                // footprint.
                assertEquals(width * 3, box.spanX() * box.spanZ());
                for (int v = 0; v < 3; v++) {
                    for (int u = 0; u < width; u++) {
                        BlockPos pos = MazeBuilder.blockPos(GEN, f, width, u, v);
                        // footprintAt must invert blockPos for every (u, v), and every mapped
                        // position must fall inside the box.
                        assertEquals(new MazeBuilder.Footprint(u, v),
                                MazeBuilder.footprintAt(GEN, f, width, 3, pos.getX(), pos.getZ()), f + " " + width);
                        assertTrue(pos.getX() - box.minX() >= 0 && pos.getX() - box.minX() < box.spanX()
                                && pos.getZ() - box.minZ() >= 0 && pos.getZ() - box.minZ() < box.spanZ());
                    }
                }
                // These positions must map to no cell: the generator itself, the block to its
                // right, the block behind it, row v 3 just past the last row, and columns -1 and
                // width on row 0.
                BlockPos[] outside = {GEN, GEN.offset(-f.getStepZ(), 0, f.getStepX()),
                    GEN.offset(-f.getStepX(), 0, -f.getStepZ()), MazeBuilder.blockPos(GEN, f, width, width / 2, 3),
                    MazeBuilder.blockPos(GEN, f, width, width, 0), MazeBuilder.blockPos(GEN, f, width, -1, 0)};
                for (BlockPos out : outside) {
                    assertNull(MazeBuilder.footprintAt(GEN, f, width, 3, out.getX(), out.getZ()), f + " " + out);
                }
            }
        }
    }

    @Test
    void planListsEachCourseBeforeTheNext() {
        // A 3 by 3 grid with corridor and wall 1 rasterizes to a 7 by 7 layout.
        MazeLayout layout = MazeLayout.rasterize(
                MazeGenerator.generate(RecursiveBacktrackerAlgorithm.INSTANCE, MazeParams.of(3, 3, 7L)), 1, 1);
        List<MazeBuilder.Placement> plan =
                MazeBuilder.plan(GEN, Direction.WEST, layout, Blocks.COBBLESTONE.defaultBlockState(), 2);
        int walls = layout.wallCount();
        // A height of 2 gives one placement per wall block per layer.
        assertEquals(2 * walls, plan.size());
        for (int i = 0; i < plan.size(); i++) {
            // i / walls is the layer index, so every layer-0 placement comes before any layer-1
            // placement, starting at the generator's y.
            assertEquals(GEN.getY() + i / walls, plan.get(i).pos().getY(), "placement " + i);
        }
    }

    /**
     * This ledger ignores which item is asked for: has only checks a shared count, and take lowers
     * it by one.
     */
    static final class Stock implements MaterialLedger {
        int count;

        @Override
        public boolean has(Item block) {
            return count > 0;
        }

        @Override
        public void take(Item block) {
            count--;
        }
    }

    @Test
    void stepSkipsOccupiedPacesItselfAndWaitsForMaterial() {
        var level = new standin.World(1L).server;
        var plan = new java.util.ArrayList<MazeBuilder.Placement>();
        for (int x = 0; x < 8; x++) {
            plan.add(new MazeBuilder.Placement(new BlockPos(x, 64, 0), Blocks.COBBLESTONE.defaultBlockState()));
        }
        level.setBlock(new BlockPos(1, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(2, 64, 0), Blocks.SHORT_GRASS.defaultBlockState(), 3);
        Stock stock = new Stock();
        stock.count = 3;
        // The builder gets a budget of 3 positions per step against a stock of 3 items.
        MazeBuilder builder = MazeBuilder.of(level, plan, 3, stock);

        assertEquals(2, builder.step()); // 0, the grass at 2; the stone at 1 is skipped free
        // Stock was left for another placement, so the skipped stone used one of the three
        // positions this step. Only two items were spent.
        assertEquals(1, stock.count);
        assertFalse(builder.isWaitingForMaterials());

        // Places x 3 with the last item, then stops at x 4 because nothing is left in stock.
        assertEquals(1, builder.step());
        // With no stock nothing is placed and the builder reports waiting, with x 4..7 still left.
        assertEquals(0, builder.step());
        assertTrue(builder.isWaitingForMaterials());
        assertEquals(4, builder.remainingCount());

        stock.count = 10;
        // After restocking, the full budget of 3 is used again (x 4..6).
        assertEquals(3, builder.step());
        assertEquals(1, builder.remainingCount());
        assertEquals(1, builder.step());
        assertTrue(builder.isDone());
        // Seven placements in all, 3 from the first stock and 4 from the second, leaving 10 - 4 =
        // 6.
        assertEquals(6, stock.count);
        for (int x = 0; x < 8; x++) {
            // The grass at x 2 is replaced, but the stone at x 1 is kept.
            assertSame(x == 1 ? Blocks.STONE : Blocks.COBBLESTONE,
                    level.getBlockState(new BlockPos(x, 64, 0)).getBlock(), "x " + x);
        }
    }
}
