package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's SimpleFramebuffer, for part 001's host.
 */
public class class_6367 extends class_276 {
    public class_6367(int width, int height, boolean useDepth) {
        super(width, height);
    }

    /**
     * The stand-in clears through RenderSystem.clear and its clear colour alone.
     */
    public void method_1236(float red, float green, float blue, float alpha) {
    }
}
