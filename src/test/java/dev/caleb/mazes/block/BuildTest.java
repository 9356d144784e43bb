/*
 * Runs real builds on the server through the Build action payload and compares the placed
 * cobblestone with the planned layout. It covers the per-tick block budget, set by writing a
 * config file and reloading, materials drawn first from the generator's slots and then from a
 * chest beside it, each refusal message and the rule that a refusal places nothing, the pause when
 * materials run out and the resume when they return, and the inventory offered to hoppers. The
 * config file is deleted after every test, so later tests get the default budget.
 */
package dev.caleb.mazes.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.caleb.mazes.Visit;
import dev.caleb.mazes.build.MazeBuilder;
import dev.caleb.mazes.maze.MazeAlgorithmType;
import dev.caleb.mazes.maze.MazeLayout;
import dev.caleb.mazes.maze.MazeSettings;
import dev.caleb.mazes.network.MazeAction;
import dev.caleb.mazes.network.MazeActionPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class BuildTest {
    private static final Path CONFIG = Host.gameDir().resolve("config/mazes-common.toml");
    private static final BlockState COBBLE = Blocks.COBBLESTONE.defaultBlockState();

    @AfterEach
    void restoreConfig() throws Exception {
        // Deleting the file and reloading puts blocks_per_tick back to its default, so one test's
        // budget never reaches the next.
        Files.deleteIfExists(CONFIG);
        Host.reloadConfigs();
    }

    private static void blocksPerTick(int n) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Only blocks_per_tick in the building section is written; every other setting keeps its
        // default.
        Files.writeString(CONFIG, "[building]\nblocks_per_tick = " + n + "\n");
        Host.reloadConfigs();
    }

    /** Presses Build and ticks; returns the player's last message. */
    private static String build(Visit visit) {
        PacketDistributor.sendToServer(new MazeActionPayload(Visit.GENERATOR, MazeAction.BUILD));
        visit.world.tick();
        List<String> messages = visit.world.serverPlayer.messages;
        // Only the newest message is returned, so the caller sees the answer to this press and not
        // an earlier one.
        return messages.get(messages.size() - 1);
    }

    private static BlockPos at(MazeLayout layout, int u, int v, int layer) {
        // Maps footprint block (u, v) to a world position for a generator facing north, then
        // raises it by layer blocks.
        return MazeBuilder.blockPos(Visit.GENERATOR, Direction.NORTH, layout.blockWidth(), u, v).above(layer);
    }

    /** The built ground drawn like {@link MazeLayout#render()}: '#' a full cobblestone wall, ' ' air. */
    private static String built(Visit visit, MazeLayout layout, int height) {
        StringBuilder out = new StringBuilder();
        for (int v = 0; v < layout.blockDepth(); v++) {
            for (int u = 0; u < layout.blockWidth(); u++) {
                int walls = 0;
                int air = 0;
                for (int layer = 0; layer < height; layer++) {
                    BlockState state = visit.world.server.getBlockState(at(layout, u, v, layer));
                    walls += state.equals(COBBLE) ? 1 : 0;
                    air += state.isAir() ? 1 : 0;
                }
                // A column reads as wall only if every layer is cobblestone and as passage only if
                // every layer is air; any mix prints '?', so a half-built column shows up as a
                // difference.
                out.append(walls == height ? '#' : air == height ? ' ' : '?');
            }
            out.append('\n');
        }
        return out.toString();
    }

    private static ChestBlockEntity chest(Visit visit, int stacks) {
        // The chest sits on the generator's east side, where the build draws materials from once
        // the slots are empty.
        BlockPos pos = Visit.GENERATOR.relative(Direction.EAST);
        visit.world.server.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) visit.world.server.getBlockEntity(pos);
        for (int i = 0; i < stacks; i++) chest.setItem(i, new ItemStack(Items.COBBLESTONE, 64));
        return chest;
    }

    private static int count(ChestBlockEntity chest) {
        int total = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) total += chest.getItem(i).getCount();
        return total;
    }

    @Test
    void buildsWallsCourseByCourseFromSlotsThenChest() throws Exception {
        blocksPerTick(50);
        Visit visit = new Visit();
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        generator.inventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 64));
        generator.inventory().setStackInSlot(1, new ItemStack(Items.COBBLESTONE, 64));
        ChestBlockEntity chest = chest(visit, 9);
        MazeLayout layout = generator.plannedLayout();
        int height = generator.settings().wallHeight();
        // Every wall column is wallHeight blocks tall, so the cost is wall columns times height.
        int cost = layout.wallCount() * height;
        // The cost must exceed the two slot stacks (128) yet fit in the chest's nine stacks (576),
        // so the build has to reach into the chest and can still finish.
        assertTrue(cost > 128 && cost < 128 + 9 * 64, "cost " + cost);

        assertEquals("Building the maze: " + cost + " blocks to place.", build(visit));
        List<Integer> laid = visit.world.server.blockStates().entrySet().stream()
                .filter(e -> e.getValue().equals(COBBLE)).map(e -> e.getKey().getY()).toList();
        // With a budget of 50 the first tick places exactly 50 blocks, and all of them sit at y
        // 64.
        assertEquals(java.util.Collections.nCopies(50, 64), laid, "50 blocks, all on the first course");
        // Slot 0 went from 64 to 14: the first 50 blocks came out of the first slot and the chest
        // is untouched so far.
        assertEquals(14, generator.inventory().getStackInSlot(0).getCount());
        assertEquals(9 * 64, count(chest));

        // cost / 50 ticks cover the rest at 50 per tick; the two extra ticks allow for the last
        // partial tick and for the build to finish.
        visit.world.tick(cost / 50 + 2);
        assertFalse(generator.isBuilding());
        assertEquals(layout.render(), built(visit, layout, height));
        for (int slot = 0; slot < 9; slot++) assertTrue(generator.inventory().getStackInSlot(slot).isEmpty());
        // The slots gave 128, so the chest paid the remaining cost - 128 out of its 576.
        assertEquals(9 * 64 - (cost - 128), count(chest));
    }

    @Test
    void refusesBadBuildsAndBuildsFreeInCreative() {
        Visit visit = new Visit();
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        MazeLayout layout = generator.plannedLayout();
        int cost = generator.plannedCost();

        // Each refusal is reached by fixing the one before: an empty slot 0, then 10 cobblestone
        // against the full cost, then one stone block in the footprint.
        assertEquals("Put a wall material block in the generator first.", build(visit));
        generator.inventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 10));
        assertEquals("Not enough materials: need " + cost + ", have 10.", build(visit));
        visit.world.server.setBlock(at(layout, 0, 0, 1), Blocks.STONE.defaultBlockState(), 3);
        // One stone block at layer 1 of footprint block (0, 0) is reported as one obstruction.
        assertEquals("Cannot build: 1 blocks are in the way.", build(visit));
        visit.world.server.setBlock(at(layout, 0, 0, 1), Blocks.AIR.defaultBlockState(), 3);
        assertFalse(generator.isBuilding());
        // None of the refused presses took material: slot 0 still holds its 10.
        assertEquals(10, generator.inventory().getStackInSlot(0).getCount());

        // From here the player is in creative, which builds without drawing materials, so the
        // chest's 64 must survive the build.
        visit.world.placePlayer(0.5, 64, 2.5, Direction.NORTH, true);
        generator.inventory().setStackInSlot(0, ItemStack.EMPTY);
        ChestBlockEntity chest = chest(visit, 1);
        assertTrue(generator.paintShape(0, 4, 9, 4));
        // The painted shape divides the maze, and that refusal holds even in creative.
        assertEquals("Cannot build: the painted shape splits the maze into separate parts.", build(visit));
        assertTrue(generator.clearShape());
        // Scanning every block state proves the refused presses placed no cobblestone at all.
        assertFalse(visit.world.server.blockStates().containsValue(COBBLE), "nothing placed while refused");

        assertEquals("Building the maze: " + cost + " blocks to place.", build(visit));
        // A second press while the build runs is refused rather than starting again.
        assertEquals("This maze generator is already building.", build(visit));
        // The default budget is expected to finish the default maze within five ticks.
        visit.world.tick(5);
        assertEquals(layout.render(), built(visit, layout, generator.settings().wallHeight()));
        assertEquals(64, count(chest));
    }

    @Test
    void waitsOutOfMaterialsAndResumesWhenStockReturns() throws Exception {
        blocksPerTick(10);
        Visit visit = new Visit();
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        generator.applySettings(new MazeSettings(4, 4, 1, 1, 1, 0, 2, 0, 50, MazeAlgorithmType.RECURSIVE_BACKTRACKER));
        MazeLayout layout = generator.plannedLayout();
        int cost = generator.plannedCost();
        // These settings give one-block walls and a maze whose cost fits in one stack, which this
        // line checks.
        assertTrue(cost > 15 && cost <= 64, "cost " + cost);
        generator.inventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, cost));

        build(visit);
        // Leaving 15 in slot 0 with a budget of 10 means one tick places 10, the next places 5,
        // and then the build stalls with cost - 15 left.
        generator.inventory().extractItem(0, cost - 15, false);
        visit.world.tick(6);
        assertTrue(generator.isBuilding());
        assertEquals(cost - 15, generator.remainingBlocks());
        String outOf = "The maze generator ran out of materials with " + (cost - 15)
                + " blocks left to place. Add more to continue.";
        // Six ticks give the stall several chances to repeat, yet the out-of-materials message
        // appears exactly once.
        assertEquals(List.of(outOf),
                visit.world.serverPlayer.messages.stream().filter(m -> m.contains("ran out")).toList());

        generator.inventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 64));
        // Refilling slot 0 resumes the same build; cost / 10 + 2 ticks cover what is left at 10
        // per tick.
        visit.world.tick(cost / 10 + 2);
        assertFalse(generator.isBuilding());
        assertEquals(layout.render(), built(visit, layout, 1));
        // The resumed build took exactly the cost - 15 still owed out of the new 64.
        assertEquals(64 - (cost - 15), generator.inventory().getStackInSlot(0).getCount());
    }

    @Test
    void exposesInventoryToHoppersRefusingNonBlocks() {
        Visit visit = new Visit();
        MazeGeneratorBlockEntity generator = visit.place(Direction.NORTH);
        // The same inventory object is offered with no side and on the up, down and east faces.
        for (Direction side : new Direction[] {null, Direction.UP, Direction.DOWN, Direction.EAST}) {
            IItemHandler handler = visit.world.server.getCapability(Capabilities.ItemHandler.BLOCK, Visit.GENERATOR, side);
            assertSame(generator.inventory(), handler, "side " + side);
        }
        IItemHandler handler = visit.world.server.getCapability(Capabilities.ItemHandler.BLOCK, Visit.GENERATOR, Direction.WEST);
        // An empty remainder means all 64 cobblestone went in.
        assertTrue(handler.insertItem(0, new ItemStack(Items.COBBLESTONE, 64), false).isEmpty());
        assertEquals(64, generator.inventory().getStackInSlot(0).getCount());
        ItemStack stick = new ItemStack(Items.STICK, 3);
        // A stick is not a block, so insertion hands back the very same stack at its full count
        // and slot 1 stays empty.
        assertSame(stick, handler.insertItem(1, stick, false));
        assertEquals(3, stick.getCount());
        assertTrue(generator.inventory().getStackInSlot(1).isEmpty());
    }
}
