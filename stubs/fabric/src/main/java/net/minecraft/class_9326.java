package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of Minecraft 1.21.3's ComponentChanges (the components set on a stack), for part 001's
 * host.
 */
public final class class_9326 {
    private final Map<class_9331<?>, Object> changes;

    class_9326(Map<class_9331<?>, Object> changes) {
        this.changes = new LinkedHashMap<>(changes);
    }

    public boolean method_57848() {
        return changes.isEmpty();
    }

    @Override
    public String toString() {
        return changes.toString();
    }
}
