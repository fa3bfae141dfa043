package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's RegistryKey, for part 001's host.
 */
public record class_5321(class_2960 method_29177) {
}
