package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's DataComponentTypes, for part 001's host.
 */
public final class class_9334 {
    /** Custom data. */
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    /** Custom model data. */
    public static final class_9331<class_9280> field_49637 = new class_9331<>("minecraft:custom_model_data");

    private class_9334() {
    }
}
