package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's BlockPos, for part 001's host.
 */
public record class_2338(int method_10263, int method_10264, int method_10260) {
}
