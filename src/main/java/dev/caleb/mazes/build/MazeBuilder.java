package dev.caleb.mazes.build;

import dev.caleb.mazes.maze.MazeLayout;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Places a planned list of blocks into the level a limited number per step, drawing
 * the materials from a {@link MaterialLedger}.
 *
 * <p>The placement list is walked in order by {@code next}; occupied positions are
 * skipped, and the builder waits when the ledger cannot pay for the next block.
 */
public final class MazeBuilder {
    /** Default blocks placed per step. */
    public static final int DEFAULT_BLOCKS_PER_TICK = 200;

    /** One block to place. {@code pos} is world-space. */
    public record Placement(BlockPos pos, BlockState state) {
    }

    private final Level level;
    private final List<Placement> pending;
    /**
     * Positions are recorded in placement order, only after setBlock succeeded.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    private final int blocksPerTick;
    private final MaterialLedger ledger;
    /**
     * This is the index of the first unprocessed placement. It only moves forward, so each
     * placement is settled once; a placement the ledger cannot pay for stays here and is retried.
     */
    private int next;
    private int skipped;

    private boolean waitingForMaterials;

    private MazeBuilder(Level level, List<Placement> pending, int blocksPerTick, MaterialLedger ledger) {
        this.level = level;
        this.pending = pending;
        // Clamped to at least 1, so a step always examines a placement unless it is waiting for
        // materials.
        this.blocksPerTick = Math.max(1, blocksPerTick);
        this.ledger = ledger;
    }

    /**
     * The worklist for a layout: every wall cell drawn {@code wallHeight} blocks tall.
     */
    public static List<Placement> plan(
            BlockPos generatorPos, Direction facing, MazeLayout layout, BlockState wall, int wallHeight) {
        if (wallHeight < 1) {
            throw new IllegalArgumentException("wallHeight must be at least 1, was " + wallHeight);
        }
        List<Placement> placements = new ArrayList<>(layout.wallCount() * wallHeight);
        // Layers outermost, so each whole course is listed before the next one.
        for (int layer = 0; layer < wallHeight; layer++) {
            for (int v = 0; v < layout.blockDepth(); v++) {
                for (int u = 0; u < layout.blockWidth(); u++) {
                    if (layout.at(u, v) == MazeLayout.Cell.WALL) {
                        // Layer 0 sits at the generator's y, and each later layer is one block
                        // higher.
                        placements.add(new Placement(
                                blockPos(generatorPos, facing, layout.blockWidth(), u, v).above(layer), wall));
                    }
                }
            }
        }
        return placements;
    }

    /**
     * Wrap a worklist in a builder. The list is copied; the {@link MaterialLedger}
     * decides what each placement costs.
     */
    public static MazeBuilder of(
            Level level, List<Placement> placements, int blocksPerTick, MaterialLedger ledger) {
        // List.copyOf rejects null placements, and later edits to the caller's list do not change
        // the worklist.
        return new MazeBuilder(level, List.copyOf(placements), blocksPerTick, ledger);
    }

    /**
     * World position of a block footprint. {@code +v} runs forward from the generator,
     * starting one block in front of it, and {@code +u} runs to its right, with the
     * middle column in line with the generator. Blocks keep the generator's {@code y}.
     */
    public static BlockPos blockPos(BlockPos generatorPos, Direction facing, int blockWidth, int u, int v) {
        if (!facing.getAxis().isHorizontal()) {
            throw new IllegalArgumentException("facing must be horizontal, was " + facing);
        }
        int forwardX = facing.getStepX();
        int forwardZ = facing.getStepZ();
        // Right is forward turned clockwise seen from above, (x, z) -> (-z, x). For example,
        // facing east (1, 0) gives right = south (0, 1).
        int rightX = -forwardZ;
        int rightZ = forwardX;
        // With an even width, the column right of the middle lines up. For width 4, u = 2 has
        // offset 0.
        int rightFromCenter = u - blockWidth / 2;
        // Example: generator (0, 64, 0) facing north, width 5, u = 0, v = 0. The offset is -2,
        // which lands at (-2, 64, -1).
        return new BlockPos(
                generatorPos.getX() + forwardX * (v + 1) + rightX * rightFromCenter,
                generatorPos.getY(),
                generatorPos.getZ() + forwardZ * (v + 1) + rightZ * rightFromCenter);
    }

    /** Footprint coordinates of a world column - the inverse of {@link #blockPos}, x/z only. */
    public record Footprint(int u, int v) {
    }

    /**
     * The inverse of {@link #blockPos}: which footprint a world column lands on, or
     * {@code null} when it falls outside the blueprint.
     */
    @Nullable
    public static Footprint footprintAt(
            BlockPos generatorPos, Direction facing, int blockWidth, int blockDepth, int worldX, int worldZ) {
        if (!facing.getAxis().isHorizontal()) {
            throw new IllegalArgumentException("facing must be horizontal, was " + facing);
        }
        int forwardX = facing.getStepX();
        int forwardZ = facing.getStepZ();
        int dx = worldX - generatorPos.getX();
        int dz = worldZ - generatorPos.getZ();
        // Invert the two equations in blockPos.
        int u = dx * -forwardZ + dz * forwardX + blockWidth / 2;
        int v = dx * forwardX + dz * forwardZ - 1;
        // Columns beside or behind the generator give v < 0 and return null, including the
        // generator's own column (v = -1).
        if (u < 0 || v < 0 || u >= blockWidth || v >= blockDepth) {
            return null;
        }
        return new Footprint(u, v);
    }

