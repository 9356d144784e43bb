/*
 * Carries a block position and a full set of maze settings as a custom network payload, encoded by
 * a hand-written stream codec. The encoder writes the position, then nine variable-length
 * integers, then the algorithm enum. The decoder reads them back in the same order and passes them
 * straight to the MazeSettings constructor, so its parameter order must match the write order.
 */
package dev.caleb.mazes.network;

import dev.caleb.mazes.maze.MazeAlgorithmType;
import dev.caleb.mazes.maze.MazeSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SetMazeSettingsPayload(BlockPos pos, MazeSettings settings) implements CustomPacketPayload {
    /**
     * The identifier "mazes:set_settings" names this payload type on the wire.
     */
    public static final Type<SetMazeSettingsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("mazes", "set_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetMazeSettingsPayload> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBlockPos(packet.pos());
                MazeSettings settings = packet.settings();
                // These writes must stay in the decoder's readVarInt order. Every field is a plain
                // int, so swapping two writes silently swaps their values with no error.
                buf.writeVarInt(settings.cellsWidth());
                buf.writeVarInt(settings.cellsLength());
                buf.writeVarInt(settings.wallHeight());
                buf.writeVarInt(settings.corridorWidth());
                buf.writeVarInt(settings.wallThickness());
                buf.writeVarInt(settings.loopPercent());
                buf.writeVarInt(settings.entranceCount());
                buf.writeVarInt(settings.straightnessPercent());
                buf.writeVarInt(settings.branchinessPercent());
                // writeEnum sends the constant's ordinal, so reordering MazeAlgorithmType
                // constants changes which algorithm a given number decodes to.
                buf.writeEnum(settings.algorithm());
            },
            buf -> new SetMazeSettingsPayload(
                    buf.readBlockPos(),
                    new MazeSettings(
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readVarInt(),
                            buf.readEnum(MazeAlgorithmType.class)
                    )
            )
    );

    /**
     * Returns the shared TYPE constant, so every instance reports the same payload identifier.
     */
    @Override
    public Type<SetMazeSettingsPayload> type() {
        return TYPE;
    }
}
