package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ClickEvent, for part 001's host: an action and its value.
 */
public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 action() {
        return action;
    }

    public String value() {
        return value;
    }

    /**
     * Stand-in of ClickEvent.Action.
     */
    public enum class_2559 {
        field_21462("copy_to_clipboard");

        private final String name;

        class_2559(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
