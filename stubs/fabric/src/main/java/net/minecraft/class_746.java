/*
 * Keeps name, chat stream, inventory, hunger and menus; the player's own menu starts as the open
 * one.
 */
package net.minecraft;

import java.io.PrintStream;

/**
 * Stand-in of Minecraft 1.21.3's ClientPlayerEntity, for part 001's host: plain state that the
 * host sets and the mod reads. Chat messages for the player are printed to the host's chat output.
 */
public class class_746 {
    private final class_2561 name;
    private final PrintStream chat;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hungerManager = new class_1702();
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public float health;
    public float maxHealth;
    public float absorption;
    public boolean onGround;
    public boolean sprinting;
    public boolean sneaking;
    public int field_7520;
    public int field_7495;
    public float field_7510;
    public class_1703 field_7498 = new class_1703(0);
    public class_1703 field_7512 = field_7498;

    public class_746(class_2561 name, PrintStream chat) {
        this.name = name;
        this.chat = chat;
    }

    public class_2561 method_5477() {
        return name;
    }

    /**
     * Overlay is ignored here: each message prints as a chat line, where the game shows overlay
     * ones above the hotbar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        chat.println(message.chatLine());
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return absorption;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public boolean method_5805() {
        return health > 0.0f;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_18276() {
        return sneaking;
    }
}
