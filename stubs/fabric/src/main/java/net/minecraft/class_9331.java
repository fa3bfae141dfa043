package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ComponentType (a data component's type), for part 001's host.
 */
public final class class_9331<T> {
    private final String id;

    public class_9331(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
