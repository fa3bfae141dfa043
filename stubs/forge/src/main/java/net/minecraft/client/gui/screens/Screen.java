package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Stand-in of Minecraft 1.20.1's Screen, for part 002's host, which opens none.
 */
public abstract class Screen {
    public abstract Component m_96636_();
}
