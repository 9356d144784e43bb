// Stand-in for the host (Minecraft): a saved value. Not the product; see README.
package net.minecraft.nbt;

public interface Tag {
    /** A deep copy, so a saved tag never shares state with what it was saved from. */
    Tag copy();
}
