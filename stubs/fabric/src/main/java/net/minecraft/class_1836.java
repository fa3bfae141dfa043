package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's tooltip type, for part 001's host.
 */
public enum class_1836 {
    /** Basic tooltips. */
    field_41071
}
