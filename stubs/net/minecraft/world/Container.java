// Stand-in for the host (Minecraft): an inventory of item slots. Not the product; see README.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    /** Splits up to {@code count} off the slot and returns it. */
    ItemStack removeItem(int slot, int count);

    void setItem(int slot, ItemStack stack);

    void setChanged();
}
