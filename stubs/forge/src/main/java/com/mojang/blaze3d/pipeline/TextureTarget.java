package com.mojang.blaze3d.pipeline;

/**
 * Stand-in of Minecraft 1.20.1's TextureTarget, for part 002's host.
 */
public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
        super(width, height);
    }

    /**
     * The stand-in clears through RenderSystem.clear and its clear colour alone.
     */
    public void m_83931_(float red, float green, float blue, float alpha) {
    }
}
