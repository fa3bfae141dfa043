package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Stand-in of Minecraft 1.20.1's PlayerTeam, for part 002's host, which makes no teams: a name
 * keeps its plain text.
 */
public class PlayerTeam {
    public static MutableComponent m_83348_(PlayerTeam team, Component name) {
        return Component.m_237113_(name.getString());
    }
}
