/*
 * Client entry point that hooks the mod into game events. At the end of every client tick it asks
 * the HTTP server to be running and refreshes the status store from the client. Incoming game
 * messages are split into actionbar text and chat recorded as "system", and player chat is only
 * passed to the death-message check. A client-side /wap command with status, token and reload
 * subcommands reports the server state. Output goes to the player's chat when a player exists,
 * otherwise to the log.
 */
package com.cyralor.watchafkplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.slf4j.Logger;

public final class WatchAfkPlayerMod implements ClientModInitializer {
    public static final String MOD_ID = "watchafkplayer";
    /**
     * Shared logger, also used by WatchAfkIconRenderer and WatchAfkIconResolver for their debug
     * messages.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitializeClient() {
        ClientEvents.register();
    }

    public static final class ClientEvents {
        private ClientEvents() {
        }

        public static void register() {
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // Both calls run once per client tick, with the server check first, so the store
                // is refreshed at tick rate.
                WatchAfkHttpServer.ensureStarted();
                WatchAfkStatusStore.updateFromClient(client);
            });

            ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
                // The overlay flag separates actionbar text from ordinary game messages, which are
                // stored as chat of kind "system".
                if (overlay) {
                    WatchAfkStatusStore.recordActionbar(message);
                } else {
                    WatchAfkStatusStore.recordChatMessage(message, "system");
                }
            });

            // Player chat is not stored as chat here; it is only offered to
            // recordPossibleDeathMessage.
            ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) ->
                    WatchAfkStatusStore.recordPossibleDeathMessage(message));

            ClientCommandRegistrationCallback.EVENT.register(
                    (dispatcher, registryAccess) -> registerCommands(dispatcher));
        }

        private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
            // Builds /wap status, /wap token and /wap reload, each returning 1 as Brigadier's
            // success count. The bare /wap literal has no executes, so running it alone reports an
            // incomplete command.
            dispatcher.register(ClientCommandManager.literal("wap")
                    .then(ClientCommandManager.literal("status")
                            .executes(context -> {
                                showStatus();
                                return 1;
                            }))
                    .then(ClientCommandManager.literal("token")
                            .executes(context -> {
                                showToken();
                                return 1;
                            }))
                    .then(ClientCommandManager.literal("reload")
                            .executes(context -> {
                                // The restart happens before the status line is printed, so the
                                // line shows the state after reloading.
                                WatchAfkHttpServer.restart();
                                say(WatchAfkHttpServer.statusLine());
                                return 1;
                            })));
        }

        private static void showStatus() {
            WatchAfkHttpServer.ensureStarted();
            say(WatchAfkHttpServer.statusLine());
            // Only the port comes from the config; the host part is literal placeholder text for
            // the user to replace.
            say("Phone URL: use http://YOUR_PC_TAILSCALE_IP:" + WatchAfkHttpServer.config().port + "/");
            say("Token is saved in config/watchafkplayer.json. Use /wap token to show it here.");
        }

        private static void showToken() {
            WatchAfkConfig config = WatchAfkHttpServer.config();
            // The token value is carried only in the class_2558 click action, not in the visible
            // text, so it does not appear in the chat line itself.
            class_5250 copyToken = class_2561.method_43470("[Click here to copy token]")
                    .method_27694(style -> style
                            .method_10977(class_124.field_1075)
                            .method_30938(true)
                            .method_10958(new class_2558(class_2558.class_2559.field_21462, config.token))
                            .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                    class_2561.method_43470("Copy token to clipboard"))));
            say(class_2561.method_43470("WatchAfkPlayer token: ").method_10852(copyToken));
            say("Keep this token private.");
        }

        private static void say(String message) {
            say(class_2561.method_43470(message));
        }

        private static void say(class_2561 message) {
            // There is no player outside a world, for example at the title screen, so messages
            // fall back to the log.
            class_746 player = class_310.method_1551().field_1724;
            if (player != null) {
                player.method_7353(message, false);
            } else {
                LOGGER.info(message.getString());
            }
        }
    }
}
