package net.minecraft.world.item;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Stand-in of Minecraft 1.20.1's ItemStack, for part 002's host: an item, a count and its tag. Its
 * tooltip is its name; nothing is damageable or enchanted.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, null);

    private final Item item;
    private int count;
    private final CompoundTag tag;

    public ItemStack(Item item, int count, CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public Item m_41720_() {
        return item;
    }

    /**
     * Ignores any custom name in the tag, which Minecraft shows.
     */
    public Component m_41786_() {
        return Component.m_237113_(item.name);
    }

    public List<Component> m_41651_(LocalPlayer player, TooltipFlag flag) {
        return List.of(m_41786_());
    }

    public int m_41613_() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public boolean m_41763_() {
        return false;
    }

    public int m_41773_() {
        return 0;
    }

    public int m_41776_() {
        return 0;
    }

    public int m_41741_() {
        return item.maxStackSize;
    }

    public boolean m_41793_() {
        return false;
    }

    public boolean m_41782_() {
        return tag != null;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    /**
     * Empty stacks are copied here; Minecraft returns EMPTY for them.
     */
    public ItemStack m_41777_() {
        return new ItemStack(item, count, tag == null ? null : tag.copy());
    }

    /**
     * Saves the stack's id, count and tag into the given tag.
     */
    public CompoundTag m_41739_(CompoundTag saved) {
        saved.putString("id", BuiltInRegistries.f_257033_.m_7981_(item).toString());
        // Saved as an int here; Minecraft saves it as a byte.
        saved.putInt("Count", count);
        if (tag != null) {
            saved.put("tag", tag.copy());
        }
        return saved;
    }
}
