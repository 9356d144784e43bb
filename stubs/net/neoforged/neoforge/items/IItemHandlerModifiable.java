// Stand-in for the host (NeoForge): an item handler whose slots can be set outright. Not the product; see README.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
