/*
 * Checks that a maze generator's seed, settings, painted shape and planned layout survive a world
 * save and reload, on both the server copy and the client copy. It also checks that the stored
 * cobblestone reloads on the server while the client copy's slot stays empty. A tag in an older
 * layout is then built by hand, with the shape bits under "rooms" and an explicit "seeded" flag.
 * Loading that tag must give the same shape and layout.
 */
package dev.caleb.mazes.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.caleb.mazes.Visit;
import dev.caleb.mazes.maze.MazeAlgorithmType;
import dev.caleb.mazes.maze.MazeSettings;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.World;

class PersistenceTest {
    /**
     * These fixed settings are compared by equality after reload, so every field has to come back
     * exactly.
     */
    private static final MazeSettings SETTINGS =
            new MazeSettings(12, 8, 3, 2, 1, 20, 3, 40, 60, MazeAlgorithmType.KRUSKAL);

    /**
     * Looks up the block entity at the fixed generator position in the level of the chosen side.
     * The cast fails if anything else sits there.
     */
    private static MazeGeneratorBlockEntity generator(World world, boolean client) {
        return (MazeGeneratorBlockEntity) (client ? world.client : world.server).getBlockEntity(Visit.GENERATOR);
    }

    @Test
    void keepsTheDesignAndInventoryAndSyncsOnlyTheDesign() {
        Visit visit = new Visit();
        MazeGeneratorBlockEntity original = visit.place(Direction.NORTH);
        original.setSeed(1234L);
        assertTrue(original.applySettings(SETTINGS));
        assertTrue(original.paintShape(0, 0, 2, 1));
        original.inventory().setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 40));
        // The render is captured before saving, so both reloaded copies are checked against the
        // layout as it was planned from seed, settings and shape.
        String render = original.plannedLayout().render();
        World.Saved saved = visit.world.save();

        World world = World.load(saved, 99L);
        // The tick runs before the client copy is read, and the client copy is then held to the
        // same seed, settings, shape and layout as the server copy.
        world.tick();
        MazeGeneratorBlockEntity loaded = generator(world, false);
        MazeGeneratorBlockEntity client = generator(world, true);
        for (MazeGeneratorBlockEntity copy : List.of(loaded, client)) {
            assertEquals(1234L, copy.seed());
            assertEquals(SETTINGS, copy.settings());
            assertEquals(original.shape(), copy.shape());
            assertEquals(render, copy.plannedLayout().render());
        }
        ItemStack stack = loaded.inventory().getStackInSlot(0);
        assertTrue(stack.is(Items.COBBLESTONE) && stack.getCount() == 40, stack.toString());
        assertTrue(client.inventory().getStackInSlot(0).isEmpty(), "the inventory stays on the server");

        // The legacy tag takes id and position from the saved tag but stores the shape bits under
        // "rooms" instead of "shape".
        CompoundTag tag = saved.blockEntities().get(0);
        CompoundTag legacy = new CompoundTag();
        legacy.putString("id", tag.getString("id"));
        for (String key : List.of("x", "y", "z")) legacy.putInt(key, tag.getInt(key));
        legacy.putLong("seed", tag.getLong("seed"));
        legacy.putBoolean("seeded", true);
        legacy.put("settings", tag.getCompound("settings"));
        legacy.putByteArray("rooms", tag.getByteArray("shape"));
        MazeGeneratorBlockEntity old = generator(World.load(new World.Saved(saved.blocks(), List.of(legacy)), 7L), false);
        assertEquals(original.shape(), old.shape());
        assertEquals(render, old.plannedLayout().render());
    }
}
