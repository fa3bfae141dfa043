/*
 * Holds an item, a count and the components set on it; a copy gets its own map of the same values.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of Minecraft 1.21.3's ItemStack, for part 001's host: an item, a count and the data
 * components set on it. Its tooltip is its name; nothing is damageable or enchanted.
 */
public class class_1799 {
    /**
     * EMPTY has a null item here, where the game's empty stack holds air.
     */
    public static final class_1799 EMPTY = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public <T> void set(class_9331<T> type, T value) {
        components.put(type, value);
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }

    public class_2561 method_7964() {
        return class_2561.method_43470(item.name);
    }

    public List<class_2561> method_7950(class_1792.class_9635 context, class_746 player, class_1836 type) {
        return List.of(method_7964());
    }

    public int method_7947() {
        return count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public boolean method_7963() {
        return false;
    }

    public int method_7919() {
        return 0;
    }

    public int method_7936() {
        return 0;
    }

    public int method_7914() {
        return item.maxCount;
    }

    public boolean method_7942() {
        return false;
    }

    public class_9326 method_57380() {
        return new class_9326(components);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }
}
