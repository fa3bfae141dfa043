/*
 * Starts the game once per JVM on a daemon thread, with a config written beforehand that binds
 * loopback on a free port with a fixed token. Its console input comes from a blocking queue that
 * send fills, and its output is kept as the chat text that the tests search. Tests send lines,
 * then poll the dashboard or the chat through await until a condition holds or ten seconds pass.
 * URLs and the token are read from the server's live config on each call, so they follow a reload
 * to a new port.
 */
package com.cyralor.watchafkplayer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import net.minecraft.client.main.Main;

/**
 * For the tests of both parts: starts the part once on its stand-in host, as the game does, with a
 * config that binds loopback on a free port, and talks to it through its input lines, its chat
 * output and the dashboard.
 */
final class Host {
    /**
     * A relative path, resolved against the working directory, as the config loader's path is.
     */
    static final Path CONFIG = Path.of("config", "watchafkplayer.json");
    private static final BlockingQueue<String> INPUT = new LinkedBlockingQueue<>();
    /**
     * The game thread writes here while tests read it; ByteArrayOutputStream's methods are
     * synchronized.
     */
    private static final ByteArrayOutputStream CHAT = new ByteArrayOutputStream();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Read and set only inside the synchronized start.
     */
    private static boolean started;

    private Host() {
    }

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // Written before the game starts, so the mod's first load finds loopback, a free port and
        // the test token instead of the defaults.
        writeConfig(freePort());
        // Each readLine blocks until a line is queued; an interrupt returns null, the usual
        // end-of-input value.
        BufferedReader input = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                try {
                    return INPUT.take();
                } catch (InterruptedException exception) {
                    return null;
                }
            }
        };
        Thread game = new Thread(() -> {
            try {
                Main.run(input, new PrintStream(CHAT, true, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // This is thrown on the game thread, so it cannot fail a test directly; waits on
                // that game then run out after ten seconds.
                throw new IllegalStateException(exception);
            }
        }, "Render thread");
        // A daemon thread lets the JVM exit after the tests while the game is still blocked
        // waiting for input.
        game.setDaemon(true);
        game.start();
        // Refused connections before the server binds are thrown and retried by await until its
        // deadline.
        await(() -> get("/ping").statusCode() == 200);
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes on return, so the server can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void writeConfig(int port) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"bindHost\": \"127.0.0.1\", \"port\": " + port + ", \"token\": \"test-token\"}");
    }

    static void send(String... lines) {
        // Appended in order, and the one game thread takes them in that order.
        INPUT.addAll(List.of(lines));
    }

    /**
     * Joins a new session and waits for its first snapshot.
     */
    static JsonObject join(String name, String server) throws Exception {
        send("join " + name + " " + server);
        // Matching the player name too keeps a snapshot still showing the previous session from
        // passing.
        return awaitStatus(status -> status.get("inWorld").getAsBoolean() && name.equals(status.get("playerName").getAsString()));
    }

    static JsonObject awaitStatus(Predicate<JsonObject> condition) throws Exception {
        JsonObject[] status = new JsonObject[1];
        // The one-element array lets the lambda keep the last snapshot it parsed, which is the one
        // that passed when await returns.
        await(() -> condition.test(status[0] = JsonParser.parseString(get("/status?token=" + token()).body()).getAsJsonObject()));
        return status[0];
    }

    /**
     * Waits for a system line, so that every line sent before it has been carried out.
     */
    static JsonObject awaitChatLine(String text) throws Exception {
        // Matches the text anywhere in the serialized history, so a part of a line is enough.
        return awaitStatus(status -> status.getAsJsonArray("chatHistory").toString().contains(text));
    }

    static String awaitChat(String expected) throws Exception {
        await(() -> chat().contains(expected));
        return chat();
    }

    /**
     * One field of each object in a list of the snapshot.
     */
    static List<String> texts(JsonObject status, String list, String field) {
        return StreamSupport.stream(status.getAsJsonArray(list).spliterator(), false)
                .map(element -> element.getAsJsonObject().get(field).getAsString())
                .toList();
    }

    static String chat() {
        return CHAT.toString(StandardCharsets.UTF_8);
    }

    static String token() {
        return WatchAfkHttpServer.config().token;
    }

    static String url(String path) {
        return "http://127.0.0.1:" + WatchAfkHttpServer.config().port + path;
    }

    static HttpResponse<String> get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpResponse<byte[]> getBytes(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    static <T> HttpResponse<T> send(HttpRequest request, HttpResponse.BodyHandler<T> handler) throws Exception {
        return HTTP.send(request, handler);
    }

    interface Check {
        boolean passes() throws Exception;
    }

    static void await(Check check) throws Exception {
        // Ten seconds from now is the deadline for the whole wait.
        long end = System.currentTimeMillis() + 10_000L;
        while (true) {
            try {
                if (check.passes()) {
                    return;
                }
            } catch (Exception exception) {
                // Before the deadline an exception only means "not yet" and is retried; after it,
                // the real exception is thrown instead of a timeout.
                if (System.currentTimeMillis() > end) {
                    throw exception;
                }
            }
            if (System.currentTimeMillis() > end) {
                // A check that keeps answering false ends here once the deadline has passed.
                throw new AssertionError("Timed out waiting for the host");
            }
            // Polls every 50 ms.
            Thread.sleep(50L);
        }
    }
}
