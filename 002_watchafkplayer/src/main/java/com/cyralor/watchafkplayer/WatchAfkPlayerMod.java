/*
 * Client-side entry point that connects game events to the dashboard's HTTP server and status
 * store. At the end of each client tick it calls the server's start check and pushes the current
 * client state into the store. Incoming system messages are split into action-bar text and chat
 * lines, while player chat is only checked for deaths. It also registers the client command /wap,
 * whose status, token and reload subcommands report to the local player, or to the log when no
 * player exists.
 */
package com.cyralor.watchafkplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(WatchAfkPlayerMod.MOD_ID)
public final class WatchAfkPlayerMod {
    public static final String MOD_ID = "watchafkplayer";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Subscribed on the Forge event bus and loaded only on the client side, so none of these
     * handlers run on a dedicated server.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ClientEvents {
        private ClientEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in a start and an end phase; acting only on END runs the work once
            // per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            WatchAfkHttpServer.ensureStarted();
            WatchAfkStatusStore.updateFromClient(Minecraft.m_91087_());
        }

        @SubscribeEvent
        public static void onClientChatReceived(ClientChatReceivedEvent.System event) {
            // Overlay messages appear above the hotbar, so they go to the action-bar record
            // instead of the chat history.
            if (event.isOverlay()) {
                WatchAfkStatusStore.recordActionbar(event.getMessage());
            } else {
                WatchAfkStatusStore.recordChatMessage(event.getMessage(), "system");
            }
        }

        @SubscribeEvent
        public static void onClientChatReceived(ClientChatReceivedEvent.Player event) {
            // Player chat is not stored as chat; only a possible death message in it is recorded.
            WatchAfkStatusStore.recordPossibleDeathMessage(event.getMessage());
        }

        @SubscribeEvent
        public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
            // Each subcommand handler returns 1, the success count Brigadier expects from a
            // command.
            dispatcher.register(Commands.m_82127_("wap")
                    .then(Commands.m_82127_("status")
                            .executes(context -> {
                                showStatus();
                                return 1;
                            }))
                    .then(Commands.m_82127_("token")
                            .executes(context -> {
                                showToken();
                                return 1;
                            }))
                    .then(Commands.m_82127_("reload")
                            .executes(context -> {
                                // Restarts the server, e.g. after the config file was edited, then
                                // reports the resulting status line.
                                WatchAfkHttpServer.restart();
                                say(WatchAfkHttpServer.statusLine());
                                return 1;
                            })));
        }

        private static void showStatus() {
            WatchAfkHttpServer.ensureStarted();
            say(WatchAfkHttpServer.statusLine());
            say("Phone URL: use http://YOUR_PC_TAILSCALE_IP:" + WatchAfkHttpServer.config().port + "/");
            say("Token is saved in config/watchafkplayer.json. Use /wap token to show it here.");
        }

        private static void showToken() {
            WatchAfkConfig config = WatchAfkHttpServer.config();
            // Builds a clickable chat line: clicking copies the token to the clipboard and
            // hovering shows a hint, so the token text itself never appears in chat.
            MutableComponent copyToken = Component.m_237113_("[Click here to copy token]")
                    .m_130938_(style -> style.m_131140_(ChatFormatting.AQUA)
                            .m_131162_(true)
                            .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, config.token))
                            .m_131144_(new HoverEvent(
                                    HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Copy token to clipboard")
                            )));
            say(Component.m_237113_("WatchAfkPlayer token: ").m_7220_(copyToken));
            say("Keep this token private.");
        }

        private static void say(String message) {
            say(Component.m_237113_(message));
        }

        /**
         * With no local player, such as before a world is joined, the message text is written to
         * the log instead.
         */
        private static void say(Component message) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                player.m_5661_(message, false);
            } else {
                LOGGER.info(message.getString());
            }
        }
    }
}
