package net.minecraft.resources;

/**
 * Stand-in of Minecraft 1.20.1's ResourceKey, for part 002's host.
 */
public record ResourceKey(ResourceLocation m_135782_) {
}
