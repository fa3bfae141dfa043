package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's HungerManager, for part 001's host.
 */
public class class_1702 {
    public int foodLevel;
    public float saturation;

    public int method_7586() {
        return foodLevel;
    }

    public float method_7589() {
        return saturation;
    }
}
