package com.cyralor.watchafkplayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The dashboard settings, kept as JSON in config/watchafkplayer.json under the game's folder (its
 * working directory) so that the user can read and edit them.
 */
public final class WatchAfkConfig {
    private static final Path FILE = Path.of("config", "watchafkplayer.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final int DEFAULT_PORT = 8765;

    /**
     * 0.0.0.0 listens on every interface, so a phone can reach the dashboard over the network.
     */
    public String bindHost;
    public int port;
    public String token;

    /**
     * Reads the file. A missing file or field takes its default and the file is written back; a
     * token that the file holds is never replaced. A file that can't be read is left as it is.
     */
    public static WatchAfkConfig load() {
        WatchAfkConfig config = null;
        boolean readable = true;
        try {
            if (Files.exists(FILE)) {
                config = GSON.fromJson(Files.readString(FILE, StandardCharsets.UTF_8), WatchAfkConfig.class);
            }
        } catch (IOException | JsonParseException exception) {
            readable = false;
            WatchAfkPlayerMod.LOGGER.warn("Could not read {}; using defaults.", FILE, exception);
        }
        if (config == null) {
            config = new WatchAfkConfig();
        }

        boolean changed = false;
        if (config.bindHost == null || config.bindHost.isBlank()) {
            config.bindHost = "0.0.0.0";
            changed = true;
        }
        if (config.port <= 0) {
            config.port = DEFAULT_PORT;
            changed = true;
        }
        if (config.token == null || config.token.isBlank()) {
            config.token = newToken();
            changed = true;
        }
        if (changed && readable) {
            save(config);
        }
        return config;
    }

    /**
     * 24 random bytes in URL-safe Base64, 32 characters that need no escaping in a query string.
     */
    private static String newToken() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void save(WatchAfkConfig config) {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            WatchAfkPlayerMod.LOGGER.warn("Could not write {}.", FILE, exception);
        }
    }
}
