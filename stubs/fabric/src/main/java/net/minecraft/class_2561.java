package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of Minecraft 1.21.3's Text, for part 001's host: literal text with a style and
 * appended texts.
 */
public abstract class class_2561 {
    protected final String content;
    protected final List<class_2561> siblings = new ArrayList<>();
    protected class_2583 style = class_2583.EMPTY;

    protected class_2561(String content) {
        this.content = content;
    }

    public static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    public String getString() {
        StringBuilder text = new StringBuilder(content);
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /**
     * The text as the host prints a chat line: a click event's action and value follow the text
     * they are on, as the player gets them by clicking it.
     */
    public String chatLine() {
        StringBuilder line = new StringBuilder(content);
        class_2558 click = style.clickEvent();
        if (click != null) {
            line.append(" (").append(click.action()).append(": ").append(click.value()).append(')');
        }
        siblings.forEach(sibling -> line.append(sibling.chatLine()));
        return line.toString();
    }
}
