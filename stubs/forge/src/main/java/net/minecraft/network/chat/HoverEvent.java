package net.minecraft.network.chat;

/**
 * Stand-in of Minecraft 1.20.1's HoverEvent, for part 002's host: an action and what it shows.
 */
public class HoverEvent {
    private final Action action;
    private final Object value;

    public HoverEvent(Action action, Object value) {
        this.action = action;
        this.value = value;
    }

    public enum Action {
        /** Show text. */
        f_130831_
    }
}
