// Stand-in for the host (Minecraft): anything that stands for an item. Not the product; see README.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
