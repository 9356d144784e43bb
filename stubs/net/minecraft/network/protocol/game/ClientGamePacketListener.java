// Stand-in for the host (Minecraft): the client's packet listener. Not the product; see README.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
