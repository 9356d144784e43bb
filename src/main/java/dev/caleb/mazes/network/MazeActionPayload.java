package dev.caleb.mazes.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a button press from the generator screen to the server. Every button
 * collapses to this one payload, since they all name the same block entity and
 * differ only in which action they ask for.
 */
public record MazeActionPayload(BlockPos pos, MazeAction action) implements CustomPacketPayload {

    /**
     * The id must match on client and server, or the payload has no handler.
     */
    public static final Type<MazeActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mazes", "action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MazeActionPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeBlockPos(payload.pos());
                // writeEnum sends the ordinal, so reordering or inserting MazeAction constants
                // changes what the other side reads.
                buffer.writeEnum(payload.action());
            },
            buffer -> new MazeActionPayload(buffer.readBlockPos(), buffer.readEnum(MazeAction.class)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
