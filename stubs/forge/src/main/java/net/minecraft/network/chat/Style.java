package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Stand-in of Minecraft 1.20.1's Style, for part 002's host: each method returns a changed copy.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, false, null, null);

    private final ChatFormatting color;
    private final boolean underlined;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131140_(ChatFormatting color) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    /**
     * A null argument throws here when it is unboxed, unlike Minecraft's Style, which keeps
     * underline unset.
     */
    public Style m_131162_(Boolean underlined) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, underlined, clickEvent, hoverEvent);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
