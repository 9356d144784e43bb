/*
 * Works the open generator screen through simulated clicks, typing and drags, then checks
 * settings, shape and seed on both the server and the client block entity. Each test gets a fresh
 * visit from the field initialisers. The pixel helper turns a footprint block into a screen point
 * inside the preview, so tests can click and drag on the maze and read colours from a saved
 * screenshot. One test also follows the synced build status during a creative build.
 */
package dev.caleb.mazes.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.caleb.mazes.Visit;
import dev.caleb.mazes.build.MazeBuilder;
import dev.caleb.mazes.maze.MazeAlgorithmType;
import dev.caleb.mazes.maze.MazeLayout;
import dev.caleb.mazes.maze.MazeSettings;
import dev.caleb.mazes.maze.MazeShape;
import dev.caleb.mazes.network.MazeAction;
import dev.caleb.mazes.network.MazeActionPayload;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.World;

class GeneratorScreenTest {
    private final Visit visit = new Visit();
    private final World world = visit.world;

    /** The open screen's i-th number box: width, length, height, then the advanced pane's. */
    private EditBox box(int i) {
        // Boxes are counted in screen widget order, so index 3 exists only once the advanced pane
        // is open.
        return (EditBox) world.screen().widgets().stream().filter(EditBox.class::isInstance).toList().get(i);
    }

    /** The GUI pixel in the middle of footprint block (u, v) in the preview. */
    private int[] pixel(int u, int v) {
        // Uses the client's block entity, whose layout the screen draws.
        MazeGeneratorBlockEntity generator = visit.clientGenerator();
        MazeLayout layout = generator.plannedLayout();
        MazeGeneratorScreen.PreviewView view = MazeGeneratorScreen.previewView(generator, layout);
        BlockPos pos = MazeBuilder.blockPos(Visit.GENERATOR, Direction.NORTH, layout.blockWidth(), u, v);
        AbstractWidget refresh = world.widget("Refresh");
        int half = view.scale().pixelsPerBlock() / 2;
        // Refresh's position anchors the panel: the preview origin is 168 pixels right of it and
        // 122 above. The block's world x and z, taken from the view's minimum, are scaled to
        // pixels, and half a block is added to land mid-block.
        return new int[] {refresh.getX() + 168 + view.originX() + view.scale().pixelOf(pos.getX() - view.minX()) + half,
                refresh.getY() - 122 + view.originY() + view.scale().pixelOf(pos.getZ() - view.minZ()) + half};
    }

    private void click(int[] at) {
        world.click(at[0], at[1]);
        world.tick();
    }

    private void drag(int[]... points) {
        world.drag(Arrays.stream(points).flatMapToInt(Arrays::stream).asDoubleStream().toArray());
        world.tick();
    }

    @Test
    void editsTheSettingsThroughTheBoxes() {
        visit.place(Direction.NORTH);
        visit.open();
        EditBox width = box(0);
        world.click(width);
        world.type("\b\b14");
        world.tick();
        // One tick is enough for the new width to reach the server and come back to the client.
        assertEquals(14, visit.generator().settings().cellsWidth());
        assertEquals(14, visit.clientGenerator().settings().cellsWidth());
        assertEquals("14", width.getValue());

        // A one-digit box: erasing "14" would send 1 on the way to empty.
        EditBox height = box(2);
        world.click(height);
        world.type("\b");
        world.tick();
        // An emptied box sends nothing, so the server keeps the default height.
        assertEquals(MazeSettings.defaults().wallHeight(), visit.generator().settings().wallHeight());
        assertEquals("", height.getValue());
        world.click(5, 5);
        world.tick();
        // Clicking away from the emptied box puts the current height back into it.
        assertEquals(Integer.toString(MazeSettings.defaults().wallHeight()), height.getValue());

        world.click(world.widget("Advanced"));
        world.click(box(3));
        world.type("\b2");
        world.tick();
        assertEquals(2, visit.generator().settings().corridorWidth());
        // Pressing the button that reads Backtracker switches the algorithm to growing tree and
        // relabels the button, leaving the corridor width as typed.
        world.click(world.widget("Backtracker"));
        world.tick();
        assertEquals(MazeAlgorithmType.GROWING_TREE, visit.generator().settings().algorithm());
        assertEquals(2, visit.generator().settings().corridorWidth());
        assertNotNull(world.widget("Growing tree"));
    }

