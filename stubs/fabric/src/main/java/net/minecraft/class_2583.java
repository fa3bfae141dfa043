/*
 * Keeps only colour, underlining and click and hover events; the game's style also has bold,
 * italic, font and more.
 */
package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's text Style, for part 001's host: each method returns a changed
 * copy.
 */
public final class class_2583 {
    public static final class_2583 EMPTY = new class_2583(null, false, null, null);

    private final class_124 color;
    private final boolean underline;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_124 color, boolean underline, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.underline = underline;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, underline, clickEvent, hoverEvent);
    }

    public class_2583 method_30938(boolean underline) {
        return new class_2583(color, underline, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, underline, clickEvent, hoverEvent);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, underline, clickEvent, hoverEvent);
    }

    public class_2558 clickEvent() {
        return clickEvent;
    }
}
