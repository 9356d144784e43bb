// Stand-in for the host (Minecraft): a creative inventory tab. Not the product; see README.
package net.minecraft.world.item;

public class CreativeModeTab {
}
