package net.minecraft.client.renderer;

/**
 * Stand-in of Minecraft 1.20.1's MultiBufferSource, for part 002's host: the stand-in draws at
 * once and buffers nothing.
 */
public interface MultiBufferSource {
    /**
     * Stand-in of MultiBufferSource.BufferSource.
     */
    final class BufferSource implements MultiBufferSource {
    }
}
