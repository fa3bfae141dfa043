package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's ScoreboardDisplaySlot, for part 001's host.
 */
public enum class_8646 {
    /** The tab list. */
    field_45156(0, "list"),
    SIDEBAR(1, "sidebar"),
    BELOW_NAME(2, "below_name");

    private final int id;
    private final String name;

    class_8646(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int method_52621() {
        return id;
    }

    public String method_15434() {
        return name;
    }
}
