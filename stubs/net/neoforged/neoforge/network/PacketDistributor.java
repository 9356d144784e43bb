// Stand-in for the host (NeoForge): sends payloads between the two sides of the single-player world. Not the product; see README.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.World;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        World.current().sendToServer(payload);
        for (CustomPacketPayload more : payloads) World.current().sendToServer(more);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.world().sendToClient(payload);
        for (CustomPacketPayload more : payloads) player.world().sendToClient(more);
    }
}
