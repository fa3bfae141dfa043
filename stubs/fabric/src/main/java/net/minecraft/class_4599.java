package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's BufferBuilderStorage, for part 001's host.
 */
public class class_4599 {
    private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() {
        return entityVertexConsumers;
    }
}
