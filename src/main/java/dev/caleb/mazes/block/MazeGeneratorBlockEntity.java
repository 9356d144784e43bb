package dev.caleb.mazes.block;

import dev.caleb.mazes.build.ContainerLedger;
import dev.caleb.mazes.build.GroundCheck;
import dev.caleb.mazes.build.MaterialLedger;
import dev.caleb.mazes.build.MazeBuilder;
import dev.caleb.mazes.config.MazesConfig;
import dev.caleb.mazes.maze.MazeAlgorithmType;
import dev.caleb.mazes.maze.MazeGenerator;
import dev.caleb.mazes.maze.MazeGrid;
import dev.caleb.mazes.maze.MazeLayout;
import dev.caleb.mazes.maze.MazeSettings;
import dev.caleb.mazes.maze.MazeShape;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The maze generator's block entity: inventory, the maze seed, and the current
 * {@link MazeSettings}/{@link MazeShape}. The design (settings + shape + seed)
 * persists to the world so the planned maze stays the same across reloads.
 *
 * <p>The seed is rolled once, when the block entity is first loaded into a
 * server world, and stored alongside the settings. From then on it only
 * changes via {@link #rollSeed()} / {@link #setSeed(long)}; committing new
 * settings does not touch it.
 */
public class MazeGeneratorBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slot 0 picks the wall block. All nine slots are passed to the ledger as stock.
     */
    public static final int INVENTORY_SIZE = 9;
    public static final int WALL_MATERIAL_SLOT = 0;

    private static final String TAG_SEED = "seed";
    private static final String TAG_SEEDED = "seeded";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_SHAPE = "shape";
    /**
     * Read only as a fallback in loadSettings when "shape" is absent. It is never written.
     */
    private static final String TAG_ROOMS = "rooms"; // legacy key for the shape bits
    private static final String TAG_INVENTORY = "inventory";

    /**
     * Any inventory edit, including ones made through the exposed capability, marks the block
     * entity dirty so the chunk is saved.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(INVENTORY_SIZE) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        // Non-block items are refused by every insertion path that honours this check, hoppers and
        // pipes included.
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only block items.
            return stack.getItem() instanceof BlockItem;
        }
    };

    /**
     * Persisted together with seeded, so a real seed of 0 is told apart from a seed that was never
     * rolled.
     */
    private long seed;
    /** Whether {@link #seed} has been rolled yet (persists across reloads). */
    private boolean seeded;

    /** Committed design — drives layout and build. */
    private MazeSettings settings = MazeSettings.defaults();
    /**
     * Starts empty at the default grid size. Later it is resized only when the cell dimensions
     * change.
     */
    private MazeShape shape = MazeShape.none(settings.cellsWidth(), settings.cellsLength());

    /**
     * Filled together in plannedGrid and cleared together in invalidateLayout. Null means stale.
     */
    private @Nullable MazeLayout layoutCache;
    private @Nullable MazeGrid gridCache;

    // Last status received from the server.
    private int syncedAvailableMaterial;
    /**
     * Written only by applyStatus. The live build state is in builder.
     */
    private boolean syncedMaterialChosen;
    private boolean syncedBuilding;
    private int syncedRemainingBlocks;
    /** Last ground-scan verdict (from the server or a local refresh). */
    private @Nullable GroundCheck groundCheck;
    /** Cached no-scan "clear" verdict for the current layout. */
    private @Nullable GroundCheck clearCheck;

    /**
     * Non-null while building, and for one more tick after finishing, until serverTick clears it.
     */
    private @Nullable MazeBuilder builder;
    /**
     * Makes the out-of-materials message go out once per stall rather than every tick.
     */
    private boolean reportedMaterialShortage;

    public MazeGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(MazesBlocks.MAZE_GENERATOR_BLOCK_ENTITY.get(), pos, state);
    }

    public ItemStackHandler inventory() {
        return inventory;
    }

    public long seed() {
        return seed;
    }

    public MazeSettings settings() {
        return settings;
    }

    /**
     * Commit new settings, clamped to the server's limits, without touching
     * the seed. Returns whether anything actually changed.
     */
    public boolean applySettings(MazeSettings requested) {
        // Clamp before comparing. A request that clamps to the committed values returns false and
        // sends no sync.
        MazeSettings clamped = requested.clamped(MazesConfig.limits());
        boolean sameSize = clamped.cellsWidth() == settings.cellsWidth()
            && clamped.cellsLength() == settings.cellsLength();
        if (clamped.equals(settings)) return false;

        settings = clamped;
        // Other settings keep the shape bits as they are. Only a new cell size needs a resize.
        if (!sameSize) {
            // Resize the shape to the new grid.
            shape = shape.resized(clamped.cellsWidth(), clamped.cellsLength());
        }
        // Corridor width, wall thickness and the other parameters all change the grid or
        // footprint, so every cache goes.
        invalidateLayout();
        setChanged();
        syncToClients();
        return true;
    }

    /** Roll the seed if it has never been rolled. Not on the client. */
    public void ensureSeed() {
        // The client never rolls a seed; it waits for the seed in the update tag. A loaded seed
        // with seeded set is always kept.
        if (seeded || (level != null && level.isClientSide)) return;
        rollSeed();
    }

    /** A fresh random seed (0 without a level). */
    public void rollSeed() {
        // With no level the seed becomes 0 but still counts as rolled, so ensureSeed will not roll
        // it again later.
        setSeed(level == null ? 0L : level.random.nextLong());
    }

    /** Set an exact seed. Invalidates the planned layout and syncs clients. */
    public void setSeed(long seed) {
        this.seed = seed;
        this.seeded = true;
        invalidateLayout();
        setChanged();
        syncToClients();
    }

    /** Default state of the block in the wall material slot, or null if none. */
    public @Nullable BlockState wallMaterialState() {
        ItemStack stack = inventory.getStackInSlot(WALL_MATERIAL_SLOT);
        return stack.getItem() instanceof BlockItem blockItem ? blockItem.getBlock().defaultBlockState() : null;
    }

    /** The committed layout (settings + shape + seed). */
    public MazeLayout plannedLayout() {
        // plannedGrid fills layoutCache as a side effect, so the value returned here is non-null.
        plannedGrid();
        return layoutCache;
    }

    /** The committed logical grid; also rebuilds the cached layout. */
    public MazeGrid plannedGrid() {
        if (gridCache == null) {
            ensureSeed();
            // The grid depends on the algorithm, the params derived from the seed, and the shape.
            // The layout is then rasterized from it in blocks.
            gridCache = MazeGenerator.generate(
                settings.algorithm().algorithm(), settings.toParams(seed), shape);
            layoutCache = MazeLayout.rasterize(gridCache, settings.corridorWidth(), settings.wallThickness());
        }
        return gridCache;
    }

    /**
     * Whether a non-empty shape leaves the planned grid not fully connected.
     * Such a design is rejected before building.
     */
    public boolean shapeSplitsTheMaze() {
        // An empty shape returns false without building the grid.
        return !shape.isEmpty() && !plannedGrid().isFullyConnected();
    }

    /** The current shape. */
    public MazeShape shape() {
        return shape;
    }

    /** Remove the inclusive cell rectangle from the shape. Returns whether it changed. */
    public boolean paintShape(int x0, int y0, int x1, int y1) {
        // The rectangle is inclusive on both corners. An unchanged shape skips invalidation and
        // sync.
        if (!shape.remove(x0, y0, x1, y1)) return false;
        invalidateLayout();
        setChanged();
        syncToClients();
        return true;
    }

    /** Clear the whole shape. Returns whether it changed. */
    public boolean clearShape() {
        if (!shape.clear()) return false;
        invalidateLayout();
        setChanged();
        syncToClients();
        return true;
    }

    public int plannedCost() {
        // Wall count times height, e.g. 120 walls at height 3 cost 360 blocks.
        return plannedLayout().wallCount() * settings.wallHeight();
    }

    /** Count of the selected block available in the block entity's own inventory plus adjacent containers. */
    public int availableMaterial() {
        BlockState wall = wallMaterialState();
        // With no wall block chosen this reports 0 instead of counting anything.
        if (wall == null) return 0;
        // Counts only the wall block's item, across this inventory and containers on up to six
        // neighbours.
        return new ContainerLedger(inventory, adjacentContainers()).count(wall.getBlock().asItem());
    }

    // ----- synced status (server -> client screen) -------------------------

    public void applyStatus(
        int availableMaterial,
        boolean materialChosen,
        byte[] groundBlocked,
        boolean building,
        int remainingBlocks
    ) {
        syncedAvailableMaterial = availableMaterial;
        syncedMaterialChosen = materialChosen;
        syncedBuilding = building;
        syncedRemainingBlocks = remainingBlocks;

        // The bits are decoded at the client's current layout size. groundCheck() drops the
        // verdict once that size no longer matches.
        MazeLayout layout = plannedLayout();
        groundCheck = GroundCheck.fromBits(layout.blockWidth(), layout.blockDepth(), groundBlocked);
    }

    public boolean syncedBuilding() {
        return syncedBuilding;
    }

    public int syncedRemainingBlocks() {
        return syncedRemainingBlocks;
    }

    /**
     * The last ground check when it still matches the current layout's size,
     * otherwise a no-scan "clear" verdict for the current layout.
     */
    public GroundCheck groundCheck() {
        MazeLayout layout = plannedLayout();
        // A stored verdict is reused only while its footprint size equals the current layout's.
        if (groundCheck != null
            && groundCheck.blockWidth() == layout.blockWidth()
            && groundCheck.blockDepth() == layout.blockDepth()) {
            return groundCheck;
        }
        // Cached so repeated screen redraws reuse one "clear" verdict until the footprint size
        // changes.
        if (clearCheck == null
            || clearCheck.blockWidth() != layout.blockWidth()
            || clearCheck.blockDepth() != layout.blockDepth()) {
            clearCheck = GroundCheck.clear(layout.blockWidth(), layout.blockDepth());
        }
        return clearCheck;
    }

    /**
     * Re-scan the world over the layout's footprint and cache the verdict.
     * Without a level the verdict is "clear".
     */
    public GroundCheck refreshGroundCheck() {
        MazeLayout layout = plannedLayout();
        if (level == null) {
            groundCheck = GroundCheck.clear(layout.blockWidth(), layout.blockDepth());
            return groundCheck;
        }
        // The scan is relative to this block and its facing, so turning the block changes the area
        // checked.
        groundCheck = GroundCheck.run(
            GroundCheck.of(level),
            worldPosition,
            getBlockState().getValue(MazeGeneratorBlock.FACING),
            layout,
            settings.wallHeight()
        );
        return groundCheck;
    }

    public int syncedAvailableMaterial() {
        return syncedAvailableMaterial;
    }

    public boolean syncedMaterialChosen() {
        return syncedMaterialChosen;
    }

    public boolean isBuilding() {
        return builder != null && !builder.isDone();
    }

    public int remainingBlocks() {
        return builder == null ? 0 : builder.remainingCount();
    }

    // ----- server tick ------------------------------------------------------

    public void serverTick() {
        if (builder == null) return;
        // isBuilding() is already false here. The finished builder is dropped one tick later.
        if (builder.isDone()) {
            builder = null;
            reportedMaterialShortage = false;
            return;
        }
        // The message fires once per stall. Each tick the waiting builder retries its placement,
        // so the build resumes as soon as stock returns.
        if (builder.isWaitingForMaterials()) {
            if (!reportedMaterialShortage) {
                reportedMaterialShortage = true;
                notifyNearby(Component.translatable(
                    "mazes.message.out_of_materials", builder.remainingCount()
                ));
            }
        } else {
            // Re-arms the message for the next shortage.
            reportedMaterialShortage = false;
        }
        builder.step();
    }

    public boolean startBuild(Player player) {
        if (isBuilding()) {
            player.displayClientMessage(Component.translatable("mazes.message.already_building"), true);
            return false;
        }

        // Re-checked here rather than trusting the UI's verdict, because the
        // world may have changed since the last refresh.
        GroundCheck ground = refreshGroundCheck();
        if (!ground.isClear()) {
            player.displayClientMessage(Component.translatable(
                "mazes.message.ground_blocked", ground.blockedCount()
            ), true);
            return false;
        }
        // Checked before any material test, so a split design is refused even in creative.
        if (shapeSplitsTheMaze()) {
            player.displayClientMessage(Component.translatable("mazes.message.shape_split_maze"), true);
            return false;
        }

        boolean creative = player.isCreative();
        BlockState wall = wallMaterialState();
        if (wall == null) {
            if (!creative) {
                player.displayClientMessage(Component.translatable("mazes.message.no_material"), true);
                return false;
            }
            // Creative players without a material build in cobblestone.
            wall = Blocks.COBBLESTONE.defaultBlockState();
        }

        Direction facing = getBlockState().getValue(MazeGeneratorBlock.FACING);
        List<MazeBuilder.Placement> plan = MazeBuilder.plan(worldPosition, facing, plannedLayout(), wall, settings.wallHeight());

        // The creative ledger is used without counting stock.
        MaterialLedger materials = MaterialLedger.CREATIVE;
        if (!creative) {
            ContainerLedger stock = new ContainerLedger(inventory, adjacentContainers());
            int available = stock.count(wall.getBlock().asItem());
            // Full cost checked up front. For example, a plan of 360 blocks against 300 in stock
            // is refused. Stock removed later puts the builder into its waiting state.
            if (available < plan.size()) {
                player.displayClientMessage(Component.translatable(
                    "mazes.message.insufficient", plan.size(), available
                ), true);
                return false;
            }
            materials = stock;
        }

        builder = MazeBuilder.of(level, plan, MazesConfig.blocksPerTick(), materials);
        reportedMaterialShortage = false;
        player.displayClientMessage(Component.translatable(
            "mazes.message.building", plan.size()
        ), true);
        return true;
    }

    private List<Container> adjacentContainers() {
        // At most six neighbours, one per direction.
        List<Container> found = new ArrayList<>(6);
        if (level == null) return found;
        for (Direction direction : Direction.values()) {
            // Only neighbouring block entities that implement Container are counted. Item-handler
            // capabilities are not queried.
            if (level.getBlockEntity(worldPosition.relative(direction)) instanceof Container container) {
                found.add(container);
            }
        }
        return found;
    }

    public void dropContents() {
        if (level == null || level.isClientSide) return;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (!stack.isEmpty()) {
                Block.popResource(level, worldPosition, stack);
            }
            // Each slot is emptied after its stack is dropped, so the contents cannot be dropped
            // twice.
            inventory.setStackInSlot(slot, ItemStack.EMPTY);
        }
    }

    private void notifyNearby(Component message) {
        if (level instanceof ServerLevel serverLevel) {
            // Squared distances are compared, so 32 blocks becomes 1024.
            double range = 32.0d;
            for (ServerPlayer player : serverLevel.players()) {
                if (player.distanceToSqr(Vec3.atCenterOf(worldPosition)) < range * range) {
                    player.displayClientMessage(message, false);
                }
            }
        }
    }

    /**
     * Ground verdicts are sized to the layout, so they go stale with it.
     */
    private void invalidateLayout() {
        layoutCache = null;
        gridCache = null;
        groundCheck = null;
        clearCheck = null;
    }

    private void syncToClients() {
        if (level != null && !level.isClientSide) {
            // UPDATE_CLIENTS sends the block to clients only. Old and new states are equal, so only
            // the block entity data goes out, through getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    // ----- MenuProvider -----------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.mazes.maze_generator");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int windowId, Inventory playerInventory, Player player) {
        return new MazeGeneratorMenu(windowId, playerInventory, this);
    }

    // ----- persistence ------------------------------------------------------

    private void saveSettings(CompoundTag tag) {
        // Used for both disk saves and client sync, so both carry the seed, settings and shape.
        tag.putLong(TAG_SEED, seed);
        tag.putBoolean(TAG_SEEDED, seeded);
        tag.put(TAG_SETTINGS, settingsTag());
        tag.putByteArray(TAG_SHAPE, shape.toBits());
    }

    private CompoundTag settingsTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("cells_width", settings.cellsWidth());
        tag.putInt("cells_length", settings.cellsLength());
        tag.putInt("wall_height", settings.wallHeight());
        tag.putInt("corridor_width", settings.corridorWidth());
        tag.putInt("wall_thickness", settings.wallThickness());
        tag.putInt("loop_percent", settings.loopPercent());
        tag.putInt("entrances", settings.entranceCount());
        tag.putInt("straightness_percent", settings.straightnessPercent());
        tag.putInt("branchiness_percent", settings.branchinessPercent());
        // Stored by constant name. A name byName cannot resolve loads as the default algorithm.
        tag.putString("algorithm", settings.algorithm().name());
        return tag;
    }

    private void loadSettings(CompoundTag tag) {
        seed = tag.getLong(TAG_SEED);
        // Missing keys read as 0 and false, so data without a seed is rolled again on load.
        seeded = tag.getBoolean(TAG_SEEDED);
        settings = readSettings(tag.getCompound(TAG_SETTINGS));
        // Prefer "shape", then the legacy "rooms" key, and otherwise use an empty shape.
        byte[] bits = tag.contains(TAG_SHAPE)
            ? tag.getByteArray(TAG_SHAPE)
            : tag.contains(TAG_ROOMS)
                ? tag.getByteArray(TAG_ROOMS)
                : new byte[0];
        // Decoded at the cell size of the settings just read, not the previous size.
        shape = MazeShape.fromBits(settings.cellsWidth(), settings.cellsLength(), bits);
        // Loads include client update tags, so every sync also discards the caches and ground
        // verdicts.
        invalidateLayout();
    }

    private static MazeSettings readSettings(CompoundTag tag) {
        MazeSettings defaults = MazeSettings.defaults();
        // A missing compound gives the full defaults. A partial one falls back key by key.
        if (tag.isEmpty()) return defaults;
        return new MazeSettings(
            tag.contains("cells_width") ? tag.getInt("cells_width") : defaults.cellsWidth(),
            tag.contains("cells_length") ? tag.getInt("cells_length") : defaults.cellsLength(),
            tag.contains("wall_height") ? tag.getInt("wall_height") : defaults.wallHeight(),
            tag.contains("corridor_width") ? tag.getInt("corridor_width") : defaults.corridorWidth(),
            tag.contains("wall_thickness") ? tag.getInt("wall_thickness") : defaults.wallThickness(),
            tag.contains("loop_percent") ? tag.getInt("loop_percent") : defaults.loopPercent(),
            tag.contains("entrances") ? tag.getInt("entrances") : defaults.entranceCount(),
            tag.contains("straightness_percent") ? tag.getInt("straightness_percent") : defaults.straightnessPercent(),
            tag.contains("branchiness_percent") ? tag.getInt("branchiness_percent") : defaults.branchinessPercent(),
            MazeAlgorithmType.byName(tag.getString("algorithm"), defaults.algorithm())
        );
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        saveSettings(tag);
        tag.put(TAG_INVENTORY, inventory.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadSettings(tag);
        // Update tags carry no inventory. This guard keeps a sync from wiping the client's copy.
        if (tag.contains(TAG_INVENTORY)) {
            inventory.deserializeNBT(registries, tag.getCompound(TAG_INVENTORY));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Inventory contents stay on the server; only the design syncs.
        CompoundTag tag = new CompoundTag();
        // Everything written here reaches every client tracking the chunk.
        saveSettings(tag);
        return tag;
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Roll the seed once the block entity is part of a server world. No-op on
     * the client and when a seed was already loaded.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        // Only server worlds roll a seed. Clients receive theirs by sync.
        if (level instanceof ServerLevel) {
            ensureSeed();
        }
    }
}
