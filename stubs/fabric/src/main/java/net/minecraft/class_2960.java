package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's Identifier, for part 001's host: "namespace:path".
 */
public record class_2960(String namespace, String path) {
    /**
     * Without a colon the namespace is minecraft.
     */
    public static class_2960 of(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
