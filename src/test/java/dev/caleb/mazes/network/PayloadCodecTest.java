/*
 * Encodes and decodes each network payload, checking that the value comes back equal and that no
 * bytes are left over. The values use extreme coordinates and negative or large numbers.
 */
package dev.caleb.mazes.network;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dev.caleb.mazes.maze.MazeAlgorithmType;
import dev.caleb.mazes.maze.MazeSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

class PayloadCodecTest {
    /**
     * One position is all negative and one sits at the far positive edge, so the position encoding
     * is exercised at both ends.
     */
    static final BlockPos NEGATIVE = new BlockPos(-29_999_999, -64, -1_234_567);
    static final BlockPos POSITIVE = new BlockPos(29_999_999, 319, 33);

    /**
     * Encodes into one buffer and decodes from a fresh buffer holding its bytes. Leftover bytes
     * would mean decode read less than encode wrote.
     */
    static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, value);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.toByteArray());
        T back = codec.decode(in);
        assertEquals(0, in.readableBytes(), "bytes left after " + value);
        return back;
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        SetMazeSettingsPayload settings = new SetMazeSettingsPayload(
                NEGATIVE, new MazeSettings(1, 2, 3, 4, 5, 6, 7, 8, 900, MazeAlgorithmType.KRUSKAL));
        assertEquals(settings, roundTrip(SetMazeSettingsPayload.STREAM_CODEC, settings));

        MazeActionPayload action = new MazeActionPayload(POSITIVE, MazeAction.CLEAR_SHAPE);
        assertEquals(action, roundTrip(MazeActionPayload.STREAM_CODEC, action));

        PaintShapePayload paint = new PaintShapePayload(NEGATIVE, -3, 7, 12, -1);
        assertEquals(paint, roundTrip(PaintShapePayload.STREAM_CODEC, paint));

        RequestMazeStatusPayload request = new RequestMazeStatusPayload(NEGATIVE);
        assertEquals(request, roundTrip(RequestMazeStatusPayload.STREAM_CODEC, request));

        // The ground bytes cover both ends of the signed byte range. The status payload is
        // compared field by field, because arrays need assertArrayEquals to compare contents.
        byte[] ground = {1, -128, 0, 127};
        MazeStatusPayload status = roundTrip(MazeStatusPayload.STREAM_CODEC,
                new MazeStatusPayload(NEGATIVE, 300, true, ground, false, 70_000));
        assertEquals(NEGATIVE, status.pos());
        assertEquals(300, status.availableMaterial());
        assertTrue(status.materialChosen());
        assertArrayEquals(ground, status.groundBlocked());
        assertFalse(status.building());
        assertEquals(70_000, status.remainingBlocks());
    }
}
