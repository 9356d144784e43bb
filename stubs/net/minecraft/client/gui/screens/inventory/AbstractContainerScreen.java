// Stand-in for the host (Minecraft): a screen over a menu: a centred panel, its slots and their contents. Not the product; see README.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import standin.World;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /**
     * Draws only the title, unlike Minecraft, which also draws the player inventory's title at its
     * own label position.
     */
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0.0f);
        for (Slot slot : menu.slots) renderSlot(graphics, slot);
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    /** A slot's stack, plainly: a square in its block's map colour and the count. */
    private void renderSlot(GuiGraphics graphics, Slot slot) {
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return;
        int colour = stack.getItem() instanceof BlockItem block ? 0xFF000000 | block.getBlock().properties().mapColor.col : 0xFF8B5A2B;
        graphics.fill(slot.x + 1, slot.y + 1, slot.x + 15, slot.y + 15, colour);
        if (stack.getCount() > 1) {
            String count = Integer.toString(stack.getCount());
            graphics.drawString(font, count, slot.x + 17 - font.width(count), slot.y + 8, 0xFFFFFF, true);
        }
    }

    /** Widgets first; then a click on a slot goes to the server as a slot click. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (x >= 0 && y >= 0 && x < 16 && y < 16) {
                // Any button sends the same pickup, or a quick move with shift, unlike Minecraft,
                // which also has right-click halving, middle-click, drag spreading, double-click
                // gathering and throwing when clicking outside the panel.
                World.current().clickSlot(slot.index, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }
}
