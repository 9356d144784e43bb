package dev.caleb.mazes.maze;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The whole pipeline: apply the shape, carve with the algorithm, optionally remove dead ends,
 * choose entrances.
 */
public final class MazeGenerator {

    private MazeGenerator() {}

    public static MazeGrid generate(MazeAlgorithm algorithm, MazeParams params) {
        return generate(algorithm, params, MazeShape.none(params.width(), params.height()));
    }

    public static MazeGrid generate(MazeAlgorithm algorithm, MazeParams params, MazeShape shape) {
        Objects.requireNonNull(algorithm, "algorithm");
        Objects.requireNonNull(params, "params");
        Objects.requireNonNull(shape, "shape");

        MazeGrid grid = new MazeGrid(params.width(), params.height());
        // The shape is applied before carving, so algorithms only see the maze cells the shape
        // kept.
        shape.applyTo(grid);
        // One seeded source for everything random keeps the result reproducible from the seed
        MazeRandom random = new MazeRandom(params.seed());

        algorithm.carve(grid, params, random);
        // A loop chance of zero skips the pass and draws nothing from random. Reordering these
        // steps changes the maze produced from a given seed.
        if (params.loopChance() > 0.0) {
            grid.removeDeadEnds(params.loopChance(), random);
        }
        if (params.entrances() > 0) {
            placeEntrances(grid, params.entrances(), random);
        }
        return grid;
    }

    /**
     * Picks randomly among the faces of maze cells that border no other maze cell, preferring
     * one door per side before doubling up on a side.
     */
    private static void placeEntrances(MazeGrid grid, int requested, MazeRandom random) {
        List<Entrance> candidates = new ArrayList<>();
        // A cell gets one candidate for each side facing no maze cell, so a corner cell can appear
        // twice.
        for (int y = 0; y < grid.height(); y++) {
            for (int x = 0; x < grid.width(); x++) {
                if (!grid.isMazeCell(x, y)) {
                    continue;
                }
                for (Direction side : Direction.VALUES) {
                    if (!grid.isMazeCell(x + side.dx(), y + side.dy())) {
                        candidates.add(new Entrance(x, y, side));
                    }
                }
            }
        }

        // If more entrances are requested than there are outer faces, every face gets one.
        int target = Math.min(requested, candidates.size());
        random.shuffle(candidates);
        Set<Direction> usedSides = EnumSet.noneOf(Direction.class);
        List<Entrance> leftover = new ArrayList<>();
        int placed = 0;
        // First pass prefers a side that has no door yet
        for (Entrance entrance : candidates) {
            if (placed >= target) {
                break;
            }
            // EnumSet.add returns false when that side already has a door, which sends the
            // candidate to the second pass.
            if (usedSides.add(entrance.side())) {
                grid.addEntrance(entrance);
                placed++;
            } else {
                leftover.add(entrance);
            }
        }
        // The leftovers keep their shuffled order, so extra doors on a used side are still chosen
        // at random.
        for (Entrance entrance : leftover) {
            if (placed >= target) {
                break;
            }
            grid.addEntrance(entrance);
            placed++;
        }
    }
}
