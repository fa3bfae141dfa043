package net.minecraft;

import standin.GameLoop;

/**
 * Stand-in of Minecraft 1.21.3's client (MinecraftClient), for part 001's host: plain state that
 * the host sets and the mod reads.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The player, or null outside a world. */
    public class_746 field_1724;
    /** The world, or null outside a world. */
    public class_638 field_1687;
    /** The open screen; the stand-in opens none. */
    public class_437 field_1755;
    public class_642 currentServer;
    public boolean singleplayer;
    public class_634 connection;
    private final class_276 mainFramebuffer = new class_276(320, 240);
    private final class_4599 bufferBuilders = new class_4599();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_642 method_1558() {
        return currentServer;
    }

    public boolean method_47392() {
        return singleplayer;
    }

    public class_634 method_1562() {
        return connection;
    }

    /**
     * The host draws one frame a tick.
     */
    public int method_47599() {
        return GameLoop.TICKS_PER_SECOND;
    }

    public class_4599 method_22940() {
        return bufferBuilders;
    }

    public class_276 method_1522() {
        return mainFramebuffer;
    }
}
