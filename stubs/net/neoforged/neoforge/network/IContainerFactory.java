// Stand-in for the host (NeoForge): makes a client menu from the server's extra data. Not the product; see README.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    T create(int windowId, Inventory playerInventory, RegistryFriendlyByteBuf extraData);
}
