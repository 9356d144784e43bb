package dev.caleb.mazes.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The generator's state as the client needs to draw it: the measured material,
 * whether a material is chosen, the ground check, and the build progress.
 *
 * <p>The server ships the whole value rather than increments, so the latest
 * payload is the truth and a client that missed one has lost nothing.
 */
public record MazeStatusPayload(
        /* Which generator this describes. */
        BlockPos pos,
        /* The measured material available. */
        int availableMaterial,
        /* Whether a wall material has been chosen at all. */
        boolean materialChosen,
        /* The ground check, packed one bit per cell. */
        byte[] groundBlocked,
        /* Whether the build is running. */
        boolean building,
        /* How much is left of it. */
        int remainingBlocks) implements CustomPacketPayload {

    public static final Type<MazeStatusPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mazes", "status"));

    /**
     * The reader must take the fields in exactly this order, because the buffer carries no field
     * names.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MazeStatusPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeBlockPos(payload.pos());
                // VarInts are short for small non-negative counts. A negative value would take
                // five bytes.
                buffer.writeVarInt(payload.availableMaterial());
                buffer.writeBoolean(payload.materialChosen());
                // The array is length-prefixed, so the reader recovers its size, but the grid's
                // width and height are not sent.
                buffer.writeByteArray(payload.groundBlocked());
                buffer.writeBoolean(payload.building());
                buffer.writeVarInt(payload.remainingBlocks());
            },
            buffer -> new MazeStatusPayload(
                    buffer.readBlockPos(),
                    buffer.readVarInt(),
                    buffer.readBoolean(),
                    buffer.readByteArray(),
                    buffer.readBoolean(),
                    buffer.readVarInt()));

    @Override
    public Type<MazeStatusPayload> type() {
        return TYPE;
    }
}
