package dev.caleb.mazes;

import dev.caleb.mazes.block.MazeGeneratorBlockEntity;
import dev.caleb.mazes.block.MazeGeneratorScreen;
import dev.caleb.mazes.block.MazesBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import standin.World;

/** A test's visit: a fresh world with a stone floor at y 63 and a survival player standing on it. */
public final class Visit {
    public static final BlockPos GENERATOR = new BlockPos(0, 64, 0);

    public final World world = new World(1L);

    public Visit() {
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                world.server.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        world.placePlayer(0.5, 64, 2.5, Direction.NORTH, false);
        world.tick();
    }

    /** Places a generator at {@link #GENERATOR} from the player's hand, the player looking {@code facing}. */
    public MazeGeneratorBlockEntity place(Direction facing) {
        world.placePlayer(0.5, 64, 2.5, facing, world.serverPlayer.isCreative());
        world.serverPlayer.getInventory().setItem(0, new ItemStack(MazesBlocks.MAZE_GENERATOR_ITEM, 1));
        world.place(GENERATOR);
        world.tick();
        return generator();
    }

    /** The server's generator block entity. */
    public MazeGeneratorBlockEntity generator() {
        return (MazeGeneratorBlockEntity) world.server.getBlockEntity(GENERATOR);
    }

    /** The client's copy of it. */
    public MazeGeneratorBlockEntity clientGenerator() {
        return (MazeGeneratorBlockEntity) world.client.getBlockEntity(GENERATOR);
    }

    /** Right-clicks the generator and lets both sides take their turn, so the screen is open. */
    public MazeGeneratorScreen open() {
        world.use(GENERATOR);
        world.tick(2);
        return (MazeGeneratorScreen) world.screen();
    }
}
