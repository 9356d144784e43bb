// The example session: the host's part of one player's visit, and no more. It loads the mod through
// the stand-in, places a generator on a stone floor, opens it, types a size, paints a rectangle out of
// the plan, feeds it cobblestone, presses Build, ticks until the walls stand, and prints what was
// built, what the player was told and where the screen's PNG went. Not the product; see README.
package standin;

import java.nio.file.Path;

import dev.caleb.mazes.block.MazeGeneratorBlock;
import dev.caleb.mazes.block.MazeGeneratorBlockEntity;
import dev.caleb.mazes.block.MazeGeneratorScreen;
import dev.caleb.mazes.block.MazesBlocks;
import dev.caleb.mazes.build.MazeBuilder;
import dev.caleb.mazes.maze.MazeLayout;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class ExampleSession {
    private ExampleSession() {}

    /** Arguments: the width and the length to type, in cells (12 and 9 if not given). */
    public static void main(String[] args) {
        String width = args.length > 0 ? args[0] : "12";
        String length = args.length > 1 ? args[1] : "9";

        World world = new World(2026L);
        for (int x = -40; x <= 40; x++) {
            for (int z = -80; z <= 8; z++) {
                world.server.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        world.placePlayer(0.5, 64, 2.5, Direction.NORTH, false);
        world.serverPlayer.getInventory().setItem(0, new ItemStack(MazesBlocks.MAZE_GENERATOR_ITEM, 1));
        world.serverPlayer.getInventory().setItem(1, new ItemStack(Items.COBBLESTONE, 64));

        BlockPos generatorPos = new BlockPos(0, 64, 0);
        world.place(generatorPos);
        BlockPos chestPos = generatorPos.relative(Direction.EAST);
        world.serverPlayer.getInventory().setItem(0, new ItemStack(Items.CHEST, 1));
        world.place(chestPos);
        ChestBlockEntity chest = (ChestBlockEntity) world.server.getBlockEntity(chestPos);
        for (int slot = 0; slot < 20; slot++) chest.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));

        world.use(generatorPos);
        world.tick();
        var screen = world.screen();
        var boxes = screen.widgets().stream().filter(w -> w instanceof EditBox).toList();
        typeInto(world, boxes.get(0), width);
        typeInto(world, boxes.get(1), length);
        world.tick(2);

        // Shift-click the cobblestone in the hotbar into the generator: its first slot picks the wall.
        MazeGeneratorScreen generatorScreen = (MazeGeneratorScreen) screen;
        Slot cobblestone = generatorScreen.getMenu().slots.get(MazeGeneratorBlockEntity.INVENTORY_SIZE + 27 + 1);
        world.shiftClick(generatorScreen.getGuiLeft() + cobblestone.x + 8, generatorScreen.getGuiTop() + cobblestone.y + 8);
        world.tick(2);

        // Drag a small rectangle across the middle of the preview (frame at panel x 176, y 16, 128 wide).
        world.click(world.widget("Rectangle"));
        int frameX = generatorScreen.getGuiLeft() + 176;
        int frameY = generatorScreen.getGuiTop() + 16;
        world.drag(frameX + 56, frameY + 56, frameX + 64, frameY + 62, frameX + 70, frameY + 68);
        world.tick(2);
        Path png = world.saveScreen(Host.gameDir().resolve("screenshots").resolve("maze_generator.png"), 2);

        world.click(world.widget("Build"));
        MazeGeneratorBlockEntity generator = (MazeGeneratorBlockEntity) world.server.getBlockEntity(generatorPos);
        for (int ticks = 0; ticks < 2 || generator.isBuilding(); ticks++) world.tick();

        MazeLayout layout = generator.plannedLayout();
        Direction facing = generator.getBlockState().getValue(MazeGeneratorBlock.FACING);
        StringBuilder built = new StringBuilder();
        for (int v = 0; v < layout.blockDepth(); v++) {
            for (int u = 0; u < layout.blockWidth(); u++) {
                BlockPos base = MazeBuilder.blockPos(generatorPos, facing, layout.blockWidth(), u, v);
                built.append(world.server.getBlockState(base).is(Blocks.COBBLESTONE) ? '#'
                        : layout.at(u, v) == MazeLayout.Cell.UNTOUCHED ? '.' : ' ');
            }
            built.append('\n');
        }
        int chestLeft = 0;
        for (int slot = 0; slot < chest.getContainerSize(); slot++) chestLeft += chest.getItem(slot).getCount();

        System.out.println("Maze generator at " + generatorPos + " facing " + facing + ", " + generator.settings().cellsWidth()
                + " by " + generator.settings().cellsLength() + " cells, " + generator.shape().removedCount()
                + " painted out, seed " + generator.seed());
        System.out.println("Built course (one character a block, # cobblestone wall):");
        System.out.print(built);
        System.out.println("Matches the planned layout: " + built.toString().equals(layout.render()));
        System.out.println("Cobblestone left in the chest: " + chestLeft + " of 1280");
        System.out.println("The player was told:");
        world.serverPlayer.messages.forEach(message -> System.out.println("  " + message));
        System.out.println("Screen saved to " + png.toAbsolutePath());
    }

    /** Clicks a box, erases it and types the text. */
    private static void typeInto(World world, AbstractWidget box, String text) {
        world.click(box);
        world.type("\b\b\b" + text);
    }
}
