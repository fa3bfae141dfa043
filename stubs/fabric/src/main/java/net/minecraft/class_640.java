package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's PlayerListEntry (a tab-list entry), for part 001's host.
 */
public class class_640 {
    public final String name;

    public class_640(String name) {
        this.name = name;
    }
}
