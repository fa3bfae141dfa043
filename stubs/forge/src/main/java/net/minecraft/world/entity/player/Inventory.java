package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in of Minecraft 1.20.1's Inventory, for part 002's host: 36 item slots (0-8 the hotbar),
 * 4 armor slots and the offhand.
 */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public int f_35977_;

    public static int m_36059_() {
        return 9;
    }

    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }
}
