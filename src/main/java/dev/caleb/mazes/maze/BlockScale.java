package dev.caleb.mazes.maze;

/**
 * How maze pixels map onto blocks: either several pixels per block when scaling up, or several
 * blocks per pixel when scaling down, never both.
 */
public record BlockScale(int pixelsPerBlock, int blocksPerPixel, int width, int height) {

    /**
     * At most one factor exceeds 1, so (1, 1) means exactly one block per pixel.
     */
    public BlockScale {
        if (pixelsPerBlock < 1 || blocksPerPixel < 1) {
            throw new IllegalArgumentException("a pixel must cover at least one block, was "
                    + pixelsPerBlock + " pixels per block and " + blocksPerPixel + " blocks per pixel");
        }
        if (pixelsPerBlock > 1 && blocksPerPixel > 1) {
            throw new IllegalArgumentException("scaling is either up or down, never both");
        }
    }

    /**
     * The scale that fits a {@code spanX} by {@code spanZ} area into {@code size}, using whole
     * numbers only.
     *
     * <p>If the larger span fits at least twice into {@code size}, it is scaled up by that many
     * pixels per block. Otherwise it is scaled down by the smallest whole number of blocks per
     * pixel that brings the larger span within {@code size}.
     */
    public static BlockScale fit(int spanX, int spanZ, int size) {
        if (spanX < 1 || spanZ < 1) {
            throw new IllegalArgumentException("spans must be positive, was " + spanX + "x" + spanZ);
        }
        if (size < 1) {
            throw new IllegalArgumentException("size must be positive, was " + size);
        }
        int span = Math.max(spanX, spanZ);
        // For example, spans of 20 by 10 into size 64 give 64 / 20 = 3 pixels per block, which is
        // 60 by 30 pixels.
        int pixelsPerBlock = size / span;
        if (pixelsPerBlock >= 2) {
            return new BlockScale(pixelsPerBlock, 1, spanX * pixelsPerBlock, spanZ * pixelsPerBlock);
        }
        // Rounding up keeps the larger span at or under the size
        int blocksPerPixel = ceilDiv(span, size);
        // For example, a span of 300 into size 128 needs ceil(300 / 128) = 3 blocks per pixel,
        // which is 100 pixels.
        return new BlockScale(1, blocksPerPixel, ceilDiv(spanX, blocksPerPixel), ceilDiv(spanZ, blocksPerPixel));
    }

    /** The first block covered by {@code pixel}. */
    public int firstBlock(int pixel) {
        // Only one factor is above 1, so this either divides or multiplies. floorDiv rounds
        // negative pixels down rather than toward zero.
        return Math.floorDiv(pixel, pixelsPerBlock) * blocksPerPixel;
    }

    /** The first pixel behind {@code block}. */
    public int pixelOf(int block) {
        return Math.floorDiv(block, blocksPerPixel) * pixelsPerBlock;
    }

    /** How many blocks one pixel spans. */
    public int blockSpan() {
        return blocksPerPixel;
    }

    private static int ceilDiv(int value, int divisor) {
        return (value + divisor - 1) / divisor;
    }
}
