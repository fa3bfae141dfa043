/*
 * Updates its own style and appended texts in place, returning itself.
 */
package net.minecraft;

import java.util.function.UnaryOperator;

/**
 * Stand-in of Minecraft 1.21.3's MutableText, for part 001's host.
 */
public class class_5250 extends class_2561 {
    class_5250(String content) {
        super(content);
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }
}