    @Test
    void showsBlockedGroundThenWallsInTheMaterialColour() throws IOException {
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        BlockPos corner = MazeBuilder.blockPos(Visit.GENERATOR, Direction.NORTH, generator.plannedLayout().blockWidth(), 0, 0);
        // A stone block in the footprint's corner makes the ground check fail, which disables
        // Build.
        world.server.setBlock(corner, Blocks.STONE.defaultBlockState(), 3);
        world.tick();
        visit.open();
        assertFalse(visit.clientGenerator().groundCheck().isClear());
        assertFalse(world.widget("Build").active);

        world.breakBlock(corner);
        BlockPos ground = MazeBuilder.blockPos(Visit.GENERATOR, Direction.NORTH, generator.plannedLayout().blockWidth(), 1, 1).below();
        // Grass under footprint block (1, 1) gives that passage a colour to test, and nine full
        // stacks cover the cost, so Build becomes active.
        world.server.setBlock(ground, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        for (int slot = 0; slot < 9; slot++) generator.inventory().setStackInSlot(slot, new ItemStack(Items.COBBLESTONE, 64));
        world.tick();
        visit.open();
        assertTrue(world.widget("Build").active);

        BufferedImage image = ImageIO.read(world.saveScreen(Host.gameDir().resolve("generator-screen.png"), 1).toFile());
        int[] wall = pixel(0, 0);
        int[] passage = pixel(1, 1);
        // The wall pixel is compared with a fixed wall colour, the passage pixel with the grass
        // beneath it.
        assertEquals(0xFF707070, image.getRGB(wall[0], wall[1]));
        // Grass 0x7FB238 shaded by 220/255, red still in the high byte.
        assertEquals(0xFF6D9930, image.getRGB(passage[0], passage[1]));
    }

    @Test
    void shapesTheMazeOnThePreview() {
        visit.place(Direction.NORTH);
        visit.open();
        assertFalse(world.widget("Clear shape").active);
        MazeLayout layout = visit.clientGenerator().plannedLayout();
        // A click one row outside the footprint, at v -1, leaves the shape empty.
        click(pixel(layout.blockWidth() / 2, -1));
        assertTrue(visit.generator().shape().isEmpty());
        layout = visit.clientGenerator().plannedLayout();
        // cellAt maps footprint block (5, 7) to the maze cell the click must remove.
        MazeLayout.CellRef cell = layout.cellAt(5, 7);
        click(pixel(5, 7));
        MazeShape shape = visit.generator().shape();
        assertEquals(1, shape.removedCount());
        assertTrue(shape.isRemoved(cell.x(), cell.y()));

        world.click(world.widget("Rectangle"));
        // Dragged past the far corner and back: only the released rectangle is cut.
        drag(pixel(1, 1), pixel(9, 7), pixel(5, 3));
        assertEquals(7, visit.generator().shape().removedCount());
        assertTrue(visit.generator().shape().isRemoved(2, 1));
        // This cut leaves the remaining cells connected, so the maze is not split.
        assertFalse(visit.clientGenerator().shapeSplitsTheMaze());

        world.click(world.widget("Clear shape"));
        world.tick();
        assertTrue(visit.generator().shape().isEmpty());

        // Dragging along row 9 from side to side cuts a band across the maze, which splits it and
        // disables Build.
        drag(pixel(1, 9), pixel(layout.blockWidth() - 2, 9));
        assertTrue(visit.clientGenerator().shapeSplitsTheMaze());
        assertFalse(world.widget("Build").active);
        // The payload is sent directly because the disabled button cannot be pressed, proving the
        // server refuses as well.
        PacketDistributor.sendToServer(new MazeActionPayload(Visit.GENERATOR, MazeAction.BUILD));
        world.tick();
        assertEquals("Cannot build: the painted shape splits the maze into separate parts.",
                world.serverPlayer.messages.get(world.serverPlayer.messages.size() - 1));
    }

    @Test
    void refreshRollsANewSeedForTheSameSettings() {
        visit.place(Direction.NORTH);
        visit.open();
        // Refresh must change only the seed: the client gets the new seed and keeps the default
        // settings.
        long seed = visit.generator().seed();
        world.click(world.widget("Refresh"));
        world.tick();
        assertNotEquals(seed, visit.generator().seed());
        assertEquals(visit.generator().seed(), visit.clientGenerator().seed());
        assertEquals(MazeSettings.defaults(), visit.clientGenerator().settings());
    }

    @Test
    void followsTheStatusOnOpeningAndDuringABuild() {
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        generator.inventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 20));
        BlockPos east = Visit.GENERATOR.relative(Direction.EAST);
        world.server.setBlock(east, Blocks.CHEST.defaultBlockState(), 3);
        ((ChestBlockEntity) world.server.getBlockEntity(east)).setItem(0, new ItemStack(Items.COBBLESTONE, 30));
        generator.applySettings(new MazeSettings(10, 10, 20, 1, 1, 0, 2, 0, 50, MazeAlgorithmType.RECURSIVE_BACKTRACKER));
        world.tick();
        visit.open();
        MazeGeneratorBlockEntity client = visit.clientGenerator();
        // The slot's 20 and the chest's 30 add up to the 50 the client sees as available.
        assertEquals(50, client.syncedAvailableMaterial());
        assertTrue(client.syncedMaterialChosen());

        // Switching to creative lets the build run with far less material than it needs.
        world.placePlayer(0.5, 64, 2.5, Direction.NORTH, true);
        world.tick();
        world.click(world.widget("Build"));
        world.tick();
        List<Integer> remaining = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Each distinct remaining count the client sees while building is recorded once,
            // marking when the status arrived.
            if (client.syncedBuilding() && !remaining.contains(client.syncedRemainingBlocks())) remaining.add(client.syncedRemainingBlocks());
            world.tick();
        }
        // Pressing Build answers at once; then the screen polls on its first tick and every 10th after.
        assertEquals(List.of(4800, 4600, 2600, 600), remaining);
        assertFalse(client.syncedBuilding());
    }
}
