package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ProjectionType, for part 001's host.
 */
public enum class_10366 {
    /** Orthographic. */
    field_54954
}
