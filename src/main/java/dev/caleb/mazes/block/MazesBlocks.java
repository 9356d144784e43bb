/*
 * Registers the maze generator's block, block item, block entity type and menu type through four
 * deferred registers, and exposes the block entity's inventory as an item-handler capability. The
 * static holders exist once the class loads, but their suppliers only run after register()
 * attaches each register to the mod event bus. The block entity type's supplier calls
 * MAZE_GENERATOR.get(), so it needs the block already registered. registerCapabilities is a
 * separate listener for the capability event.
 */
package dev.caleb.mazes.block;

import dev.caleb.mazes.Mazes;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block, block item, block entity, and menu registrations for the maze
 * generator.
 */
public final class MazesBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
        DeferredRegister.createBlocks(Mazes.MOD_ID);
    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems(Mazes.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Mazes.MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, Mazes.MOD_ID);

    /**
     * Strength 2 applies to both hardness and blast resistance; requiresCorrectToolForDrops makes
     * it drop nothing when broken without a suitable tool.
     */
    public static final DeferredBlock<MazeGeneratorBlock> MAZE_GENERATOR = BLOCKS.register(
        "maze_generator",
        () -> new MazeGeneratorBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE)
            .strength(2.0f)
            .sound(SoundType.STONE)
            .requiresCorrectToolForDrops())
    );

    public static final DeferredItem<BlockItem> MAZE_GENERATOR_ITEM =
        ITEMS.registerSimpleBlockItem(MAZE_GENERATOR);

    /**
     * build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MazeGeneratorBlockEntity>> MAZE_GENERATOR_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("maze_generator", () -> BlockEntityType.Builder.of(
            MazeGeneratorBlockEntity::new, MAZE_GENERATOR.get()
        ).build(null));

    /**
     * IMenuTypeExtension.create gives a menu type whose client constructor also receives the extra
     * buffer sent when the menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MazeGeneratorMenu>> MAZE_GENERATOR_MENU =
        MENUS.register("maze_generator", () -> IMenuTypeExtension.create(MazeGeneratorMenu::new));

    private MazesBlocks() {}

    /**
     * Call this from the mod constructor, before registry events fire; otherwise the holders never
     * resolve and get() throws.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
    }

    /**
     * The side argument is ignored, so every face, and a null side, gets the same handler, which
     * only accepts block items.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Expose the inventory on every side so hoppers and pipes can feed materials in.
        event.registerBlockEntity(
            Capabilities.ItemHandler.BLOCK,
            MAZE_GENERATOR_BLOCK_ENTITY.get(),
            (blockEntity, side) -> blockEntity.inventory()
        );
    }
}
