/*
 * Tests the generator block as a player meets it. Placing it takes the look direction and gives
 * the client the server's seed. Opening it shows a menu whose slots stay clear of the preview and
 * buttons, and shift-clicks move cobblestone in and out while a stick is kept out. Walking away
 * closes the menu, and breaking the block drops its contents and removes the block entity on both
 * sides.
 */
package dev.caleb.mazes.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.caleb.mazes.Visit;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.World;

class GeneratorBlockTest {

    @Test
    void placingFacesTheLookAndRollsTheSeedOnTheServer() {
        Visit visit = new Visit();
        MazeGeneratorBlockEntity generator = visit.place(Direction.EAST);

        assertEquals(Direction.EAST, visit.world.server.getBlockState(Visit.GENERATOR).getValue(MazeGeneratorBlock.FACING));
        assertNotEquals(0L, generator.seed());
        // The client copy must carry the server's seed so both sides plan the same maze.
        assertEquals(generator.seed(), visit.clientGenerator().seed());

        // Breaking and placing again at the same spot checks that a fresh placement takes the new
        // look direction.
        visit.world.breakBlock(Visit.GENERATOR);
        visit.place(Direction.SOUTH);
        assertEquals(Direction.SOUTH, visit.world.server.getBlockState(Visit.GENERATOR).getValue(MazeGeneratorBlock.FACING));
    }

    @Test
    void openingShowsTheMenuWhoseSlotsMoveOnlyBlocksAndCloseWhenFar() {
        Visit visit = new Visit();
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        MazeGeneratorScreen screen = visit.open();
        World world = visit.world;

        MazeGeneratorMenu menu = assertInstanceOf(MazeGeneratorMenu.class, world.serverPlayer.containerMenu);
        assertSame(generator, menu.generator());
        assertSame(visit.clientGenerator(), screen.getMenu().generator());
        // 45 slots: nine generator slots, then 27 inventory slots and 9 hotbar slots.
        assertEquals(45, screen.getMenu().slots.size());
        for (Slot slot : screen.getMenu().slots) {
            // The preview is the 128 by 128 square at (176, 16) in panel coordinates; widget
            // positions are brought into the same coordinates by subtracting the GUI's left and
            // top.
            assertFalse(overlaps(slot, 176, 16, 128, 128), "slot " + slot.index + " over the preview");
            for (AbstractWidget w : screen.widgets()) {
                assertFalse(overlaps(slot, w.getX() - screen.getGuiLeft(), w.getY() - screen.getGuiTop(), w.getWidth(), w.getHeight()),
                        "slot " + slot.index + " under " + w.getMessage().getString());
            }
        }

        Inventory inventory = world.serverPlayer.getInventory();
        inventory.setItem(0, new ItemStack(Items.COBBLESTONE, 64));
        // Menu slot 36 is the first hotbar slot, inventory index 0, because the hotbar follows the
        // nine generator slots and 27 inventory slots.
        world.clickSlot(36, ClickType.QUICK_MOVE);
        assertTrue(ItemStack.matches(new ItemStack(Items.COBBLESTONE, 64), generator.inventory().getStackInSlot(0)));
        assertTrue(inventory.getItem(0).isEmpty());
        world.clickSlot(0, ClickType.QUICK_MOVE);
        assertTrue(generator.inventory().getStackInSlot(0).isEmpty());
        // The returned stack may land in any inventory slot, so the cobblestone is summed over all
        // of them.
        assertEquals(64, inventory.items.stream().filter(s -> s.is(Items.COBBLESTONE)).mapToInt(ItemStack::getCount).sum());

        inventory.setItem(0, new ItemStack(Items.STICK, 1));
        world.clickSlot(36, ClickType.QUICK_MOVE);
        // The stick is shift-clicked, then picked up and dropped on generator slot 1; neither
        // route lets it into a generator slot, and it stays on the cursor.
        world.clickSlot(36, ClickType.PICKUP);
        world.clickSlot(1, ClickType.PICKUP);
        for (int i = 0; i < 9; i++) assertTrue(generator.inventory().getStackInSlot(i).isEmpty());
        assertTrue(menu.getCarried().is(Items.STICK));

        // At x 6.5 the player is about 6 blocks from the generator's centre, inside the 8-block
        // reach, so the menu stays; at 10.5 it is about 10 away, and both the menu and the client
        // screen close.
        world.placePlayer(6.5, 64, 0.5, Direction.WEST, false);
        world.tick();
        assertSame(menu, world.serverPlayer.containerMenu);
        world.placePlayer(10.5, 64, 0.5, Direction.WEST, false);
        world.tick();
        assertNull(world.serverPlayer.containerMenu);
        assertNull(world.screen());
    }

    private static boolean overlaps(Slot slot, int x, int y, int width, int height) {
        // Slots are 16 pixels square, and the strict comparisons mean rectangles that only share
        // an edge do not overlap.
        return slot.x < x + width && x < slot.x + 16 && slot.y < y + height && y < slot.y + 16;
    }

    @Test
    void breakingDropsTheContentsAndRemovesTheBlockEntity() {
        Visit visit = new Visit();
        visit.place(Direction.NORTH).inventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 40));

        visit.world.breakBlock(Visit.GENERATOR);
        visit.world.tick();

        // Exactly one drop: the 40 cobblestone as a single stack at the generator's position.
        assertEquals(1, visit.world.server.drops.size());
        Level.Drop drop = visit.world.server.drops.get(0);
        assertEquals(Visit.GENERATOR, drop.pos());
        assertTrue(ItemStack.matches(new ItemStack(Items.COBBLESTONE, 40), drop.stack()));
        assertNull(visit.generator());
        assertNull(visit.clientGenerator());
    }
}
