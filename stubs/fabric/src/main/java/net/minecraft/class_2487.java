package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in of Minecraft 1.21.3's NbtCompound, for part 001's host.
 */
public class class_2487 {
    private final Map<String, Object> values = new TreeMap<>();

    public Set<String> method_10541() {
        return values.keySet();
    }
}
