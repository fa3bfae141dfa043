package net.minecraft.world.inventory;

/**
 * Stand-in of Minecraft 1.20.1's AbstractContainerMenu (an open menu), for part 002's host.
 */
public class AbstractContainerMenu {
    public final int f_38840_;

    public AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }
}
