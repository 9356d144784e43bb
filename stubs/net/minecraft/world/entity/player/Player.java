// Stand-in for the host (Minecraft): a player, with a position, a look, a game mode and an inventory. Not the product; see README.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    /** The open menu, or null. */
    public AbstractContainerMenu containerMenu;
    /** Every message the player was shown, as English text. */
    public final List<String> messages = new ArrayList<>();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean creative;

    protected Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The yaw in degrees: 0 looks south, 90 west, 180 north, 270 east. */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public double distanceToSqr(Vec3 point) {
        return new Vec3(x, y, z).distanceToSqr(point);
    }

    public void displayClientMessage(Component message, boolean overlay) {
        messages.add(message.getString());
    }

    /** Opens a menu whose client side learns the position; only a server player does anything. */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return OptionalInt.empty();
    }
}
