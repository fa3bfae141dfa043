package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of Minecraft 1.21.3's Scoreboard, for part 001's host: objectives, the one shown in
 * each display slot, and their scores. It has no teams.
 */
public class class_269 {
    private final Map<String, class_266> objectives = new LinkedHashMap<>();
    private final Map<class_266, Map<String, Integer>> scores = new LinkedHashMap<>();
    private final Map<class_8646, class_266> displayed = new EnumMap<>(class_8646.class);

    /**
     * Sets a score on the objective, which is created if needed and shown on the sidebar.
     */
    public void setSidebarScore(String objectiveName, String owner, int value) {
        class_266 objective = objectives.computeIfAbsent(objectiveName,
                name -> new class_266(name, class_2561.method_43470(name)));
        displayed.put(class_8646.SIDEBAR, objective);
        scores.computeIfAbsent(objective, key -> new LinkedHashMap<>()).put(owner, value);
    }

    public class_266 method_1189(class_8646 slot) {
        return displayed.get(slot);
    }

    public Collection<class_9011> method_1184(class_266 objective) {
        return scores.getOrDefault(objective, Map.of()).entrySet().stream()
                .map(score -> new class_9011(score.getKey(), score.getValue(), null))
                .toList();
    }

    public class_268 method_1164(String owner) {
        return null;
    }
}
