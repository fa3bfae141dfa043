package net.minecraft.world.item;

/**
 * Stand-in of Minecraft 1.20.1's Item, for part 002's host: its name and stack size.
 */
public class Item {
    public final String name;
    public final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }
}
