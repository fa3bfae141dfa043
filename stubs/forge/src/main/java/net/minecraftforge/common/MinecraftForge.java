package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Stand-in of Forge's MinecraftForge, for part 002's host: the FORGE event bus.
 */
public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = new IEventBus();

    private MinecraftForge() {
    }
}
