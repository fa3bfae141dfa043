package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;

import standin.GameLoop;

/**
 * Stand-in of Minecraft 1.20.1's client, for part 002's host: plain state that the host sets and
 * the mod reads.
 */
public class Minecraft {
    public static final boolean f_91002_ = false;
    private static final Minecraft INSTANCE = new Minecraft();

    /** The player, or null outside a world. */
    public LocalPlayer f_91074_;
    /** The level, or null outside a world. */
    public ClientLevel f_91073_;
    /** The open screen; the stand-in opens none. */
    public Screen f_91080_;
    public ServerData currentServer;
    public boolean singleplayer;
    public ClientPacketListener connection;
    private final RenderTarget mainRenderTarget = new RenderTarget(320, 240);
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public ServerData m_91089_() {
        return currentServer;
    }

    public boolean m_257720_() {
        return singleplayer;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    /**
     * The host draws one frame a tick.
     */
    public int m_260875_() {
        return GameLoop.TICKS_PER_SECOND;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }
}
