package net.minecraft.resources;

/**
 * Stand-in of Minecraft 1.20.1's ResourceLocation, for part 002's host: "namespace:path".
 */
public record ResourceLocation(String namespace, String path) {
    /**
     * Without a colon the namespace is minecraft.
     */
    public static ResourceLocation of(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
