package com.mojang.blaze3d.systems;

import net.minecraft.class_10366;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.21.3's RenderSystem, for part 001's host: the framebuffer bound for
 * writing, the bound texture, the clear colour and the render thread are kept in standin.Gpu. The
 * stand-in draws without blending, depth or projection, so those calls change nothing.
 */
public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);

    private RenderSystem() {
    }

    public static void initRenderThread() {
        Gpu.initRenderThread();
    }

    public static boolean isOnRenderThread() {
        return Gpu.isOnRenderThread();
    }

    public static void viewport(int x, int y, int width, int height) {
    }

    public static void clearColor(float red, float green, float blue, float alpha) {
        Gpu.clearColor(red, green, blue, alpha);
    }

    public static void clear(int mask) {
        Gpu.clear(mask);
    }

    public static void enableBlend() {
    }

    public static void enableDepthTest() {
    }

    public static void defaultBlendFunc() {
    }

    public static void backupProjectionMatrix() {
    }

    public static void setProjectionMatrix(Matrix4f projection, class_10366 type) {
    }

    public static void restoreProjectionMatrix() {
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void bindTexture(int texture) {
        Gpu.bindTexture(texture);
    }
}
