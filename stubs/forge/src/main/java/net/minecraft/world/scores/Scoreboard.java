package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * Stand-in of Minecraft 1.20.1's Scoreboard, for part 002's host: objectives, the one shown in
 * each numbered display slot, and their scores. It has no teams.
 */
public class Scoreboard {
    private static final int SIDEBAR = 1;
    private static final String[] TEAM_COLORS = {
            "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
            "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white"
    };
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<String, Integer>> scores = new LinkedHashMap<>();
    private final Objective[] displayed = new Objective[19];

    /**
     * 0 is the tab list, 1 the sidebar, 2 below the name, 3-18 the sidebar of each team colour.
     */
    public static String m_83453_(int slot) {
        return switch (slot) {
            case 0 -> "list";
            case 1 -> "sidebar";
            case 2 -> "belowName";
            default -> "sidebar.team." + TEAM_COLORS[slot - 3];
        };
    }

    /**
     * Sets a score on the objective, which is created if needed and shown on the sidebar.
     */
    public void setSidebarScore(String objectiveName, String owner, int value) {
        Objective objective = objectives.computeIfAbsent(objectiveName,
                name -> new Objective(name, Component.m_237113_(name)));
        displayed[SIDEBAR] = objective;
        scores.computeIfAbsent(objective, key -> new LinkedHashMap<>()).put(owner, value);
    }

    public Objective m_83416_(int slot) {
        return displayed[slot];
    }

    public Collection<Score> m_83498_(Objective objective) {
        return scores.getOrDefault(objective, Map.of()).entrySet().stream()
                .map(score -> new Score(score.getKey(), score.getValue()))
                .toList();
    }

    public PlayerTeam m_83500_(String owner) {
        return null;
    }
}
