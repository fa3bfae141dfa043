package net.minecraft.world.item;

/**
 * Stand-in of Minecraft 1.20.1's TooltipFlag, for part 002's host.
 */
public enum TooltipFlag {
    /** Normal tooltips. */
    f_256730_
}
