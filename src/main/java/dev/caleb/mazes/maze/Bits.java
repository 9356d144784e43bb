package dev.caleb.mazes.maze;

/** Bit packing for boolean arrays. */
public final class Bits {

    private Bits() {}

    /** One bit per value, LSB first within each byte. */
    public static byte[] pack(boolean[] bits) {
        // Rounds up to whole bytes, so 9 values need 2 bytes.
        byte[] out = new byte[(bits.length + 7) / 8];
        for (int i = 0; i < bits.length; i++) {
            if (bits[i]) {
                // Value i goes to byte i / 8, bit i % 8. For example, i = 10 sets bit 2 of byte 1.
                out[i >> 3] |= 1 << (i & 7);
            }
        }
        return out;
    }

    /** Unpacks into {@code out} and returns how many values are set. */
    public static int unpack(byte[] packed, boolean[] out) {
        int carved = 0;
        // Stops at whichever array ends first. Entries of out past the packed data are left as
        // they were and are not counted.
        for (int i = 0; i < out.length && i >> 3 < packed.length; i++) {
            boolean bit = (packed[i >> 3] & (1 << (i & 7))) != 0;
            out[i] = bit;
            if (bit) {
                carved++;
            }
        }
        return carved;
    }
}
