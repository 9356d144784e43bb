/*
 * Checks in one test that the mod is fully registered once the host has loaded: the block, its
 * block item and its menu under one id, the block entity type and item-handler capability of a
 * placed generator, the five network payloads with their version and direction, and the creative
 * tab that lists the item. Every registry lookup uses the same mazes:maze_generator id, so a
 * renamed registration fails here.
 */
package dev.caleb.mazes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import dev.caleb.mazes.block.MazeGeneratorBlock;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Network;

class ModLoadTest {

    @Test
    void hostLoadsRegistriesPayloadsCapabilityAndTab() {
        Visit visit = new Visit();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mazes", "maze_generator");

        Block block = BuiltInRegistries.BLOCK.get(id);
        assertInstanceOf(MazeGeneratorBlock.class, block);
        Item item = BuiltInRegistries.ITEM.get(id);
        // assertInstanceOf returns the cast item, so one line checks both that the item is a
        // BlockItem and that it places this exact block.
        assertSame(block, assertInstanceOf(BlockItem.class, item).getBlock());
        assertNotNull(BuiltInRegistries.MENU.get(id));

        var generator = visit.place(Direction.NORTH);
        assertSame(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id), generator.getType());
        // A null side asks for the handler without naming a face, and the result must be the
        // generator's own inventory object, checked by identity.
        assertSame(generator.inventory(), visit.world.server.getCapability(Capabilities.ItemHandler.BLOCK, Visit.GENERATOR, null));

        // True marks a payload sent from client to server; only status travels the other way.
        Map<String, Boolean> toServer = Map.of("set_settings", true, "action", true, "paint_shape", true,
                "request_status", true, "status", false);
        Map<ResourceLocation, Network.Registration> payloads = Network.payloads();
        // Comparing sizes first makes an extra registered payload fail even when every listed one
        // matches.
        assertEquals(toServer.size(), payloads.size());
        toServer.forEach((path, serverBound) -> {
            Network.Registration registration = payloads.get(ResourceLocation.fromNamespaceAndPath("mazes", path));
            assertNotNull(registration, path);
            assertEquals("3", registration.version(), path);
            assertEquals(serverBound, registration.toServer(), path);
        });

        for (var tab : CreativeModeTabs.ALL) {
            // Each tab is checked both ways: the item must be in building blocks and in no other
            // tab.
            assertEquals(tab == CreativeModeTabs.BUILDING_BLOCKS, Host.tabContents(tab).contains(item), tab.toString());
        }
    }
}
