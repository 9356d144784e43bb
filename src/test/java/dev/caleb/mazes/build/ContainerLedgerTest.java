/*
 * Checks that a ledger over a block's own item handler and a list of chests counts items, tests
 * for them and removes them across all of these. Removal empties the own handler's matching slots
 * first and then each chest in list order.
 */
package dev.caleb.mazes.build;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;

class ContainerLedgerTest {

    @Test
    void countsAndTakesOwnHandlerFirstThenContainersInOrder() {
        ItemStackHandler own = new ItemStackHandler(3);
        own.setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 5));
        own.setStackInSlot(1, new ItemStack(Items.STONE, 2));
        own.setStackInSlot(2, new ItemStack(Items.COBBLESTONE, 3));
        ChestBlockEntity first = new ChestBlockEntity(new BlockPos(1, 64, 0), Blocks.CHEST.defaultBlockState());
        first.setItem(0, new ItemStack(Items.STICK, 1));
        first.setItem(4, new ItemStack(Items.COBBLESTONE, 10));
        ChestBlockEntity second = new ChestBlockEntity(new BlockPos(-1, 64, 0), Blocks.CHEST.defaultBlockState());
        second.setItem(26, new ItemStack(Items.COBBLESTONE, 64));
        ContainerLedger ledger = new ContainerLedger(own, List.of(first, second));

        // 82 = 5 + 3 in the own handler, 10 in the first chest and 64 in the second.
        assertEquals(82, ledger.count(Items.COBBLESTONE));
        assertEquals(2, ledger.count(Items.STONE));
        assertTrue(ledger.has(Items.STONE));
        assertTrue(ledger.has(Items.STICK));
        assertFalse(ledger.has(Items.CHEST));

        // Zero and negative requests take nothing and leave the count at 82.
        assertEquals(0, ledger.take(Items.COBBLESTONE, 0));
        assertEquals(0, ledger.take(Items.COBBLESTONE, -4));
        assertEquals(82, ledger.count(Items.COBBLESTONE));

        // Taking 12 drains the own handler's 8 first and then 4 of the first chest's 10. That
        // leaves 6 in the first chest and the second chest untouched.
        assertEquals(12, ledger.take(Items.COBBLESTONE, 12));
        assertTrue(own.getStackInSlot(0).isEmpty());
        assertTrue(own.getStackInSlot(2).isEmpty());
        assertEquals(6, first.getItem(4).getCount());
        assertEquals(64, second.getItem(26).getCount());

        // Asking for 100 returns only the 70 actually left (6 + 64), not the amount requested. The
        // stick in the first chest is not touched.
        assertEquals(70, ledger.take(Items.COBBLESTONE, 100));
        assertEquals(0, ledger.count(Items.COBBLESTONE));
        assertFalse(ledger.has(Items.COBBLESTONE));
        assertEquals(1, first.getItem(0).getCount());
    }
}
