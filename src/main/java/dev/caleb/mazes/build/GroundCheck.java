package dev.caleb.mazes.build;

import dev.caleb.mazes.maze.Bits;
import dev.caleb.mazes.maze.MazeLayout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * The result of checking every blueprint cell against the ground it would stand on: can
 * each be replaced, and is there a floor underneath for it?
 *
 * <p>The rules are a pure predicate over a {@link World} view, so they can run against a
 * {@link Level} through {@link #of} or against any other implementation of that view.
 */
public final class GroundCheck {
    private final int blockWidth;
    private final int blockDepth;

    /** One flag per block footprint, row-major. */
    private final boolean[] blocked;
    /**
     * Kept in step with the number of true flags, so isClear and blockedCount never rescan the
     * array.
     */
    private final int blockedCount;

    private GroundCheck(int blockWidth, int blockDepth, boolean[] blocked, int blockedCount) {
        this.blockWidth = blockWidth;
        this.blockDepth = blockDepth;
        this.blocked = blocked;
        this.blockedCount = blockedCount;
    }

    /**
     * Walk the whole blueprint against a {@link World} view.
     *
     * @param generatorPos the generator position the layout is placed from
     * @param facing       the generator's facing
     * @param layout       the blueprint being built
     * @param wallHeight   a wall is this many blocks tall, so installing one needs
     *                     {@link World#canReplace} to hold for {@code y .. y + wallHeight - 1}.
     *                     The floor is tested once, under the base.
     */
    public static GroundCheck run(World world, BlockPos generatorPos, Direction facing, MazeLayout layout,
                                  int wallHeight) {
        if (wallHeight < 1) {
            throw new IllegalArgumentException("wallHeight must be at least 1, was " + wallHeight);
        }
        int blockWidth = layout.blockWidth();
        int blockDepth = layout.blockDepth();
        // Flat index v * blockWidth + u, the same order isBlocked and toBits use.
        boolean[] blocked = new boolean[blockWidth * blockDepth];
        int count = 0;
        for (int v = 0; v < blockDepth; v++) {
            for (int u = 0; u < blockWidth; u++) {
                // This uses the same mapping as MazeBuilder.plan, so each flag lines up with the
                // cell's real placement position.
                BlockPos base = MazeBuilder.blockPos(generatorPos, facing, blockWidth, u, v);
                if (!isBuildable(world, base, layout.at(u, v), wallHeight)) {
                    blocked[v * blockWidth + u] = true;
                    count++;
                }
            }
        }
        return new GroundCheck(blockWidth, blockDepth, blocked, count);
    }

    /** Every read the check makes of the world, so the rules run without a {@link Level}. */
    public interface World {
        /** Whether the block at {@code pos} can be replaced. */
        boolean canReplace(BlockPos pos);

        /** Whether the block at {@code pos} is something a wall block can stand on. */
        boolean hasFloor(BlockPos pos);
    }

    /** The rules for one blueprint cell. */
    private static boolean isBuildable(World world, BlockPos base, MazeLayout.Cell cell, int wallHeight) {
        // Untouched cells place nothing, so they never block the build.
        if (cell == MazeLayout.Cell.UNTOUCHED) {
            return true;
        }
        // Any cell that places something, not only a wall, needs a replaceable base and a floor
        // under it. The floor is tested once per cell, whatever the wall height.
        if (!world.canReplace(base) || !world.hasFloor(base.below())) {
            // The base must be replaceable and stand on a floor.
            return false;
        }
        // Non-wall cells occupy only their base block.
        if (cell != MazeLayout.Cell.WALL) {
            return true;
        }
        // A wall also needs every layer above its base to be replaceable.
        for (int layer = 1; layer < wallHeight; layer++) {
            // Layer 0 is the base, already tested above. With wallHeight 1 this loop does not run.
            if (!world.canReplace(base.above(layer))) {
                return false;
            }
        }
        return true;
    }

    /** A {@link World} view that reads the level directly; positions outside the world fail both tests. */
    public static World of(final Level level) {
        return new World() {
            @Override
            public boolean canReplace(BlockPos pos) {
                // The bounds test comes first, so positions outside the world are never read.
                return level.isInWorldBounds(pos) && level.getBlockState(pos).canBeReplaced();
            }

            @Override
            public boolean hasFloor(BlockPos pos) {
                // Any non-empty collision shape counts as a floor, including partial shapes.
                return level.isInWorldBounds(pos)
                        && !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
            }
        };
    }

    /** A check with nothing blocked. */
    public static GroundCheck clear(int blockWidth, int blockDepth) {
        return new GroundCheck(blockWidth, blockDepth, new boolean[blockWidth * blockDepth], 0);
    }

    public int blockWidth() {
        return blockWidth;
    }

    public int blockDepth() {
        return blockDepth;
    }

    /** Whether the block at {@code (u, v)} was scanned and found not buildable. */
    public boolean isBlocked(int u, int v) {
        // The flat index alone would wrap into the next row. For example, (blockWidth, 0) would
        // read (0, 1), so out-of-range coordinates throw instead.
        if (u < 0 || v < 0 || u >= blockWidth || v >= blockDepth) {
            throw new IndexOutOfBoundsException("(" + u + ", " + v + ") outside "
                    + blockWidth + "x" + blockDepth);
        }
        return blocked[v * blockWidth + u];
    }

    public boolean isClear() {
        return blockedCount == 0;
    }

    public int blockedCount() {
        return blockedCount;
    }

    /** The flags packed into bytes, row-major. */
    public byte[] toBits() {
        return Bits.pack(blocked);
    }

    /** Rebuilds a check from the output of {@link #toBits}. */
    public static GroundCheck fromBits(int blockWidth, int blockDepth, byte[] bits) {
        boolean[] blocked = new boolean[blockWidth * blockDepth];
        // The dimensions are supplied, not read from bits. They must match the check that produced
        // the bits, or the rows come out shifted.
        int count = Bits.unpack(bits, blocked);
        return new GroundCheck(blockWidth, blockDepth, blocked, count);
    }

    @Override
    public String toString() {
        return "GroundCheck[" + blockWidth + "x" + blockDepth + ", blocked=" + blockedCount + "]";
    }
}
