package com.mojang.blaze3d.pipeline;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.20.1's RenderTarget, for part 002's host: it holds its pixels in memory
 * (standin.Gpu).
 */
public class RenderTarget {
    protected final Gpu.Target target;

    public RenderTarget(int width, int height) {
        this.target = Gpu.createTarget(width, height);
    }

    /**
     * Binds this target for writing.
     */
    public void m_83947_(boolean setViewport) {
        Gpu.bindWrite(target);
    }

    public int m_83975_() {
        return target.textureId;
    }
}
