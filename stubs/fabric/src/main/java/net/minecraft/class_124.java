package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's chat formatting colours (Formatting), for part 001's host.
 */
public enum class_124 {
    /** Aqua. */
    field_1075
}
