// Stand-in for the host (Minecraft): the registry access handed to saving and loading. Not the product; see README.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
