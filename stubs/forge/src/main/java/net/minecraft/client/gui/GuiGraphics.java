package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import standin.Gpu;

/**
 * Stand-in of Minecraft 1.20.1's GuiGraphics, for part 002's host: an item is painted at once into
 * the target bound for writing, as a plain 16x16 square in a colour taken from its id, through
 * the pose.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        Vector3f from = pose.top().transformPosition(x, y, 0.0F, new Vector3f());
        Vector3f to = pose.top().transformPosition(x + 16, y + 16, 0.0F, new Vector3f());
        Gpu.paintItem(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString(), from.x, from.y, to.x, to.y);
    }

    public void m_280262_() {
    }
}
