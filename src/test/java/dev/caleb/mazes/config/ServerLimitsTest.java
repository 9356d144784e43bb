/*
 * Checks that the common config file is written with its limits and building keys. Settings a
 * client sends are then clamped by the server to limits reloaded from an edited file, before they
 * are committed and synced back to the client. After each test the file is deleted and configs
 * reloaded, so later tests do not see the edited limits.
 */
package dev.caleb.mazes.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import dev.caleb.mazes.Visit;
import dev.caleb.mazes.block.MazeGeneratorBlockEntity;
import dev.caleb.mazes.maze.MazeSettings;
import dev.caleb.mazes.network.SetMazeSettingsPayload;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class ServerLimitsTest {
    private static final Path FILE = Host.gameDir().resolve("config/mazes-common.toml");

    @AfterEach
    void restoreDefaults() throws Exception {
        Files.deleteIfExists(FILE);
        Host.reloadConfigs();
    }

    @Test
    void clientSettingsAreClampedToTheConfigFile() throws Exception {
        Visit visit = new Visit();
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        // The file is read after the generator is placed, by which point it exists with the
        // default values checked below.
        String text = Files.readString(FILE);
        for (String expected : new String[] {"[limits]", "[building]", "max_cells = 128", "max_wall_height = 32",
                "max_corridor_width = 8", "max_wall_thickness = 8", "max_entrances = 8", "blocks_per_tick = 200"}) {
            assertTrue(text.contains(expected), expected);
        }

        // max_wall_height out of range (1..256): falls back to its default of 32.
        Files.writeString(FILE, text.replace("max_cells = 128", "max_cells = 20")
                .replace("max_wall_height = 32", "max_wall_height = 999"));
        Host.reloadConfigs();

        // Asks for 50 by 30 cells, above the edited maximum of 20. It also asks for a wall height
        // of 40, above the default 32 that applies because 999 was out of range.
        MazeSettings asked = new MazeSettings(50, 30, 40, 1, 1, 0, 2, 0, 50, generator.settings().algorithm());
        PacketDistributor.sendToServer(new SetMazeSettingsPayload(Visit.GENERATOR, asked));
        // The payload is handled during the tick, so the committed settings are read only after
        // it.
        visit.world.tick();

        MazeSettings committed = generator.settings();
        assertEquals(20, committed.cellsWidth());
        assertEquals(20, committed.cellsLength());
        assertEquals(32, committed.wallHeight());
        // The client copy must hold the same clamped values as the server.
        assertEquals(committed, visit.clientGenerator().settings());
    }
}
