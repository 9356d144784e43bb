/*
 * Describes a status request whose only content is the generator's block position; the server's
 * handler ignores a request from a player more than eight blocks away.
 */
package dev.caleb.mazes.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Asks the server for the generator's status, which it answers with a
 * {@link MazeStatusPayload}.
 */
public record RequestMazeStatusPayload(BlockPos pos) implements CustomPacketPayload {

    /**
     * MazesNetwork registers this id with playToServer, so the packet only travels from client to
     * server.
     */
    public static final Type<RequestMazeStatusPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mazes", "request_status"));

    /**
     * The block position is the whole wire form, written and read as one value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestMazeStatusPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> buffer.writeBlockPos(payload.pos()),
            buffer -> new RequestMazeStatusPayload(buffer.readBlockPos()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
