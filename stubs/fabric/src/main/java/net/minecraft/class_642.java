package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ServerInfo, for part 001's host.
 */
public class class_642 {
    public final String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
