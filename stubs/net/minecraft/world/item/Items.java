// Stand-in for the host (Minecraft): the host's own items. Not the product; see README.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * AIR is a plain Item here; Minecraft's is an AirItem for the air block.
     */
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item STICK = new Item(new Item.Properties());
    public static final Item STONE = new BlockItem(Blocks.STONE, new Item.Properties());
    public static final Item DIRT = new BlockItem(Blocks.DIRT, new Item.Properties());
    public static final Item GRASS_BLOCK = new BlockItem(Blocks.GRASS_BLOCK, new Item.Properties());
    public static final Item COBBLESTONE = new BlockItem(Blocks.COBBLESTONE, new Item.Properties());
    public static final Item SHORT_GRASS = new BlockItem(Blocks.SHORT_GRASS, new Item.Properties());
    public static final Item CHEST = new BlockItem(Blocks.CHEST, new Item.Properties());

    private Items() {}
}
