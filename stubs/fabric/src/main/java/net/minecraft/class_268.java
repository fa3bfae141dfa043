package net.minecraft;

/**
 * Stand-in of Minecraft 1.21.3's Team, for part 001's host, which makes no teams: a name keeps
 * its plain text.
 */
public class class_268 {
    public static class_5250 method_1142(class_268 team, class_2561 name) {
        return class_2561.method_43470(name.getString());
    }
}
