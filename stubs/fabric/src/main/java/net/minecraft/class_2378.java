package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of Minecraft 1.21.3's Registry, for part 001's host: the id of each registered value.
 */
public class class_2378<T> {
    private final Map<T, class_2960> ids = new ConcurrentHashMap<>();

    public T register(class_2960 id, T value) {
        ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
