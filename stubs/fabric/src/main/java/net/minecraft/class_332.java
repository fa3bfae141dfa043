package net.minecraft;

import org.joml.Vector3f;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.21.3's DrawContext, for part 001's host: an item is painted at once
 * into the framebuffer bound for writing, as a plain 16x16 square in a colour taken from its id,
 * through the matrix stack.
 */
public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51427(class_1799 stack, int x, int y) {
        Vector3f from = matrices.top().transformPosition(x, y, 0.0f, new Vector3f());
        Vector3f to = matrices.top().transformPosition(x + 16, y + 16, 0.0f, new Vector3f());
        Gpu.paintItem(class_7923.field_41178.method_10221(stack.method_7909()).toString(), from.x, from.y, to.x, to.y);
    }

    public void method_51452() {
    }
}
