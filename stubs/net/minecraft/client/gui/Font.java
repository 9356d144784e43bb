// Stand-in for the host (Minecraft): the GUI font, backed by a small Java2D font. Not the product; see README.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class Font {
    public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT);

    public final int lineHeight = 9;

    public int width(String text) {
        return METRICS.stringWidth(text);
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
