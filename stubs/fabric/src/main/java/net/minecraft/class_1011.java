package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.21.3's NativeImage, for part 001's host: pixels with red in the low byte
 * and alpha in the top byte.
 */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /**
     * Reads back the bound texture.
     */
    public void method_4327(int level, boolean removeAlpha) {
        Gpu.readBoundTexture(pixels, width, height);
    }

    public void method_4319() {
        Gpu.flip(pixels, width, height);
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_61940(int x, int y) {
        return pixels[y * width + x];
    }

    public void method_4314(Path path) throws IOException {
        Files.write(path, Gpu.png(pixels, width, height));
    }

    @Override
    public void close() {
    }
}
