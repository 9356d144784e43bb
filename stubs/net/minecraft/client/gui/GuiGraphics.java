// Stand-in for the host (Minecraft): GUI drawing into an image with Java2D. Not the product; see README.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();

    /** Draws into {@code image}, each GUI pixel {@code guiScale} image pixels wide. */
    public GuiGraphics(BufferedImage image, int guiScale) {
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        base = AffineTransform.getScaleInstance(guiScale, guiScale);
    }

    public PoseStack pose() {
        return pose;
    }

    private void transform() {
        AffineTransform transform = new AffineTransform(base);
        transform.concatenate(pose.last());
        graphics.setTransform(transform);
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public void fill(int x1, int y1, int x2, int y2, int colour) {
        transform();
        graphics.setColor(new Color(colour, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws text with its top left at (x, y); a colour with no alpha is drawn opaque. Returns the end x. */
    public int drawString(Font font, Component text, int x, int y, int colour, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, colour, dropShadow);
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean dropShadow) {
        transform();
        graphics.setFont(Font.AWT);
        int argb = (colour & 0xFC000000) == 0 ? colour | 0xFF000000 : colour;
        if (dropShadow) {
            graphics.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
            graphics.drawString(text, x + 1, y + 8);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + 7);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, Component text, int centreX, int y, int colour) {
        drawString(font, text, centreX - font.width(text) / 2, y, colour, true);
    }
}
