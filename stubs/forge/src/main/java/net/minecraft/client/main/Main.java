/*
 * Drives the mod without a game: it finds the @Mod class and the FORGE-bus client subscribers
 * beside META-INF/mods.toml, builds the mod, registers the subscribers and posts
 * RegisterClientCommandsEvent once, then hands each input line to Client.
 */
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;

import standin.GameLoop;

/**
 * Stand-in of Minecraft 1.20.1's client main class with Forge's loader, for part 002: it reads the
 * mod id from META-INF/mods.toml, finds beside that file the @Mod class with that id and the
 * client @Mod.EventBusSubscriber classes of the FORGE bus, creates the mod, registers the
 * subscribers, posts RegisterClientCommandsEvent, then runs the client on this thread
 * (standin.GameLoop) and plays the game's part for each input line. What the player's chat shows
 * goes to standard output.
 */
public final class Main {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
        System.exit(0);
    }

    public static void run(BufferedReader input, PrintStream chat) throws Exception {
        RenderSystem.initRenderThread();
        ClassLoader loader = Main.class.getClassLoader();
        URL metadata = loader.getResource("META-INF/mods.toml");
        String modId;
        try (InputStream stream = metadata.openStream()) {
            Matcher matcher = MOD_ID.matcher(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            // Only the first modId in the file is taken, while Forge parses the whole TOML and can
            // load several mods from one file.
            modId = matcher.find() ? matcher.group(1) : "";
        }

        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classesBeside(metadata)) {
            Class<?> type = Class.forName(name, false, loader);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClass = type;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Unlike Forge, the subscriber's modid is never compared with the mod id, and MOD-bus
            // subscribers are never registered.
            if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                subscribers.add(type);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod class for mod id \"" + modId + "\"");
        }
        modClass.getDeclaredConstructor().newInstance();
        subscribers.forEach(MinecraftForge.EVENT_BUS::register);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Forge posts this when the client receives the server's command tree, not once before any
        // world is joined.
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        GameLoop.run(input, new Client(dispatcher, chat));
    }

    /**
     * The classes in the folder or jar that holds META-INF/mods.toml.
     */
    private static List<String> classesBeside(URL metadata) throws Exception {
        List<String> files = new ArrayList<>();
        if ("jar".equals(metadata.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) metadata.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(ZipEntry::getName).forEach(files::add);
            }
        } else {
            Path root = Path.of(metadata.toURI()).getParent().getParent();
            try (Stream<Path> paths = Files.walk(root)) {
                paths.map(path -> root.relativize(path).toString().replace('\\', '/')).forEach(files::add);
            }
        }
        return files.stream()
                .filter(file -> file.endsWith(".class"))
                .map(file -> file.substring(0, file.length() - ".class".length()).replace('/', '.'))
                .toList();
    }

    private static final class Client implements GameLoop.Game {
        private final Minecraft minecraft = Minecraft.m_91087_();
        private final CommandDispatcher<CommandSourceStack> dispatcher;
        private final CommandSourceStack source = new CommandSourceStack();
        private final PrintStream chat;

        Client(CommandDispatcher<CommandSourceStack> dispatcher, PrintStream chat) {
            this.dispatcher = dispatcher;
            this.chat = chat;
        }

        @Override
        public void tick() {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            // START and END are posted back to back with no client work between them, unlike a
            // real client tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }

        @Override
        public void join(String name, String server) {
            LocalPlayer player = new LocalPlayer(Component.m_237113_(name), chat);
            player.x = 0.5;
            player.y = 64.0;
            player.z = 0.5;
            player.health = 20.0F;
            player.maxHealth = 20.0F;
            player.m_36324_().foodLevel = 20;
            player.m_36324_().saturationLevel = 5.0F;
            player.onGround = true;
            boolean local = "singleplayer".equals(server);
            minecraft.currentServer = local ? null : new ServerData(server);
            minecraft.singleplayer = local;
            minecraft.connection = new ClientPacketListener(List.of(new PlayerInfo(name)));
            minecraft.f_91073_ = new ClientLevel(ResourceLocation.of("minecraft:overworld"));
            minecraft.f_91074_ = player;
        }

        @Override
        public void leave() {
            minecraft.f_91074_ = null;
            minecraft.f_91073_ = null;
            minecraft.connection = null;
            minecraft.currentServer = null;
            minecraft.singleplayer = false;
        }

        @Override
        public void give(int slot, String itemId, int count, int customModelData) {
            Item item = BuiltInRegistries.f_257033_.register(ResourceLocation.of(itemId),
                    new Item(GameLoop.displayName(itemId), 64));
            CompoundTag tag = null;
            if (customModelData >= 0) {
                tag = new CompoundTag();
                tag.putInt("CustomModelData", customModelData);
            }
            minecraft.f_91074_.m_150109_().f_35974_.set(slot, new ItemStack(item, count, tag));
        }

        @Override
        public void select(int slot) {
            minecraft.f_91074_.m_150109_().f_35977_ = slot;
        }

        @Override
        public void score(String objective, String owner, int value) {
            minecraft.f_91073_.m_6188_().setSidebarScore(objective, owner, value);
        }

        @Override
        public void system(String text) {
            // Nothing here shows the message, whereas the real client adds it to chat or the
            // action bar unless a listener cancels the event.
            MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(Component.m_237113_(text), false));
        }

        @Override
        public void actionbar(String text) {
            MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(Component.m_237113_(text), true));
        }

        @Override
        public void chat(String text) {
            MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.Player(Component.m_237113_(text)));
        }

        @Override
        public void command(String command) {
            try {
                dispatcher.execute(command, source);
            } catch (CommandSyntaxException exception) {
                chat.println(exception.getMessage());
            }
        }
    }
}
