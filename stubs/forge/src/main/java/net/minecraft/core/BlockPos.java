package net.minecraft.core;

/**
 * Stand-in of Minecraft 1.20.1's BlockPos, for part 002's host.
 */
public record BlockPos(int m_123341_, int m_123342_, int m_123343_) {
}
