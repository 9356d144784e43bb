// Stand-in for the host (Minecraft): a packet buffer that really encodes to bytes and decodes them back. Not the product; see README.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

/**
 * Writes and reads use separate stores, so written bytes are readable only through a new buffer
 * built from toByteArray, unlike Minecraft's buffer, where reads follow writes in the same buffer.
 */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final byte[] in;
    private int readIndex;

    /** A buffer to write into. */
    public RegistryFriendlyByteBuf() {
        this.in = new byte[0];
    }

    /** A buffer to read the given bytes from. */
    public RegistryFriendlyByteBuf(byte[] bytes) {
        this.in = bytes.clone();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public int readableBytes() {
        return in.length - readIndex;
    }

    private int readByte() {
        if (readIndex >= in.length) {
            throw new IndexOutOfBoundsException("read past the end of a " + in.length + "-byte packet");
        }
        return in[readIndex++] & 0xFF;
    }

    public void writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (value >>> shift));
        }
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | readByte();
        }
        return value;
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public void writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    public byte[] readByteArray() {
        int length = readVarInt();
        // A bad length throws IndexOutOfBoundsException here, where Minecraft throws a decoder
        // exception.
        if (length < 0 || length > readableBytes()) {
            throw new IndexOutOfBoundsException("byte array of " + length + " with " + readableBytes() + " bytes left");
        }
        byte[] bytes = Arrays.copyOfRange(in, readIndex, readIndex + length);
        readIndex += length;
        return bytes;
    }

    /** x and z in 26 bits each, y in 12, as one long. */
    public void writeBlockPos(BlockPos pos) {
        writeLong(((long) pos.getX() & 0x3FFFFFFL) << 38 | ((long) pos.getZ() & 0x3FFFFFFL) << 12 | (long) pos.getY() & 0xFFFL);
    }

    public BlockPos readBlockPos() {
        long packed = readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public void writeEnum(Enum<?> value) {
        writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }
}
