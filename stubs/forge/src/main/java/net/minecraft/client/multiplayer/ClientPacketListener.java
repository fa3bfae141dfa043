package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in of Minecraft 1.20.1's ClientPacketListener, for part 002's host: the players it knows,
 * all listed in the tab list.
 */
public class ClientPacketListener {
    private final List<PlayerInfo> players;

    public ClientPacketListener(List<PlayerInfo> players) {
        this.players = players;
    }

    public Collection<PlayerInfo> m_105142_() {
        return players;
    }

    public Collection<PlayerInfo> m_246170_() {
        return players;
    }
}
