// Stand-in for the host (Minecraft): a block. Not the product; see README.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds a single state with each property at its first value, whereas the host builds a state for
 * every combination of values.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
        createBlockStateDefinition(builder);
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        builder.properties().forEach(property -> first.put(property, property.getPossibleValues().get(0)));
        stateDefinition = new StateDefinition<>(new BlockState(this, first));
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** Drops a stack into the world at {@code pos}. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Records the drop in the level's list, whereas the host spawns an item entity and checks
        // the block-drop game rule.
        if (!level.isClientSide && !stack.isEmpty()) {
            level.drops.add(new Level.Drop(pos, stack.copy()));
        }
    }

    @Override
    public String toString() {
        return "Block{" + asItem() + "}";
    }
}
