// Stand-in for the host (NeoForge): a menu slot over an item handler's slot, which decides what it accepts. Not the product; see README.
package net.neoforged.neoforge.items;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(null, index, x, y);
        this.itemHandler = itemHandler;
    }

    @Override
    public ItemStack getItem() {
        return itemHandler.getStackInSlot(getContainerSlot());
    }

    @Override
    public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(getContainerSlot(), stack);
    }

    @Override
    public ItemStack remove(int amount) {
        return itemHandler.extractItem(getContainerSlot(), amount, false);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(getContainerSlot(), stack);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // This is a plain minimum here; NeoForge's version finds the limit by simulating an insert
        // of a full stack into the slot.
        return Math.min(itemHandler.getSlotLimit(getContainerSlot()), stack.getMaxStackSize());
    }

    @Override
    public void setChanged() {
    }
}
