package dev.caleb.mazes.build;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * A {@link MaterialLedger} backed by real inventories: an item handler of its
 * own plus any adjacent {@link Container}s.
 *
 * <p>Counting and removal look at the own handler first, then the adjacent
 * containers in list order, so a mixed stock (some in the handler, some in a
 * container) is consumed in one pass.
 */
public final class ContainerLedger implements MaterialLedger {

    private final IItemHandler own;
    private final List<Container> adjacent;

    /**
     * @param own      the ledger's own item handler
     * @param adjacent the adjacent containers; the list is copied
     */
    public ContainerLedger(IItemHandler own, List<Container> adjacent) {
        this.own = own;
        // List.copyOf rejects null containers, and later changes to the caller's list do not reach
        // this ledger.
        this.adjacent = List.copyOf(adjacent);
    }

    /** Everything of {@code item} in the own handler and the adjacent containers. */
    public int count(Item item) {
        int total = 0;
        for (int s = 0; s < own.getSlots(); s++) {
            ItemStack slot = own.getStackInSlot(s);
            if (slot.is(item)) {
                total += slot.getCount();
            }
        }
        for (Container container : adjacent) {
            for (int s = 0; s < container.getContainerSize(); s++) {
                ItemStack slot = container.getItem(s);
                if (slot.is(item)) {
                    total += slot.getCount();
                }
            }
        }
        return total;
    }

    @Override
    public boolean has(Item item) {
        for (int s = 0; s < own.getSlots(); s++) {
            if (own.getStackInSlot(s).is(item)) {
                return true;
            }
        }
        for (Container container : adjacent) {
            for (int s = 0; s < container.getContainerSize(); s++) {
                if (container.getItem(s).is(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void take(Item item) {
        // The count returned by the two-argument form is dropped here. MazeBuilder only calls this
        // after has() returned true for the same item.
        take(item, 1);
    }

    /**
     * Remove up to {@code want} of {@code item} and return how many were
     * actually removed. Takes from the own handler first, then the adjacent
     * containers in list order, so a mixed stock is consumed in one pass.
     */
    public int take(Item item, int want) {
        int remaining = want;
        for (int s = 0; s < own.getSlots() && remaining > 0; s++) {
            if (own.getStackInSlot(s).is(item)) {
                // extractItem may hand back fewer than asked, for example when the slot holds
                // less. Only the real count is subtracted, and the loop moves on to the next slot.
                remaining -= own.extractItem(s, remaining, false).getCount();
            }
        }
        for (Container container : adjacent) {
            if (remaining <= 0) {
                break;
            }
            boolean dirty = false;
            for (int s = 0; s < container.getContainerSize() && remaining > 0; s++) {
                ItemStack slot = container.getItem(s);
                if (slot.is(item)) {
                    // Capped at what the slot holds, and reduced by what removeItem actually
                    // returned.
                    remaining -= container.removeItem(s, Math.min(remaining, slot.getCount())).getCount();
                    dirty = true;
                }
            }
            // setChanged runs at most once per container, and only when something was removed from
            // it.
            if (dirty) {
                container.setChanged();
            }
        }
        // This is less than want when stock runs short. A want of zero or less touches nothing and
        // returns 0.
        return want - remaining;
    }
}
