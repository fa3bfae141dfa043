package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ScreenHandler (an open menu), for part 001's host.
 */
public class class_1703 {
    public final int field_7763;

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }
}
