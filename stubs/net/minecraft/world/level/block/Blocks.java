// Stand-in for the host (Minecraft): the host's own blocks, with their real properties. Not the product; see README.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

/**
 * Unlike the host, stone and cobblestone here need no correct tool and resist explosions only at
 * their hardness, not 6.0.
 */
public final class Blocks {
    public static final Block AIR = new Block(Properties.of().air());
    public static final Block STONE = new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5f));
    public static final Block DIRT = new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5f).sound(SoundType.GRASS));
    public static final Block GRASS_BLOCK = new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6f).sound(SoundType.GRASS));
    public static final Block COBBLESTONE = new Block(Properties.of().mapColor(MapColor.STONE).strength(2.0f));
    public static final Block SHORT_GRASS = new Block(Properties.of().mapColor(MapColor.PLANT).replaceable().noCollission().sound(SoundType.GRASS));
    public static final Block CHEST = new ChestBlock(Properties.of().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD));

    private Blocks() {}
}
