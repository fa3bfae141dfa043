package net.minecraft.client.multiplayer;

/**
 * Stand-in of Minecraft 1.20.1's ServerData, for part 002's host.
 */
public class ServerData {
    public final String f_105363_;

    public ServerData(String address) {
        this.f_105363_ = address;
    }
}
