/*
 * Hooks client screen registration onto the mod event bus so the maze generator menu opens a
 * MazeGeneratorScreen.
 */
package dev.caleb.mazes.client;

import dev.caleb.mazes.block.MazeGeneratorScreen;
import dev.caleb.mazes.block.MazesBlocks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client-only wiring. */
public final class MazesClient {

    private MazesClient() {}

    public static void register(IEventBus modBus) {
        modBus.addListener(MazesClient::registerScreens);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // The factory runs once per opened menu, building a fresh screen from the menu, player
        // inventory and title.
        event.register(
                MazesBlocks.MAZE_GENERATOR_MENU.get(),
                (menu, inventory, title) -> new MazeGeneratorScreen(menu, inventory, title));
    }
}
