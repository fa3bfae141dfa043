/*
 * Stores int, string and compound values in a key-sorted map.
 */
package net.minecraft.nbt;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Stand-in of Minecraft 1.20.1's CompoundTag, for part 002's host: named int, string and compound
 * values, written as SNBT.
 */
public class CompoundTag {
    private static final int INT = 3;
    private static final int STRING = 8;
    private static final int COMPOUND = 10;
    private final Map<String, Object> values = new TreeMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, CompoundTag value) {
        values.put(key, value);
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    public Set<String> m_128431_() {
        return values.keySet();
    }

    /**
     * Whether the key holds a value of the given NBT type id (3 int, 8 string, 10 compound).
     */
    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        // Type 99, which Minecraft accepts for any numeric tag, gives false here.
        return switch (type) {
            case INT -> value instanceof Integer;
            case STRING -> value instanceof String;
            case COMPOUND -> value instanceof CompoundTag;
            default -> false;
        };
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public String toString() {
        // Strings are quoted without the escaping that Minecraft's SNBT applies.
        return values.entrySet().stream()
                .map(entry -> entry.getKey() + ":" + (entry.getValue() instanceof String text ? "\"" + text + "\"" : entry.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }
}
