package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in of the graphics card, shared by the Fabric and Forge host stand-ins: framebuffers that
 * hold their pixels in memory, the framebuffer bound for writing, the bound texture and the render
 * thread. Pixels are ints with red in the low byte and alpha in the top byte, and rows are kept
 * bottom first, the way a GPU reads them back.
 */
public final class Gpu {
    private static final int COLOR_BUFFER_BIT = 16384;
    private static final List<Target> TEXTURES = new ArrayList<>();
    private static volatile Thread renderThread;
    private static Target boundForWriting;
    private static int boundTexture;
    private static int clearColor;

    private Gpu() {
    }

    /**
     * A framebuffer and its colour texture.
     */
    public static final class Target {
        public final int width;
        public final int height;
        public final int textureId;
        private final int[] pixels;

        private Target(int width, int height, int textureId) {
            this.width = width;
            this.height = height;
            this.textureId = textureId;
            this.pixels = new int[width * height];
        }
    }

    public static synchronized Target createTarget(int width, int height) {
        Target target = new Target(width, height, TEXTURES.size() + 1);
        TEXTURES.add(target);
        return target;
    }

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void bindWrite(Target target) {
        boundForWriting = target;
    }

    public static void bindTexture(int textureId) {
        boundTexture = textureId;
    }

    public static void clearColor(float red, float green, float blue, float alpha) {
        clearColor = channel(alpha) << 24 | channel(blue) << 16 | channel(green) << 8 | channel(red);
    }

    public static void clear(int mask) {
        if ((mask & COLOR_BUFFER_BIT) != 0 && boundForWriting != null) {
            Arrays.fill(boundForWriting.pixels, clearColor);
        }
    }

    /**
     * Paints an item as an opaque square between two corners given from the top left, in a colour
     * taken from the item's id.
     */
    public static void paintItem(String itemId, float x0, float y0, float x1, float y1) {
        Target target = boundForWriting;
        if (target == null) {
            return;
        }
        int color = 0xFF404040 | itemId.hashCode() & 0x00BFBFBF;
        for (int y = Math.max(0, Math.round(y0)); y < Math.min(target.height, Math.round(y1)); y++) {
            for (int x = Math.max(0, Math.round(x0)); x < Math.min(target.width, Math.round(x1)); x++) {
                target.pixels[(target.height - 1 - y) * target.width + x] = color;
            }
        }
    }

    /**
     * Copies the bound texture's pixels into an image of the given size.
     */
    public static void readBoundTexture(int[] into, int width, int height) {
        Target texture = boundTexture > 0 && boundTexture <= TEXTURES.size() ? TEXTURES.get(boundTexture - 1) : null;
        Arrays.fill(into, 0);
        if (texture == null) {
            return;
        }
        for (int y = 0; y < Math.min(height, texture.height); y++) {
            System.arraycopy(texture.pixels, y * texture.width, into, y * width, Math.min(width, texture.width));
        }
    }

    public static void flip(int[] pixels, int width, int height) {
        int[] row = new int[width];
        for (int y = 0; y < height / 2; y++) {
            int other = height - 1 - y;
            System.arraycopy(pixels, y * width, row, 0, width);
            System.arraycopy(pixels, other * width, pixels, y * width, width);
            System.arraycopy(row, 0, pixels, other * width, width);
        }
    }

    public static byte[] png(int[] pixels, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                // From red in the low byte to Java's ARGB.
                image.setRGB(x, y, pixel & 0xFF00FF00 | (pixel & 0xFF) << 16 | pixel >> 16 & 0xFF);
            }
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, "png", output);
        return output.toByteArray();
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0f, Math.min(1.0f, value)) * 255.0f);
    }
}
