package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in of Minecraft 1.20.1's Registry, for part 002's host: the key of each registered value.
 */
public class Registry<T> {
    private final Map<T, ResourceLocation> keys = new ConcurrentHashMap<>();

    public T register(ResourceLocation key, T value) {
        keys.put(value, key);
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        return keys.get(value);
    }
}
