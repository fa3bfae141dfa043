package net.minecraftforge.eventbus.api;

/**
 * Stand-in of Forge's Event, for part 002's host: the base of every posted event.
 */
public class Event {
}
