// Stand-in for the host (Minecraft): one side's world of block states and block entities. Not the product; see README.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter {
    /** An item stack dropped into the world. */
    public record Drop(BlockPos pos, ItemStack stack) {
    }

    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    public final boolean isClientSide;
    public final RandomSource random;
    /** What was dropped into this level, in order. */
    public final List<Drop> drops = new ArrayList<>();

    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();

    protected Level(boolean isClientSide, long seed) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight()
                && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Sets a block. A different block first gets its removal hook, then loses its block entity;
     * a block that has one gets a new block entity, which loads once the change is sent on.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (!isInWorldBounds(pos) || old.equals(state)) return false;
        if (!old.is(state.getBlock())) {
            old.getBlock().removed(old, this, pos, state);
            removeBlockEntity(pos);
        }
        states.put(pos, state);
        BlockEntity created = null;
        if (getBlockEntity(pos) != null) {
            getBlockEntity(pos).setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            created = entityBlock.newBlockEntity(pos, state);
            setBlockEntity(created);
        }
        blockChanged(pos, state, flags);
        if (created != null) created.onLoad();
        return true;
    }

    /** Puts a saved block back, its block entity made from its saved tag, as a chunk load does. */
    public void loadBlock(BlockPos pos, BlockState state, CompoundTag blockEntityTag) {
        states.put(pos, state);
        BlockEntity loaded = blockEntityTag == null ? null : BlockEntity.loadStatic(pos, state, blockEntityTag, registryAccess());
        if (loaded != null) setBlockEntity(loaded);
        blockChanged(pos, state, Block.UPDATE_CLIENTS);
        if (loaded != null) loaded.onLoad();
    }

    /** Adds a block entity to the level, with the ticker its block asks for. */
    @SuppressWarnings("unchecked")
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        blockEntity.setLevel(this);
        blockEntities.put(pos, blockEntity);
        BlockState state = blockEntity.getBlockState();
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<?> ticker = entityBlock.getTicker(this, state, blockEntity.getType());
            if (ticker != null) tickers.put(pos, (BlockEntityTicker<BlockEntity>) ticker);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        tickers.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    /** Runs every block entity's ticker once. */
    public void tickBlockEntities() {
        new LinkedHashMap<>(tickers).forEach((pos, ticker) -> {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) ticker.tick(this, pos, blockEntity.getBlockState(), blockEntity);
        });
    }

    public Map<BlockPos, BlockState> blockStates() {
        return Map.copyOf(states);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return Map.copyOf(blockEntities);
    }

    /** Called after a block changed; the server side sends it on to the client. */
    protected void blockChanged(BlockPos pos, BlockState state, int flags) {
    }

    /** Asks for the block entity's data to be sent to the clients that see it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? null : capability.getCapability(blockEntity, context);
    }
}
