package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's HoverEvent, for part 001's host: an action and what it shows.
 */
public class class_2568 {
    private final class_5247 action;
    private final Object value;

    public class_2568(class_5247 action, Object value) {
        this.action = action;
        this.value = value;
    }

    /**
     * Stand-in of HoverEvent.Action.
     */
    public enum class_5247 {
        /** Show text. */
        field_24342
    }
}
