package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ClientWorld, for part 001's host: its dimension and scoreboard.
 */
public class class_638 {
    private final class_5321 dimension;
    private final class_269 scoreboard = new class_269();

    public class_638(class_2960 dimension) {
        this.dimension = new class_5321(dimension);
    }

    public class_5321 method_27983() {
        return dimension;
    }

    public class_269 method_8428() {
        return scoreboard;
    }
}
