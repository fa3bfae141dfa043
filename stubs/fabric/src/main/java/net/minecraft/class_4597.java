package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's VertexConsumerProvider, for part 001's host: the stand-in draws
 * at once and buffers nothing.
 */
public interface class_4597 {
    /**
     * Stand-in of VertexConsumerProvider.Immediate.
     */
    final class class_4598 implements class_4597 {
    }
}
