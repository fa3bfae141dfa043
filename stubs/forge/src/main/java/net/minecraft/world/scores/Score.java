package net.minecraft.world.scores;

/**
 * Stand-in of Minecraft 1.20.1's Score (owner and score), for part 002's host.
 */
public record Score(String m_83405_, int m_83400_) {
}
