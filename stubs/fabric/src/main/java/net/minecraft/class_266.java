package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ScoreboardObjective, for part 001's host.
 */
public record class_266(String method_1113, class_2561 method_1114) {
}
