/*
 * Keeps only position matrices, not the normal matrices the game's stack carries.
 */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/**
 * Stand-in of Minecraft 1.21.3's MatrixStack, for part 001's host.
 */
public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_22903() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    public void method_22909() {
        stack.pop();
    }

    public Matrix4f top() {
        return stack.peek();
    }
}
