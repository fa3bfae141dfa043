package com.mojang.blaze3d.platform;

import java.io.IOException;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.20.1's NativeImage, for part 002's host: pixels with red in the low byte
 * and alpha in the top byte.
 */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /**
     * Reads back the bound texture.
     */
    public void m_85045_(int level, boolean opaque) {
        Gpu.readBoundTexture(pixels, width, height);
    }

    public void m_85122_() {
        Gpu.flip(pixels, width, height);
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        return pixels[y * width + x];
    }

    /**
     * The image as PNG bytes.
     */
    public byte[] m_85121_() throws IOException {
        return Gpu.png(pixels, width, height);
    }

    @Override
    public void close() {
    }
}
