/*
 * Keeps the player's state in public fields that the host sets directly and that the getters
 * return unchanged.
 */
package net.minecraft.client.player;

import java.io.PrintStream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Stand-in of Minecraft 1.20.1's LocalPlayer, for part 002's host: plain state that the host sets
 * and the mod reads. Chat messages for the player are printed to the host's chat output. The
 * stand-in server sends no brand.
 */
public class LocalPlayer {
    private final Component name;
    private final PrintStream chat;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public double x;
    public double y;
    public double z;
    public float yRot;
    public float xRot;
    public float health;
    public float maxHealth;
    public float absorption;
    public boolean onGround;
    public boolean sprinting;
    public boolean crouching;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    public AbstractContainerMenu f_36095_ = new AbstractContainerMenu(0);
    public AbstractContainerMenu f_36096_ = f_36095_;

    public LocalPlayer(Component name, PrintStream chat) {
        this.name = name;
        this.chat = chat;
    }

    public Component m_7755_() {
        return name;
    }

    /**
     * actionBar is ignored and every message is printed as a chat line, where Minecraft shows
     * action-bar messages above the hotbar instead.
     */
    public void m_5661_(Component message, boolean actionBar) {
        chat.println(message.chatLine());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return maxHealth;
    }

    public float m_6103_() {
        return absorption;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public boolean m_6084_() {
        return health > 0.0F;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public boolean m_6047_() {
        return crouching;
    }

    public String m_108629_() {
        return null;
    }
}
