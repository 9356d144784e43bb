// Stand-in for the host (Minecraft): the colour a block shows on a map. Not the product; see README.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor PLANT = new MapColor(0x007C00);

    /** The colour as 0xRRGGBB. */
    public final int col;

    public MapColor(int col) {
        this.col = col;
    }

    /** The colour shaded for a brightness, with full alpha, in the map image's ABGR order (red in the low byte). */
    public int calculateRGBColor(Brightness brightness) {
        int r = (col >> 16 & 0xFF) * brightness.modifier / 255;
        int g = (col >> 8 & 0xFF) * brightness.modifier / 255;
        int b = (col & 0xFF) * brightness.modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255), LOWEST(135);

        public final int modifier;

        Brightness(int modifier) {
            this.modifier = modifier;
        }
    }
}
