package com.mojang.blaze3d.vertex;

/**
 * Stand-in of Minecraft 1.20.1's VertexSorting, for part 002's host.
 */
public enum VertexSorting {
    /** Orthographic, by depth. */
    f_276633_
}
