package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's Registries, for part 001's host.
 */
public final class class_7923 {
    /** Items. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    private class_7923() {
    }
}
