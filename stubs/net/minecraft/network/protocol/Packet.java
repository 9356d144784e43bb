// Stand-in for the host (Minecraft): a packet for a listener. Not the product; see README.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
