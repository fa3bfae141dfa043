package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of Minecraft 1.20.1's Component, for part 002's host: literal text with a style and
 * appended components.
 */
public abstract class Component {
    protected final String content;
    protected final List<Component> siblings = new ArrayList<>();
    protected Style style = Style.EMPTY;

    protected Component(String content) {
        this.content = content;
    }

    public static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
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
        ClickEvent click = style.getClickEvent();
        if (click != null) {
            line.append(" (").append(click.getAction()).append(": ").append(click.getValue()).append(')');
        }
        siblings.forEach(sibling -> line.append(sibling.chatLine()));
        return line.toString();
    }
}
