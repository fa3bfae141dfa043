/*
 * Checks the dashboard's HTTP server over real loopback HTTP: the token-free ping, the token check
 * on the JSON endpoints and the event stream, the first event frame, the preflight and error
 * codes, the page at the root, the config's token, and a reload onto a new port. Every request
 * goes through Host, which builds URLs and tokens from the server's live config on each call, so
 * they follow the port that the reload test moves to. The config test deletes the shared config
 * file and writes its saved bytes back afterwards, so a later reload still reads the loopback port
 * and the test token.
 */
package com.cyralor.watchafkplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dashboard server and its config, shared by both parts and tested once, here: the server
 * started on a client tick as the mod starts it, over real HTTP on loopback.
 */
class DashboardServerTest {
    @BeforeAll
    static void startGame() throws Exception {
        // Host.start returns at once after its first call, so every test class can call it and the
        // game still starts only once per JVM.
        Host.start();
    }

    /**
     * Sends an empty request with any method and discards the body, which lets the tests use
     * OPTIONS and POST and check only the status code.
     */
    private static int status(String method, String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(Host.url(path)))
                .method(method, HttpRequest.BodyPublishers.noBody())
                .build();
        return Host.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    @Test
    void pingAnswersWithoutAToken() throws Exception {
        // Ping needs no token; Host.start also polls this path to know when the server is up.
        HttpResponse<String> ping = Host.get("/ping");
        assertEquals(200, ping.statusCode());
        assertTrue(JsonParser.parseString(ping.body()).getAsJsonObject().get("ok").getAsBoolean());
    }

    @Test
    void statusAndInventoryNeedTheRightToken() throws Exception {
        for (String path : new String[] {"/status", "/inventory"}) {
            // A missing token and a wrong token both get 403; the token travels as a query
            // parameter.
            assertEquals(403, status("GET", path));
            assertEquals(403, status("GET", path + "?token=wrong"));
            assertEquals(200, status("GET", path + "?token=" + Host.token()));
        }
        // Only the refusal is checked here; the accepted stream is read through an InputStream in
        // the next test.
        assertEquals(403, status("GET", "/events?token=wrong"));
    }

    @Test
    void eventsStartWithAOneLineStatusFrame() throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(Host.url("/events?token=" + Host.token()))).build();
        // An InputStream body handler returns once the headers arrive, so the frames can be read
        // as they come instead of waiting for the body to end.
        HttpResponse<InputStream> events = Host.send(request, HttpResponse.BodyHandlers.ofInputStream());
        assertEquals("text/event-stream; charset=utf-8", events.headers().firstValue("Content-Type").orElse(""));
        try (BufferedReader frames = new BufferedReader(new InputStreamReader(events.body(), StandardCharsets.UTF_8))) {
            // A server-sent event frame: an "event:" line, one "data:" line with the whole
            // snapshot JSON, then a blank line that ends the frame.
            assertEquals("event: status", frames.readLine());
            String data = frames.readLine();
            assertTrue(data.startsWith("data: {"), data);
            // An "inventory" key shows that the first frame carries the full status, inventory
            // included.
            assertTrue(JsonParser.parseString(data.substring("data: ".length())).getAsJsonObject().has("inventory"));
            assertEquals("", frames.readLine());
        }
    }

    @Test
    void preflightsWrongMethodsAndUnknownPaths() throws Exception {
        // The preflight is sent without a token and still gets 204 with a wildcard origin.
        HttpRequest preflight = HttpRequest.newBuilder(URI.create(Host.url("/status")))
                .method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .build();
        HttpResponse<Void> response = Host.send(preflight, HttpResponse.BodyHandlers.discarding());
        assertEquals(204, response.statusCode());
        assertEquals("*", response.headers().firstValue("Access-Control-Allow-Origin").orElse(""));
        assertEquals("GET, OPTIONS", response.headers().firstValue("Access-Control-Allow-Methods").orElse(""));
        // A known path with a method other than GET or OPTIONS gets 405, while an unknown path
        // gets 404.
        assertEquals(405, status("POST", "/status"));
        assertEquals(404, status("GET", "/nothing-here"));
    }

    @Test
    void theDashboardPageAsksForTheTokenAndStreamsEvents() throws Exception {
        HttpResponse<String> page = Host.get("/");
        assertEquals(200, page.statusCode());
        // The page itself needs no token; it asks for one and puts it in the EventSource query
        // string, as a browser EventSource cannot set headers.
        assertTrue(page.body().contains("placeholder=\"Access token\""));
        assertTrue(page.body().contains("new EventSource('/events?token='"));
    }

    @Test
    void aFirstLoadWritesATokenThatTheNextLoadKeeps() throws Exception {
        // The running server has already read this file; restoring its bytes keeps a later reload
        // on the loopback port and the test token.
        byte[] saved = Files.readAllBytes(Host.CONFIG);
        try {
            Files.delete(Host.CONFIG);
            WatchAfkConfig first = WatchAfkConfig.load();
            assertTrue(Files.exists(Host.CONFIG));
            // Twenty-four random bytes in unpadded URL-safe Base64 give exactly 32 characters,
            // which the pattern allows.
            assertTrue(first.token.matches("[A-Za-z0-9_-]{32,}"), first.token);
            assertEquals("0.0.0.0", first.bindHost);
            // The second load reads the file the first one wrote, and a token already in the file
            // is only replaced when missing or blank.
            assertEquals(first.token, WatchAfkConfig.load().token);
        } finally {
            Files.write(Host.CONFIG, saved);
        }
    }

    @Test
    void wapReloadUsesThePortEditedInTheFile() throws Exception {
        Host.join("Ivy", "singleplayer");
        // Captured before the reload, since Host.url reads the port from the live config.
        String oldUrl = Host.url("/ping");
        int port = Host.freePort();
        // Keeps the test token, so only the port changes.
        Host.writeConfig(port);
        Host.send("/wap reload");
        Host.awaitChat("WatchAfkPlayer dashboard is running on http://127.0.0.1:" + port + "/");
        assertEquals(port, WatchAfkHttpServer.config().port);
        assertEquals(200, Host.get("/ping").statusCode());
        // The old port now refuses connections, so the client throws instead of returning a
        // status.
        assertThrows(IOException.class, () -> Host.send(HttpRequest.newBuilder(URI.create(oldUrl)).build(),
                HttpResponse.BodyHandlers.discarding()));
    }
}
