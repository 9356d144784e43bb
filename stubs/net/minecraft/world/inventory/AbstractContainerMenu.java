// Stand-in for the host (Minecraft): a menu's slots and the clicks players make on them. Not the product; see README.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    /** A click on a slot: pick up, put down or swap with the carried stack, or shift-click to move. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        ItemStack held = slot.getItem();
        if (carried.isEmpty()) {
            carried = slot.remove(held.getCount());
        } else if (slot.mayPlace(carried)) {
            if (held.isEmpty() || ItemStack.isSameItem(held, carried)) {
                int moved = Math.min(carried.getCount(), slot.getMaxStackSize(carried) - held.getCount());
                slot.set(carried.copyWithCount(held.getCount() + moved));
                carried.shrink(moved);
            } else {
                slot.set(carried);
                carried = held;
            }
        }
    }

    /**
     * Moves as much of {@code stack} as fits into slots {@code start} (inclusive) to {@code end}
     * (exclusive): first onto matching stacks, then into empty slots that accept it.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverse ? end - 1 - i : start + i);
                ItemStack held = slot.getItem();
                boolean fits = pass == 0 ? !held.isEmpty() && ItemStack.isSameItem(held, stack)
                        : held.isEmpty() && slot.mayPlace(stack);
                int room = slot.getMaxStackSize(stack) - held.getCount();
                if (fits && room > 0) {
                    int count = Math.min(room, stack.getCount());
                    slot.set(stack.copyWithCount(held.getCount() + count));
                    stack.shrink(count);
                    moved = true;
                }
            }
        }
        return moved;
    }
}