    /** A world-space box: its minimum corner and its span on each axis. */
    public record Bounds(int minX, int minZ, int spanX, int spanZ) {
    }

    /**
     * The world-space box covered by a whole footprint, taken from where its four
     * corners land.
     */
    public static Bounds bounds(BlockPos generatorPos, Direction facing, int blockWidth, int blockDepth) {
        int lastU = blockWidth - 1;
        int lastV = blockDepth - 1;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        // Bit 0 picks the u extreme and bit 1 the v extreme. The mapping is linear, so the box's
        // extremes lie at these four corners.
        for (int corner = 0; corner < 4; corner++) {
            BlockPos pos = blockPos(
                    generatorPos,
                    facing,
                    blockWidth,
                    (corner & 1) == 0 ? 0 : lastU,
                    (corner & 2) == 0 ? 0 : lastV);
            minX = Math.min(minX, pos.getX());
            maxX = Math.max(maxX, pos.getX());
            minZ = Math.min(minZ, pos.getZ());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // Spans are inclusive. For example, minX -2 and maxX 2 give spanX 5.
        return new Bounds(minX, minZ, maxX - minX + 1, maxZ - minZ + 1);
    }

    /**
     * Where a layout's tight bounds stand in the world - the margin-free counterpart of
     * {@link #bounds(BlockPos, Direction, int, int)}, taken from the four corners of
     * {@link MazeLayout#bounds()}.
     */
    public static Bounds bounds(BlockPos generatorPos, Direction facing, MazeLayout layout) {
        MazeLayout.Bounds tight = layout.bounds();
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            BlockPos pos = blockPos(
                    generatorPos,
                    facing,
                    layout.blockWidth(),
                    (corner & 1) == 0 ? tight.minU() : tight.maxU(),
                    (corner & 2) == 0 ? tight.minV() : tight.maxV());
            minX = Math.min(minX, pos.getX());
            maxX = Math.max(maxX, pos.getX());
            minZ = Math.min(minZ, pos.getZ());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        return new Bounds(minX, minZ, maxX - minX + 1, maxZ - minZ + 1);
    }

    /** Place up to {@link #blocksPerTick} blocks, honoring the material ledger. Returns how many it placed. */
    public int step() {
        // Occupied positions are skipped without cost; a free position the ledger
        // cannot pay for stops the step and is retried next time.
        waitingForMaterials = false;
        int done = 0;
        // The limit counts placements examined, skipped ones included, so fewer than blocksPerTick
        // may be placed.
        for (int i = 0; i < blocksPerTick && next < pending.size(); i++) {
            Placement placement = pending.get(next);
            BlockPos pos = placement.pos();
            // Out-of-world positions count as occupied and are skipped without reading a block
            // state.
            boolean free = level.isInWorldBounds(pos) && level.getBlockState(pos).canBeReplaced();
            Item kind = placement.state().getBlock().asItem();
            // The ledger is only asked about free positions, so occupied ones are passed over even
            // when materials run out.
            if (free && !ledger.has(kind)) {
                // Out of materials: leave this placement as the next one.
                waitingForMaterials = true;
                // next is not advanced. Blocks already placed in this step stay placed.
                break;
            }
            // next is advanced before setBlock, so a refused placement is not retried.
            next++;
            if (!free) {
                skipped++;
                continue;
            }
            if (level.setBlock(pos, placement.state(), Block.UPDATE_ALL)) {
                placed.add(pos);
                done++;
                // Materials are taken only after setBlock succeeded, so refused placements cost
                // nothing.
                ledger.take(kind);
            } else {
                // setBlock refused the placement; count it as skipped.
                skipped++;
            }
        }
        return done;
    }

    /** Whether the last step stopped because the ledger ran out of materials. */
    public boolean isWaitingForMaterials() {
        return waitingForMaterials;
    }

    /** Number of placements in the worklist. */
    public int totalCount() {
        return pending.size();
    }

    public boolean isDone() {
        // An empty worklist is done from the start.
        return next >= pending.size();
    }

    public int remainingCount() {
        // This includes a placement that is currently waiting for materials.
        return pending.size() - next;
    }

    /** Number of cells successfully placed so far (excludes skipped). */
    public int placedCount() {
        return placed.size();
    }

    /** Number of cells skipped because the position was not replaceable or the placement was refused. */
    public int skippedCount() {
        return skipped;
    }

    /** An immutable copy of the positions placed so far. */
    public List<BlockPos> placedPositions() {
        return List.copyOf(placed);
    }
}
