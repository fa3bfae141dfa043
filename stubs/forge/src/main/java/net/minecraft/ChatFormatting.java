package net.minecraft;

/**
 * Stand-in of Minecraft 1.20.1's ChatFormatting, for part 002's host.
 */
public enum ChatFormatting {
    AQUA
}
