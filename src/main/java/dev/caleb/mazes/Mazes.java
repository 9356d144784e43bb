package dev.caleb.mazes;

import dev.caleb.mazes.block.MazesBlocks;
import dev.caleb.mazes.client.MazesClient;
import dev.caleb.mazes.config.MazesConfig;
import dev.caleb.mazes.network.MazesNetwork;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Common entry point of the mod. The constructor receives the mod event bus
 * and the mod container, which is all we need to wire blocks, block entities,
 * menus, configs and (client-side) listeners.
 */
@Mod(Mazes.MOD_ID)
public final class Mazes {
    public static final String MOD_ID = "mazes";

    public Mazes(IEventBus modBus, ModContainer container) {
        // Common registrations: blocks, items, block entity, menu types, capabilities.
        MazesBlocks.register(modBus);
        // Capabilities have their own mod-bus event. It fires after registries are filled, so the
        // block entity type can be read there.
        modBus.addListener(MazesBlocks::registerCapabilities);

        // Put the block item in the building-blocks creative tab.
        modBus.addListener(Mazes::addCreativeTabItems);

        // Network payloads.
        modBus.addListener(MazesNetwork::register);

        // Server-tunable limits.
        container.registerConfig(ModConfig.Type.COMMON, MazesConfig.SPEC);

        // Client-only setup. The dist check avoids loading client-only classes
        // on dedicated servers.
        if (FMLEnvironment.dist.isClient()) {
            MazesClient.register(modBus);
        }
    }

    /**
     * This event fires once per creative tab. The key check keeps the item out of every tab except
     * building blocks.
     */
    private static void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
            event.accept(MazesBlocks.MAZE_GENERATOR_ITEM);
        }
    }
}
