package dev.caleb.mazes.block;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The maze generator's menu: its material slots in one row under the "Materials" label, and the
 * player's inventory under the buttons, placed to fit {@link MazeGeneratorScreen}'s panel.
 */
public class MazeGeneratorMenu extends AbstractContainerMenu {
    private static final int GENERATOR_SLOTS = MazeGeneratorBlockEntity.INVENTORY_SIZE;
    private static final int PLAYER_SLOTS = 36;
    private static final int SLOT_X = 8;
    private static final int SLOT_STEP = 18;
    private static final int MATERIAL_ROW_Y = 88;
    private static final int INVENTORY_ROW_Y = 160;
    private static final int HOTBAR_ROW_Y = 218;

    private final MazeGeneratorBlockEntity generator;

    /** The server's menu. */
    public MazeGeneratorMenu(int windowId, Inventory playerInventory, MazeGeneratorBlockEntity generator) {
        super(MazesBlocks.MAZE_GENERATOR_MENU.get(), windowId);
        this.generator = generator;
        // The item handler's slots keep its isItemValid, so only block items go in. Slot 0 is the
        // wall material.
        for (int i = 0; i < GENERATOR_SLOTS; i++) {
            addSlot(new SlotItemHandler(generator.inventory(), i, SLOT_X + SLOT_STEP * i, MATERIAL_ROW_Y));
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, 9 + row * 9 + column,
                        SLOT_X + SLOT_STEP * column, INVENTORY_ROW_Y + SLOT_STEP * row));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(playerInventory, column, SLOT_X + SLOT_STEP * column, HOTBAR_ROW_Y));
        }
    }

    /** The client's menu: the block entity at the position the server sent. */
    public MazeGeneratorMenu(int windowId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(windowId, playerInventory,
                (MazeGeneratorBlockEntity) playerInventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    public MazeGeneratorBlockEntity generator() {
        return generator;
    }

    /** Shift-click: from the generator to the player's inventory, or from the player's into the generator. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean changed = index < GENERATOR_SLOTS
                ? moveItemStackTo(stack, GENERATOR_SLOTS, GENERATOR_SLOTS + PLAYER_SLOTS, true)
                : moveItemStackTo(stack, 0, GENERATOR_SLOTS, false);
        if (!changed) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return !generator.isRemoved() && player.distanceToSqr(Vec3.atCenterOf(generator.getBlockPos())) <= 64.0;
    }
}
