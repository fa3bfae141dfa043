package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's NbtComponent (custom data), for part 001's host, which sets none.
 */
public final class class_9279 {
    private final class_2487 nbt = new class_2487();

    public boolean method_57458() {
        return nbt.method_10541().isEmpty();
    }

    public class_2487 method_57461() {
        return nbt;
    }
}
