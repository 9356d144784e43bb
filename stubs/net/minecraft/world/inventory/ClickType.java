// Stand-in for the host (Minecraft): how a menu slot was clicked. Not the product; see README.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
