package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix4f;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.20.1's RenderSystem, for part 002's host: the target bound for writing,
 * the bound texture, the clear colour and the render thread are kept in standin.Gpu. The stand-in
 * draws without blending, depth or projection, so those calls change nothing.
 */
public final class RenderSystem {
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();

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

    public static void clear(int mask, boolean checkError) {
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

    public static void setProjectionMatrix(Matrix4f projection, VertexSorting sorting) {
    }

    public static void restoreProjectionMatrix() {
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
    }

    public static void bindTexture(int texture) {
        Gpu.bindTexture(texture);
    }
}
