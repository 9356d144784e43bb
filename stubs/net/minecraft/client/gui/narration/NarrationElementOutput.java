// Stand-in for the host (Minecraft): where a widget's narration goes; the stand-in has no narrator. Not the product; see README.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(Component text);
}
