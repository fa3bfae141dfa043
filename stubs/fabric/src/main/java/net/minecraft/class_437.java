package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's Screen, for part 001's host, which opens none.
 */
public abstract class class_437 {
    public abstract class_2561 method_25440();
}
