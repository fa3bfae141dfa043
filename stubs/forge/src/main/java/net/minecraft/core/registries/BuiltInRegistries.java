package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

/**
 * Stand-in of Minecraft 1.20.1's BuiltInRegistries, for part 002's host.
 */
public final class BuiltInRegistries {
    /** Items. */
    public static final Registry<Item> f_257033_ = new Registry<>();

    private BuiltInRegistries() {
    }
}
