package dev.caleb.mazes.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries a stroke of the shape painter from the generator screen to the server:
 * the cell rectangle to be cut out of the plan.
 *
 * <p>One rectangle per payload rather than the whole shape, so each packet
 * updates the server's shape by exactly one stroke.
 */
public record PaintShapePayload(
        /* Which generator the stroke is painted on. */
        BlockPos pos,
        /* The stroke's two corners on the ground grid, in either order. */
        int x0,
        int y0,
        int x1,
        int y1) implements CustomPacketPayload {

    /**
     * Payload ids share the mazes namespace and must be unique within it.
     */
    public static final Type<PaintShapePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mazes", "paint_shape"));

    /**
     * The reader takes fields in the order they are written, so adding a field means changing both
     * lambdas and the channel version.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PaintShapePayload> STREAM_CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeBlockPos(payload.pos());
                // Coordinates are decoded as sent, with no range or corner order enforced here.
                buffer.writeVarInt(payload.x0());
                buffer.writeVarInt(payload.y0());
                buffer.writeVarInt(payload.x1());
                buffer.writeVarInt(payload.y1());
            },
            buffer -> new PaintShapePayload(
                    buffer.readBlockPos(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt(),
                    buffer.readVarInt()));

    @Override
    public Type<PaintShapePayload> type() {
        return TYPE;
    }
}
