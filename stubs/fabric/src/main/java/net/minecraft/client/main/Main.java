/*
 * Runs only client entrypoints, with no main ones before them and no other mod metadata read,
 * unlike Fabric's loader.
 */
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import standin.GameLoop;

/**
 * Stand-in of Minecraft 1.21.3's client main class with Fabric's loader, for part 001: it loads
 * the mods whose fabric.mod.json is on the class path, hands the client command dispatcher to the
 * command-registration callbacks, then runs the client on this thread (standin.GameLoop) and plays
 * the game's part for each input line. What the player's chat shows goes to standard output.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        System.exit(0);
    }

    public static void run(BufferedReader input, PrintStream chat) throws Exception {
        RenderSystem.initRenderThread();
        Enumeration<URL> metadata = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (metadata.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(metadata.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("client")) {
                    continue;
                }
                // Each entry must be a plain class name with a no-argument constructor; Fabric
                // also accepts objects with an adapter and Class::member references.
                for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                }
            }
        }
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // The callbacks run once, at start-up, with one dispatcher kept for the whole run; Fabric
        // API fires them again when a world is joined.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(dispatcher, null));
        GameLoop.run(input, new Client(dispatcher, chat));
    }

    private static final class Client implements GameLoop.Game {
        private final class_310 client = class_310.method_1551();
        private final CommandDispatcher<FabricClientCommandSource> dispatcher;
        private final FabricClientCommandSource source = new FabricClientCommandSource() {
        };
        private final PrintStream chat;

        Client(CommandDispatcher<FabricClientCommandSource> dispatcher, PrintStream chat) {
            this.dispatcher = dispatcher;
            this.chat = chat;
        }

        @Override
        public void tick() {
            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(callback -> callback.onEndTick(client));
        }

        @Override
        public void join(String name, String server) {
            class_746 player = new class_746(class_2561.method_43470(name), chat);
            player.x = 0.5;
            player.y = 64.0;
            player.z = 0.5;
            player.health = 20.0f;
            player.maxHealth = 20.0f;
            player.method_7344().foodLevel = 20;
            player.method_7344().saturation = 5.0f;
            player.onGround = true;
            boolean local = "singleplayer".equals(server);
            client.currentServer = local ? null : new class_642(server);
            client.singleplayer = local;
            client.connection = new class_634(List.of(new class_640(name)));
            client.field_1687 = new class_638(class_2960.of("minecraft:overworld"));
            client.field_1724 = player;
        }

        @Override
        public void leave() {
            client.field_1724 = null;
            client.field_1687 = null;
            client.connection = null;
            client.currentServer = null;
            client.singleplayer = false;
        }

        @Override
        public void give(int slot, String itemId, int count, int customModelData) {
            class_1792 item = class_7923.field_41178.register(class_2960.of(itemId),
                    new class_1792(GameLoop.displayName(itemId), 64));
            class_1799 stack = new class_1799(item, count);
            if (customModelData >= 0) {
                stack.set(class_9334.field_49637, new class_9280(customModelData));
            }
            client.field_1724.method_31548().field_7547.set(slot, stack);
        }

        @Override
        public void select(int slot) {
            client.field_1724.method_31548().field_7545 = slot;
        }

        @Override
        public void score(String objective, String owner, int value) {
            client.field_1687.method_8428().setSidebarScore(objective, owner, value);
        }

        @Override
        public void system(String text) {
            ClientReceiveMessageEvents.GAME.listeners()
                    .forEach(callback -> callback.onReceiveGameMessage(class_2561.method_43470(text), false));
        }

        @Override
        public void actionbar(String text) {
            ClientReceiveMessageEvents.GAME.listeners()
                    .forEach(callback -> callback.onReceiveGameMessage(class_2561.method_43470(text), true));
        }

        @Override
        public void chat(String text) {
            ClientReceiveMessageEvents.CHAT.listeners().forEach(callback -> callback.onReceiveChatMessage(
                    class_2561.method_43470(text), null, null, null, Instant.now()));
        }

        @Override
        public void command(String command) {
            try {
                // A syntax error prints its message as a plain chat line here; Fabric API sends it
                // to the player as error feedback.
                dispatcher.execute(command, source);
            } catch (CommandSyntaxException exception) {
                chat.println(exception.getMessage());
            }
        }
    }
}
