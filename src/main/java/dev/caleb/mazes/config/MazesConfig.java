/*
 * Builds a config spec when the class loads, with a "limits" section and a "building" section.
 * Each entry is an integer held to a fixed inclusive range, with its default taken from
 * MazeSettings or MazeBuilder. limits() packs the five limit values into a new MazeLimits on each
 * call, and blocksPerTick() reads the build rate.
 */
package dev.caleb.mazes.config;

import dev.caleb.mazes.build.MazeBuilder;
import dev.caleb.mazes.maze.MazeLimits;
import dev.caleb.mazes.maze.MazeSettings;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Limits on maze generator settings and the build speed. */
public final class MazesConfig {

    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.IntValue MAX_CELLS;
    private static final ModConfigSpec.IntValue MAX_WALL_HEIGHT;
    private static final ModConfigSpec.IntValue MAX_CORRIDOR_WIDTH;
    private static final ModConfigSpec.IntValue MAX_WALL_THICKNESS;
    private static final ModConfigSpec.IntValue MAX_ENTRANCES;
    private static final ModConfigSpec.IntValue BLOCKS_PER_TICK;

    static {
        // Each push opens a section and the matching pop closes it, so a missing pop would nest
        // the following entries inside the wrong section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment(
                        "Ceilings on what a maze generator may be set to.",
                        "Lowering one does not change generators that already exist until they are edited,",
                        "and a generator over the limit keeps building what it was set to until then.")
                .push("limits");

        // The bounds are inclusive, so a value read from the file outside 1 to 1024 is corrected
        // back to the default.
        MAX_CELLS = b.comment("Largest maze side, in cells. Cost grows with the square of this.")
                .defineInRange("max_cells", MazeSettings.MAX_CELLS, 1, 1024);
        MAX_WALL_HEIGHT = b.comment("Tallest walls.")
                .defineInRange("max_wall_height", MazeSettings.MAX_WALL_HEIGHT, 1, 256);
        MAX_CORRIDOR_WIDTH = b.comment("Widest corridors.")
                .defineInRange("max_corridor_width", MazeSettings.MAX_CORRIDOR_WIDTH, 1, 32);
        MAX_WALL_THICKNESS = b.comment("Thickest walls.")
                .defineInRange("max_wall_thickness", MazeSettings.MAX_WALL_THICKNESS, 1, 32);
        // The lower bound is 0, unlike the other limits, so a server can allow no doorways at all.
        MAX_ENTRANCES = b.comment("Most doorways through the outer wall.")
                .defineInRange("max_entrances", MazeSettings.MAX_ENTRANCES, 0, 64);
        b.pop();

        b.comment("How fast a maze is built.").push("building");
        // The minimum of 1 keeps the rate positive for every generator.
        BLOCKS_PER_TICK = b.comment(
                        "Blocks placed per tick, per generator.",
                        "The default finishes a default maze in about a second. Lower it if several",
                        "generators building at once is causing lag.")
                .defineInRange("blocks_per_tick", MazeBuilder.DEFAULT_BLOCKS_PER_TICK, 1, 100_000);
        b.pop();

        // build() runs last so that every entry defined above is part of the spec.
        SPEC = b.build();
    }

    private MazesConfig() {}

    public static MazeLimits limits() {
        // A new MazeLimits is built on each call, in the order cells, wall height, corridor width,
        // wall thickness and entrances.
        return new MazeLimits(
                MAX_CELLS.getAsInt(),
                MAX_WALL_HEIGHT.getAsInt(),
                MAX_CORRIDOR_WIDTH.getAsInt(),
                MAX_WALL_THICKNESS.getAsInt(),
                MAX_ENTRANCES.getAsInt());
    }

    public static int blocksPerTick() {
        return BLOCKS_PER_TICK.getAsInt();
    }
}
