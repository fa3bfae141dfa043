package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's Item, for part 001's host: its name and stack size.
 */
public class class_1792 {
    public final String name;
    public final int maxCount;

    public class_1792(String name, int maxCount) {
        this.name = name;
        this.maxCount = maxCount;
    }

    /**
     * Stand-in of Item.TooltipContext.
     */
    public static final class class_9635 {
        public static final class_9635 field_51353 = new class_9635();

        private class_9635() {
        }

        public static class_9635 method_59528(class_638 world) {
            return new class_9635();
        }
    }
}
