package net.minecraftforge.api.distmarker;

/**
 * Stand-in of Forge's Dist, for part 002's host: the physical side.
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
