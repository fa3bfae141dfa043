package net.minecraft.client.multiplayer;

/**
 * Stand-in of Minecraft 1.20.1's PlayerInfo (a tab-list entry), for part 002's host.
 */
public class PlayerInfo {
    public final String name;

    public PlayerInfo(String name) {
        this.name = name;
    }
}
