package net.minecraft;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.21.3's Framebuffer, for part 001's host: it holds its pixels in memory
 * (standin.Gpu).
 */
public class class_276 {
    protected final Gpu.Target target;

    public class_276(int width, int height) {
        this.target = Gpu.createTarget(width, height);
    }

    /**
     * Binds this framebuffer for writing.
     */
    public void method_1235(boolean setViewport) {
        Gpu.bindWrite(target);
    }

    public int method_30277() {
        return target.textureId;
    }
}
