package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.scores.Scoreboard;

/**
 * Stand-in of Minecraft 1.20.1's ClientLevel, for part 002's host: its dimension and scoreboard.
 */
public class ClientLevel {
    private final ResourceKey dimension;
    private final Scoreboard scoreboard = new Scoreboard();

    public ClientLevel(ResourceLocation dimension) {
        this.dimension = new ResourceKey(dimension);
    }

    public ResourceKey m_46472_() {
        return dimension;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }
}
