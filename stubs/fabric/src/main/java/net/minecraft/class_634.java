package net.minecraft;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in of Minecraft 1.21.3's ClientPlayNetworkHandler, for part 001's host: the players it
 * knows, all listed in the tab list. The stand-in server sends no brand.
 */
public class class_634 {
    private final List<class_640> players;

    public class_634(List<class_640> players) {
        this.players = players;
    }

    public Collection<class_640> method_2880() {
        return players;
    }

    public Collection<class_640> method_45732() {
        return players;
    }

    public String method_52790() {
        return null;
    }
}
