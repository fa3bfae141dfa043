package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

/**
 * Stand-in of Minecraft 1.20.1's MutableComponent, for part 002's host.
 */
public class MutableComponent extends Component {
    /**
     * Takes a plain string, unlike Minecraft's constructor, which takes contents, a sibling list
     * and a style.
     */
    MutableComponent(String content) {
        super(content);
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public MutableComponent m_7220_(Component component) {
        siblings.add(component);
        return this;
    }
}
