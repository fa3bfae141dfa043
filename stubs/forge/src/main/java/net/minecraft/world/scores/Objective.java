package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

/**
 * Stand-in of Minecraft 1.20.1's Objective, for part 002's host.
 */
public record Objective(String m_83320_, Component m_83322_) {
}
