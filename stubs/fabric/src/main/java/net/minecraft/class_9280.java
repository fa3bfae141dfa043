package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's CustomModelDataComponent, for part 001's host.
 */
public record class_9280(int comp_2382) {
}
