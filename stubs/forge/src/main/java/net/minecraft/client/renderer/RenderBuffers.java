package net.minecraft.client.renderer;

/**
 * Stand-in of Minecraft 1.20.1's RenderBuffers, for part 002's host.
 */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
