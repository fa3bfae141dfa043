package net.minecraft.commands;

/**
 * Stand-in of Minecraft 1.20.1's CommandSourceStack, for part 002's host: the source of the client
 * commands.
 */
public class CommandSourceStack {
}
