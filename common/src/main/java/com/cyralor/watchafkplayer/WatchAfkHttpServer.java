/*
 * Runs an embedded HTTP server that publishes the latest player snapshot from WatchAfkStatusStore
 * as pretty JSON, as a compact event stream sent once per second, and as a single-page HTML
 * dashboard, and it also serves PNG icons for that page. ensureStarted loads WatchAfkConfig, binds
 * the host and port it names, registers one handler per path prefix and hands request work to a
 * pool of daemon threads. stop and restart tear the server down and rebuild it, and these methods
 * share the static server, executor and config fields under the class lock. Each handler answers
 * an OPTIONS preflight first and then accepts only GET. The /status, /inventory and /events
 * handlers also require the configured token as a query parameter. Every reply carries the same
 * permissive CORS headers.
 */
package com.cyralor.watchafkplayer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static-only holder for one process-wide server; the private constructor below keeps it from
 * being instantiated, so all state lives in the static fields.
 */
public final class WatchAfkHttpServer {
    /**
     * Indented JSON for one-off replies such as /status and error bodies, where readability costs
     * nothing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Single-line JSON for the event stream, because an event's data line must not contain raw
     * line breaks (see writeEvent).
     */
    private static final Gson COMPACT_GSON = new Gson();
    /**
     * Counter shared by every executor built across restarts, so thread names keep rising instead
     * of starting again at 1.
     */
    private static final AtomicInteger THREAD_ID = new AtomicInteger();
    /**
     * Pause between two status events on one /events connection; the dashboard's polling fallback
     * also runs every 1000 ms.
     */
    private static final long STREAM_INTERVAL_MS = 1000L;

    /**
     * Non-null exactly while a started server exists; isRunning reports this and stop resets it.
     */
    private static HttpServer server;
    /**
     * Pool that runs the handlers, kept so stop can interrupt its threads, including those blocked
     * in an event stream.
     */
    private static ExecutorService executor;
    /**
     * Loaded lazily by config() or freshly on each start; handlers read the token from it on every
     * authorized request.
     */
    private static WatchAfkConfig config;
    /**
     * Set on the first ensureStarted call, even if that start fails, so later calls do not retry
     * until restart clears it.
     */
    private static boolean startAttempted;
    /**
     * Guards against registering a second JVM shutdown hook when restart starts the server again.
     */
    private static boolean shutdownHookAdded;
    /**
     * Message from the most recent failed start, cleared on success; statusLine shows it while the
     * server is down.
     */
    private static String lastError = "";

    private WatchAfkHttpServer() {
    }

    /**
     * Idempotent start: returns at once when a server exists or a start was already tried, and
     * otherwise performs the one attempt. The method is synchronized, so concurrent callers cannot
     * both pass the check and bind the port twice.
     */
    public static synchronized void ensureStarted() {
        if (server != null || startAttempted) {
            return;
        }

        // Marked before the attempt so that a failure below still counts as tried and is not
        // repeated on every call.
        startAttempted = true;
        // Reloaded on each real start, so edits to the config take effect through restart.
        config = WatchAfkConfig.load();
        try {
            // Backlog 0 lets the platform choose its default queue length. Binding can throw here,
            // for example when the port is already in use, which lands in the catch below.
            server = HttpServer.create(new InetSocketAddress(config.bindHost, config.port), 0);
            // The root context receives every path that no context with a longer prefix claims, so
            // handleDashboard compares the path exactly and answers 404 for anything else. The
            // prefix handlers below likewise re-check their own "/icons/" and "/rendered-icons/"
            // prefixes.
            server.createContext("/", WatchAfkHttpServer::handleDashboard);
            // Unlike the root context, /ping and the JSON contexts do not re-check the full path,
            // so any path under their prefix reaches the same handler.
            server.createContext("/ping", WatchAfkHttpServer::handlePing);
            server.createContext("/status", WatchAfkHttpServer::handleStatus);
            server.createContext("/inventory", WatchAfkHttpServer::handleInventory);
            server.createContext("/events", WatchAfkHttpServer::handleEvents);
            // Registered separately from /icons because the page loads generated icons by a hex
            // key, while /icons serves files from the class path.
            server.createContext("/rendered-icons", WatchAfkHttpServer::handleRenderedIcon);
            // The dashboard script requests paths shaped like /icons/<namespace>/textures/<item or
            // block>/<name>.png, with the name percent-encoded.
            server.createContext("/icons", WatchAfkHttpServer::handleIcon);
            // A cached pool creates a thread whenever none is idle. Each open /events connection
            // keeps its thread for as long as the stream lasts, so short requests never wait
            // behind a stream.
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "WatchAfkPlayer-http-" + THREAD_ID.incrementAndGet());
                // Daemon threads cannot keep the JVM alive after the game exits, even while a
                // stream is still sleeping between events.
                thread.setDaemon(true);
                return thread;
            });
            // Without an executor, HttpServer runs handlers on its single dispatcher thread, where
            // one endless /events loop would stall every other request.
            server.setExecutor(executor);
            // Starts the listener in the background, so this call returns while requests are
            // handled on the pool.
            server.start();
            // Called only after a successful start; the flag inside makes restarts reuse the hook
            // already registered.
            addShutdownHook();
            // Clears a message left by an earlier failed attempt, so statusLine stops reporting an
            // old error.
            lastError = "";
            WatchAfkPlayerMod.LOGGER.info("WatchAfkPlayer dashboard started on {}.", localDashboardUrl());
        } catch (Exception exception) {
            // Some exceptions carry no message, so the simple class name is kept instead, letting
            // statusLine always show something.
            lastError = exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
            WatchAfkPlayerMod.LOGGER.error("Could not start WatchAfkPlayer dashboard.", exception);
            // Releases whatever was built before the failure, for example a created but unstarted
            // server, leaving server null so isRunning reports false.
            stop();
        }
    }

    /**
     * Full cycle used to apply new settings: stop the server, clear the attempt flag, then start
     * again with a freshly loaded config.
     */
    public static synchronized void restart() {
        stop();
        // ensureStarted returns early while this flag is set, so without this reset the restart
        // would only stop the server.
        startAttempted = false;
        ensureStarted();
    }

    /**
     * Safe to call in any state: each resource is released only if present and then nulled, so
     * repeated calls, and the call from the shutdown hook, do nothing more.
     */
    public static synchronized void stop() {
        if (server != null) {
            // A delay of 0 closes the listener without waiting for open exchanges to finish, so
            // long-lived event streams cannot hold shutdown up.
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            // Interrupts the pool threads, which makes a sleeping /events loop throw
            // InterruptedException and end its stream.
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Synchronized so it sees a consistent value against concurrent start and stop calls.
     */
    public static synchronized boolean isRunning() {
        return server != null;
    }

    /**
     * Returns the config loaded by the last start. If no start has happened yet, it loads one on
     * demand, so the URL and status text work before the server runs.
     */
    public static synchronized WatchAfkConfig config() {
        if (config == null) {
            config = WatchAfkConfig.load();
        }
        return config;
    }

    public static synchronized String localDashboardUrl() {
        WatchAfkConfig current = config();
        // The wildcard address accepts connections on every interface but is not a browsable host,
        // so loopback is shown in its place; any other bind host is used as written.
        String host = "0.0.0.0".equals(current.bindHost) ? "127.0.0.1" : current.bindHost;
        return "http://" + host + ":" + current.port + "/";
    }

    /**
     * Three outcomes in order: running with its URL, stopped with the last start error, or not
     * started with no error recorded.
     */
    public static synchronized String statusLine() {
        if (isRunning()) {
            return "WatchAfkPlayer dashboard is running on " + localDashboardUrl();
        }
        // lastError starts empty and is emptied on success, so a blank value means there is no
        // failure to report.
        if (!lastError.isBlank()) {
            return "WatchAfkPlayer dashboard is not running: " + lastError;
        }
        return "WatchAfkPlayer dashboard is not running yet.";
    }

    /**
     * Called only from ensureStarted while the class lock is held, so the flag check and set
     * cannot race.
     */
    private static void addShutdownHook() {
        if (shutdownHookAdded) {
            return;
        }
        shutdownHookAdded = true;
        // The hook runs stop on its own named thread during JVM shutdown; stop takes the class
        // lock like any other caller.
        Runtime.getRuntime().addShutdownHook(new Thread(WatchAfkHttpServer::stop, "WatchAfkPlayer-shutdown"));
    }

    /**
     * Serves the HTML page without a token; the page itself asks for the token and sends it on its
     * data requests.
     */
    private static void handleDashboard(HttpExchange exchange) throws IOException {
        // The path check runs before the OPTIONS check, so any unmatched path gets 404, preflight
        // included.
        if (!exchange.getRequestURI().getPath().equals("/")) {
            sendJson(exchange, 404, Map.of("error", "Not found"));
            return;
        }
        // OPTIONS is answered before the GET-only rule, so a preflight gets 204 rather than 405.
        if (handleOptions(exchange)) {
            return;
        }

        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, Map.of("error", "Method not allowed"));
            return;
        }

        // The page keeps the token in browser storage, opens an EventSource on /events with it,
        // and renders each status event. If the stream errors or EventSource is missing, it polls
        // /status every second until a live event arrives again.
        send(exchange, 200, "text/html; charset=utf-8", dashboardHtml());
    }

    /**
     * Liveness check that needs no token, so it reveals only whether a player is in a world and
     * when the snapshot was taken.
     */
    private static void handlePing(HttpExchange exchange) throws IOException {
        if (handleOptions(exchange)) {
            return;
        }

        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, Map.of("error", "Method not allowed"));
            return;
        }

        // LinkedHashMap keeps the insertion order, so the JSON fields appear in the order they are
        // put below.
        Map<String, Object> ping = new LinkedHashMap<>();
        ping.put("ok", true);
        ping.put("mod", "WatchAfkPlayer");
        // Reads the current snapshot from WatchAfkStatusStore; the server keeps no copy of its
        // own.
        ping.put("inWorld", WatchAfkStatusStore.latest().inWorld);
        ping.put("capturedAt", WatchAfkStatusStore.latest().capturedAt);
        sendJson(exchange, 200, ping);
    }

    /**
     * Returns the whole latest snapshot, serialized field by field by Gson, after the method and
     * token checks.
     */
    private static void handleStatus(HttpExchange exchange) throws IOException {
        if (handleOptions(exchange)) {
            return;
        }

        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, Map.of("error", "Method not allowed"));
            return;
        }

        // The token check comes after the method check, so a wrong method gets 405 even without a
        // token, and a GET without the right token gets 403.
        if (!isAuthorized(exchange)) {
            sendJson(exchange, 403, Map.of("error", "Forbidden"));
            return;
        }

        // Pretty JSON via sendJson; the dashboard fetches this only in its polling fallback.
        sendJson(exchange, 200, WatchAfkStatusStore.latest());
    }

    /**
     * Returns a reduced view of the snapshot: its identity and time fields plus the inventory,
     * without the rest of the status.
     */
    private static void handleInventory(HttpExchange exchange) throws IOException {
        if (handleOptions(exchange)) {
            return;
        }

        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, Map.of("error", "Method not allowed"));
            return;
        }

        if (!isAuthorized(exchange)) {
            sendJson(exchange, 403, Map.of("error", "Forbidden"));
            return;
        }

        // The snapshot is read once into a local, so all five fields come from the same snapshot
        // even if the store is updated meanwhile.
        Map<String, Object> inventory = new LinkedHashMap<>();
        WatchAfkSnapshot snapshot = WatchAfkStatusStore.latest();
        inventory.put("mod", snapshot.mod);
        inventory.put("capturedAtEpochMs", snapshot.capturedAtEpochMs);
        inventory.put("capturedAt", snapshot.capturedAt);
        inventory.put("inWorld", snapshot.inWorld);
        inventory.put("inventory", snapshot.inventory);
        sendJson(exchange, 200, inventory);
    }

    /**
     * Long-lived Server-Sent Events stream that pushes the latest snapshot each second until the
     * client disconnects or the thread is interrupted.
     */
    private static void handleEvents(HttpExchange exchange) throws IOException {
        if (handleOptions(exchange)) {
            return;
        }

        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, Map.of("error", "Method not allowed"));
            return;
        }

        if (!isAuthorized(exchange)) {
            sendJson(exchange, 403, Map.of("error", "Forbidden"));
            return;
        }

        // Response headers must be set before sendResponseHeaders, since they are written out with
        // the status line.
        addCommonHeaders(exchange);
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.getResponseHeaders().set("Connection", "keep-alive");
        // A length of 0 tells HttpServer the body size is unknown, so it uses chunked encoding and
        // the stream can run without end.
        exchange.sendResponseHeaders(200, 0);
        // try-with-resources closes the body, and with it the exchange, whichever way the loop
        // ends.
        try (OutputStream output = exchange.getResponseBody()) {
            // The interrupt flag, set by executor.shutdownNow during stop, ends the loop between
            // events.
            while (!Thread.currentThread().isInterrupted()) {
                // Each pass sends whatever snapshot is current, even when it has not changed since
                // the previous event.
                writeEvent(output, "status", COMPACT_GSON.toJson(WatchAfkStatusStore.latest()));
                // An interrupt during the sleep throws InterruptedException, which jumps to the
                // catch below.
                Thread.sleep(STREAM_INTERVAL_MS);
            }
        } catch (InterruptedException exception) {
            // Leaving the handler now closes the stream; the client's EventSource then reports an
            // error and the page falls back to polling.
            Thread.currentThread().interrupt();
        } catch (IOException ignored) {
            // Client closed the stream.
        }
    }

    /**
     * Serves a PNG from the class path, named by the part of the path after "/icons/".
     */
    private static void handleIcon(HttpExchange exchange) throws IOException {
        if (handleOptions(exchange)) {
            return;
        }

        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, Map.of("error", "Method not allowed"));
            return;
        }

        // The raw path keeps percent-escapes, so the prefix is matched against the text exactly as
        // sent, before any decoding.
        String rawPath = exchange.getRequestURI().getRawPath();
        if (rawPath == null || !rawPath.startsWith("/icons/")) {
            sendJson(exchange, 404, Map.of("error", "Not found"));
            return;
        }

        // Decoded after the prefix is cut off, so escapes in the name turn into plain characters;
        // URLDecoder also turns "+" into a space. Example:
        // "/icons/minecraft/textures/item/diamond.png" yields
        // "minecraft/textures/item/diamond.png".
        String relativePath = URLDecoder.decode(rawPath.substring("/icons/".length()), StandardCharsets.UTF_8);
        // The checks run on the decoded text, so an encoded backslash or ".." is rejected as well.
        // A rejected name returns 404, the same as a missing file.
        if (!isSafeIconPath(relativePath)) {
            sendJson(exchange, 404, Map.of("error", "Not found"));
            return;
        }

        // WatchAfkIconResolver maps the checked relative path to the class-path location that is
        // then opened.
        String resourcePath = WatchAfkIconResolver.resourcePath(relativePath);
        // A null stream means no such resource; try-with-resources closes the stream on every
        // path.
        try (InputStream input = WatchAfkHttpServer.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (input == null) {
                sendJson(exchange, 404, Map.of("error", "Not found"));
                return;
            }

            // Reads the whole file into memory, so the exact Content-Length is known before
            // sending.
            sendBytes(exchange, 200, "image/png", input.readAllBytes());
        }
    }

    /**
     * Serves generated PNG bytes for a hex key taken from the file name, for example
     * "/rendered-icons/a1b2.png" gives the key "a1b2".
     */
    private static void handleRenderedIcon(HttpExchange exchange) throws IOException {
        if (handleOptions(exchange)) {
            return;
        }

        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, Map.of("error", "Method not allowed"));
            return;
        }

        // As in handleIcon, the prefix is matched on the raw path and only the rest is decoded.
        String rawPath = exchange.getRequestURI().getRawPath();
        if (rawPath == null || !rawPath.startsWith("/rendered-icons/")) {
            sendJson(exchange, 404, Map.of("error", "Not found"));
            return;
        }

        // Every name that passes the check below is hex digits plus ".png", so decoding changes
        // nothing in an accepted name.
        String fileName = URLDecoder.decode(rawPath.substring("/rendered-icons/".length()), StandardCharsets.UTF_8);
        // The format check must pass before the substring below, since it guarantees the name ends
        // in ".png" and has at least one character before it.
        if (!isSafeRenderedIconName(fileName)) {
            sendJson(exchange, 404, Map.of("error", "Not found"));
            return;
        }

        // Strips the four-character ".png" suffix; a name of at most 48 characters leaves a key of
        // 1 to 44 hex digits.
        String iconKey = fileName.substring(0, fileName.length() - ".png".length());
        // A null result means WatchAfkIconRenderer has no icon for that key, which is reported as
        // 404.
        byte[] bytes = WatchAfkIconRenderer.renderedIconBytes(iconKey);
        if (bytes == null) {
            sendJson(exchange, 404, Map.of("error", "Not found"));
            return;
        }

        sendBytes(exchange, 200, "image/png", bytes);
    }

    /**
     * Accepts a relative name ending in ".png" that has no leading slash, no backslash and no ".."
     * anywhere. The null test comes first, so the later calls cannot throw.
     */
    private static boolean isSafeIconPath(String path) {
        return path != null
                && path.endsWith(".png")
                && !path.isBlank()
                && !path.startsWith("/")
                && !path.contains("\\")
                && !path.contains("..");
    }

    /**
     * Accepts only hex digits followed by ".png", 5 to 48 characters in total. Example: "0aF.png"
     * passes, while "x.png" fails the pattern and ".png" fails the length check.
     */
    private static boolean isSafeRenderedIconName(String fileName) {
        return fileName != null
                && fileName.endsWith(".png")
                && fileName.length() > ".png".length()
                && fileName.length() <= 48
                && !fileName.contains("/")
                && !fileName.contains("\\")
                && !fileName.contains("..")
                && fileName.substring(0, fileName.length() - ".png".length()).matches("[0-9a-fA-F]+");
    }

    /**
     * Handles a CORS preflight: for OPTIONS it writes the CORS headers and an empty 204 and
     * returns true, so the caller must stop. Any other method returns false with nothing sent.
     */
    private static boolean handleOptions(HttpExchange exchange) throws IOException {
        if (!"OPTIONS".equals(exchange.getRequestMethod())) {
            return false;
        }

        addCommonHeaders(exchange);
        // A length of -1 means no response body at all, which suits 204 and also ends the exchange
        // without opening a body stream.
        exchange.sendResponseHeaders(204, -1);
        return true;
    }

    /**
     * Compares the token query parameter with the configured token as UTF-8 bytes; a missing
     * parameter is compared as an empty string.
     */
    private static boolean isAuthorized(HttpExchange exchange) {
        // Parsed anew for each request, so the decoded value is compared and a percent-encoded
        // token still matches.
        String provided = queryParams(exchange).getOrDefault("token", "");
        String expected = config().token;
        // MessageDigest.isEqual compares the byte arrays in time that does not depend on where the
        // first mismatch is.
        return MessageDigest.isEqual(
                provided.getBytes(StandardCharsets.UTF_8),
                expected.getBytes(StandardCharsets.UTF_8)
        );
    }

    /**
     * Splits the raw query into decoded key and value pairs, keeping first-seen key order; a later
     * repeat of a key replaces the earlier value.
     */
    private static Map<String, String> queryParams(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        // The raw query is split before decoding, so an "&" or "=" written as %26 or %3D inside a
        // value does not act as a separator.
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || query.isBlank()) {
            return params;
        }

        // Empty pieces from "&&" or a trailing "&" are skipped by the blank check below.
        for (String part : query.split("&")) {
            if (part.isBlank()) {
                continue;
            }
            // Only the first "=" separates, so "a=b=c" gives key "a" and value "b=c".
            int separator = part.indexOf('=');
            String key = separator >= 0 ? part.substring(0, separator) : part;
            // A piece without "=" maps to an empty value. Example: "token=a%2Bb&x" gives {token:
            // "a+b", x: ""}.
            String value = separator >= 0 ? part.substring(separator + 1) : "";
            // URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz",
            // which ends the request before any reply is written.
            params.put(decode(key), decode(value));
        }
        return params;
    }

    /**
     * Decodes as form data in UTF-8, so "+" becomes a space and %XX escapes become characters.
     */
    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /**
     * Serializes any value with the indented Gson, so maps, snapshots and error bodies are all
     * sent as UTF-8 JSON.
     */
    private static void sendJson(HttpExchange exchange, int code, Object value) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(value));
    }

    /**
     * Encodes text as UTF-8 first, so the length passed on counts bytes, not characters.
     */
    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        sendBytes(exchange, code, contentType, bytes);
    }

    /**
     * Common exit for fixed-size replies: sets the CORS, type and no-store headers, sends the
     * status with the exact byte length, then writes the body.
     */
    private static void sendBytes(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        addCommonHeaders(exchange);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        // The length must equal the number of bytes written below. An empty array would give 0,
        // which HttpServer treats as chunked, though it still ends correctly when the body is
        // closed.
        exchange.sendResponseHeaders(code, bytes.length);
        // Closing the body stream completes the exchange, so nothing can be sent on it afterwards.
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    /**
     * Writes one Server-Sent Event: an "event:" line that names the listener the page registers, a
     * "data:" line, and a blank line that ends the event. Data must be a single line, which is why
     * callers pass compact JSON.
     */
    private static void writeEvent(OutputStream output, String event, String data) throws IOException {
        // Example: event "status" with data {"inWorld":true} becomes "event: status\ndata:
        // {\"inWorld\":true}\n\n".
        String body = "event: " + event + "\ndata: " + data + "\n\n";
        output.write(body.getBytes(StandardCharsets.UTF_8));
        // Flushing pushes each event out immediately instead of leaving it in a buffer until later
        // events fill it.
        output.flush();
    }

    /**
     * Allows scripts from any origin to call these endpoints with GET, sending a Content-Type
     * header; preflights get the same headers.
     */
    private static void addCommonHeaders(HttpExchange exchange) {
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.getResponseHeaders().set("Access-Control-Allow-Methods", "GET, OPTIONS");
        exchange.getResponseHeaders().set("Access-Control-Allow-Headers", "Content-Type");
    }

    /**
     * Returns the page as one text block. Its script shows the main inventory slots 9 to 35 first
     * and the hotbar 0 to 8 as the last row. It reloads a slot image only when that item's
     * identifying fields change, then tries icon URLs in order: those sent by the mod, special
     * block textures, this server's /icons paths, and finally remote texture files, moving to the
     * next on each load error. Times are shown in a fixed time zone in 24-hour format.
     */
    private static String dashboardHtml() {
        return """
                <!doctype html>
                <html lang="en">
                <head>
                  <meta charset="utf-8">
                  <meta name="viewport" content="width=device-width, initial-scale=1">
                  <title>WatchAfkPlayer</title>
                  <style>
                    :root {
                      color-scheme: light;
                      --bg: #f5f6f2;
                      --panel: #ffffff;
                      --line: #d9ded2;
                      --text: #17201c;
                      --muted: #59645e;
                      --accent: #166c59;
                      --accent-2: #4057a8;
                      --bad: #b42318;
                    }
                    * { box-sizing: border-box; }
                    body {
                      margin: 0;
                      background: var(--bg);
                      color: var(--text);
                      font-family: Arial, Helvetica, sans-serif;
                      letter-spacing: 0;
                    }
                    header {
                      display: flex;
                      align-items: center;
                      justify-content: space-between;
                      gap: 12px;
                      padding: 14px 18px;
                      border-bottom: 1px solid var(--line);
                      background: #ffffff;
                      position: sticky;
                      top: 0;
                      z-index: 2;
                    }
                    h1 {
                      font-size: 20px;
                      line-height: 1.2;
                      margin: 0;
                    }
                    main {
                      width: min(1180px, 100%);
                      margin: 0 auto;
                      padding: 16px;
                    }
                    .toolbar {
                      display: grid;
                      grid-template-columns: 1fr auto;
                      gap: 8px;
                      align-items: center;
                      margin-bottom: 14px;
                    }
                    input, button {
                      min-height: 38px;
                      border-radius: 6px;
                      border: 1px solid var(--line);
                      font: inherit;
                    }
                    input {
                      width: 100%;
                      padding: 8px 10px;
                      background: #fff;
                      color: var(--text);
                    }
                    button {
                      padding: 8px 12px;
                      background: var(--accent);
                      color: #fff;
                      border-color: var(--accent);
                      cursor: pointer;
                    }
                    button.secondary {
                      background: #fff;
                      color: var(--accent-2);
                      border-color: #b9c1e6;
                    }
                    .status-pill {
                      display: inline-flex;
                      align-items: center;
                      min-height: 30px;
                      padding: 4px 10px;
                      border: 1px solid var(--line);
                      border-radius: 999px;
                      color: var(--muted);
                      background: #fff;
                      font-size: 14px;
                      white-space: nowrap;
                    }
                    .status-pill.connected {
                      color: #176534;
                      background: #e9f8ef;
                      border-color: #9bd3aa;
                    }
                    .status-pill.disconnected,
                    .status-pill.error {
                      color: var(--bad);
                      background: #fff0ed;
                      border-color: #f3aaa2;
                    }
                    .grid {
                      display: grid;
                      grid-template-columns: repeat(12, 1fr);
                      gap: 12px;
                    }
                    section {
                      grid-column: span 6;
                      background: var(--panel);
                      border: 1px solid var(--line);
                      border-radius: 8px;
                      padding: 14px;
                      min-width: 0;
                    }
                    section[hidden] { display: none; }
                    section.wide { grid-column: span 12; }
                    h2 {
                      font-size: 15px;
                      margin: 0 0 10px;
                    }
                    .facts {
                      display: grid;
                      grid-template-columns: repeat(2, minmax(0, 1fr));
                      gap: 8px 14px;
                    }
                    .fact span {
                      display: block;
                      color: var(--muted);
                      font-size: 12px;
                      margin-bottom: 2px;
                    }
                    .fact strong {
                      display: block;
                      font-size: 14px;
                      overflow-wrap: anywhere;
                    }
                    table {
                      width: 100%;
                      border-collapse: collapse;
                      table-layout: fixed;
                      font-size: 14px;
                    }
                    th, td {
                      border-top: 1px solid var(--line);
                      padding: 7px 6px;
                      text-align: left;
                      vertical-align: top;
                      overflow-wrap: anywhere;
                    }
                    th {
                      color: var(--muted);
                      font-weight: 600;
                      font-size: 12px;
                    }
                    .scroll-panel {
                      max-height: 260px;
                      overflow-y: auto;
                    }
                    .event-list {
                      display: grid;
                      gap: 7px;
                    }
                    .event-rows {
                      display: grid;
                      gap: 7px;
                      max-height: 178px;
                      overflow-y: auto;
                    }
                    .event-item {
                      display: flex;
                      align-items: baseline;
                      gap: 8px;
                      border-top: 1px solid var(--line);
                      padding: 7px 0 0;
                      color: var(--text);
                      font-size: 14px;
                    }
                    .event-time {
                      flex: 0 0 auto;
                      color: var(--muted);
                      font-size: 12px;
                    }
                    .event-label {
                      min-width: 0;
                      overflow-wrap: anywhere;
                      font-weight: 700;
                    }
                    .event-summary {
                      border-top: 1px solid var(--line);
                      margin-top: 4px;
                      padding-top: 9px;
                      color: var(--text);
                      font-size: 14px;
                      font-weight: 700;
                    }
                    .chat-list {
                      display: grid;
                      gap: 6px;
                      max-height: 178px;
                      overflow-y: auto;
                    }
                    .chat-item {
                      display: grid;
                      grid-template-columns: auto minmax(0, 1fr);
                      gap: 8px;
                      border-top: 1px solid var(--line);
                      padding: 7px 0 0;
                      color: var(--text);
                      font-size: 13px;
                    }
                    .chat-time {
                      color: var(--muted);
                      font-size: 12px;
                      white-space: nowrap;
                    }
                    .chat-text {
                      min-width: 0;
                      overflow-wrap: anywhere;
                    }
                    .inventory-grid {
                      display: grid;
                      grid-template-columns: repeat(9, minmax(30px, 44px));
                      gap: 4px;
                      align-items: center;
                      justify-content: start;
                    }
                    .inventory-slot {
                      position: relative;
                      width: 100%;
                      aspect-ratio: 1;
                      min-width: 30px;
                      max-width: 44px;
                      background: #8d8d8d;
                      border-top: 2px solid #373737;
                      border-left: 2px solid #373737;
                      border-right: 2px solid #ffffff;
                      border-bottom: 2px solid #ffffff;
                      image-rendering: pixelated;
                    }
                    .inventory-slot.selected {
                      outline: 2px solid #f7f173;
                      outline-offset: 1px;
                    }
                    .inventory-slot img {
                      position: absolute;
                      inset: 6px;
                      width: calc(100% - 12px);
                      height: calc(100% - 12px);
                      object-fit: contain;
                      image-rendering: pixelated;
                    }
                    .inventory-count {
                      position: absolute;
                      right: 3px;
                      bottom: 1px;
                      color: #ffffff;
                      font-size: 13px;
                      font-weight: 700;
                      line-height: 1;
                      text-shadow: 1px 1px 0 #1b1b1b, -1px 1px 0 #1b1b1b, 1px -1px 0 #1b1b1b, -1px -1px 0 #1b1b1b;
                    }
                    .error { color: var(--bad); }
                    .muted { color: var(--muted); }
                    @media (max-width: 760px) {
                      header {
                        align-items: flex-start;
                        flex-direction: column;
                      }
                      .toolbar {
                        grid-template-columns: 1fr;
                      }
                      section, section.wide {
                        grid-column: span 12;
                      }
                      .facts {
                        grid-template-columns: 1fr;
                      }
                      .inventory-grid {
                        grid-template-columns: repeat(9, minmax(28px, 1fr));
                      }
                    }
                  </style>
                </head>
                <body>
                  <header>
                    <h1>WatchAfkPlayer</h1>
                    <div id="state" class="status-pill">Waiting</div>
                  </header>
                  <main>
                    <div class="toolbar">
                      <input id="token" type="password" autocomplete="off" placeholder="Access token">
                      <button id="save">Save</button>
                    </div>
                    <div class="grid">
                      <section>
                        <h2>Player</h2>
                        <div class="facts">
                          <div class="fact"><span>Name</span><strong id="playerName">-</strong></div>
                          <div class="fact"><span>Server</span><strong id="server">-</strong></div>
                          <div class="fact"><span>Dimension</span><strong id="dimension">-</strong></div>
                          <div class="fact"><span>Position</span><strong id="position">-</strong></div>
                          <div class="fact"><span>Health</span><strong id="health">-</strong></div>
                          <div class="fact"><span>Food</span><strong id="food">-</strong></div>
                          <div class="fact"><span>XP</span><strong id="xp">-</strong></div>
                          <div class="fact"><span>FPS</span><strong id="fps">-</strong></div>
                        </div>
                      </section>
                      <section>
                        <h2>Activity</h2>
                        <div class="facts">
                          <div class="fact"><span>Selected item</span><strong id="selected">-</strong></div>
                          <div class="fact"><span>Actionbar</span><strong id="actionbar">-</strong></div>
                          <div class="fact"><span>Time in server</span><strong id="timeInServer">-</strong></div>
                          <div class="fact"><span>Disconnected for</span><strong id="disconnectedFor">-</strong></div>
                          <div class="fact"><span>Empty slots</span><strong id="emptySlots">-</strong></div>
                          <div class="fact"><span>Online</span><strong id="tabOnline">-</strong></div>
                          <div class="fact"><span>In TAB</span><strong id="tabListed">-</strong></div>
                          <div class="fact" id="staffFact" hidden><span>Staff</span><strong id="tabStaff">-</strong></div>
                        </div>
                      </section>
                      <section id="scoreboardCard" hidden>
                        <h2>Scoreboard</h2>
                        <div id="scoreboards" class="scroll-panel muted">-</div>
                      </section>
                      <section id="totalsCard">
                        <h2>Inventory Totals</h2>
                        <div class="scroll-panel">
                          <table>
                            <thead><tr><th>Item</th><th style="width: 90px;">Count</th></tr></thead>
                            <tbody id="totals"></tbody>
                          </table>
                        </div>
                      </section>
                      <section id="inventoryCard">
                        <h2>Player Inventory</h2>
                        <div id="inventoryGrid" class="inventory-grid" aria-label="Player inventory"></div>
                      </section>
                      <section id="chatCard" hidden>
                        <h2>Recent Chat</h2>
                        <div id="chatHistory" class="chat-list muted">-</div>
                      </section>
                      <section id="milestonesCard" hidden>
                        <h2>Milestones</h2>
                        <div id="importantEvents" class="event-list muted">-</div>
                      </section>
                    </div>
                  </main>
                  <script>
                    const tokenInput = document.getElementById('token');
                    let liveSource = null;
                    let fallbackTimer = null;
                    let liveConnected = false;
                    const inventoryOrder = [
                      9, 10, 11, 12, 13, 14, 15, 16, 17,
                      18, 19, 20, 21, 22, 23, 24, 25, 26,
                      27, 28, 29, 30, 31, 32, 33, 34, 35,
                      0, 1, 2, 3, 4, 5, 6, 7, 8
                    ];
                    const assetRoot = 'https://assets.mcasset.cloud/1.20.1/assets/minecraft/textures/';

                    tokenInput.value = localStorage.getItem('watchAfkToken') || '';
                    document.getElementById('save').addEventListener('click', () => {
                      localStorage.setItem('watchAfkToken', tokenInput.value.trim());
                      startLive();
                    });

                    function text(id, value) {
                      document.getElementById(id).textContent = value === 0 || value ? value : '-';
                    }

                    function setState(value, mode) {
                      const state = document.getElementById('state');
                      state.textContent = value;
                      const stateClass = mode === true ? 'error' : (mode || '');
                      state.className = 'status-pill' + (stateClass ? ' ' + stateClass : '');
                    }

                    function setCardVisible(id, visible) {
                      const element = document.getElementById(id);
                      if (element) {
                        element.hidden = !visible;
                      }
                    }

                    async function loadStatus() {
                      const token = tokenInput.value.trim();
                      const response = await fetch('/status?token=' + encodeURIComponent(token), { cache: 'no-store' });
                      if (response.status === 403) {
                        throw new Error('Wrong or missing token');
                      }
                      if (!response.ok) {
                        throw new Error('HTTP ' + response.status);
                      }
                      return response.json();
                    }

                    function stopLive() {
                      if (liveSource) {
                        liveSource.close();
                        liveSource = null;
                      }
                      liveConnected = false;
                    }

                    function stopFallback() {
                      if (fallbackTimer) {
                        clearInterval(fallbackTimer);
                        fallbackTimer = null;
                      }
                    }

                    function startFallback() {
                      if (!fallbackTimer) {
                        fallbackTimer = setInterval(refresh, 1000);
                      }
                    }

                    function startLive() {
                      stopLive();
                      stopFallback();

                      const token = tokenInput.value.trim();
                      if (!token) {
                        setState('Missing token', true);
                        return;
                      }
                      if (!window.EventSource) {
                        setState('Live stream not supported', true);
                        startFallback();
                        refresh();
                        return;
                      }

                      setState('Connecting live', false);
                      liveSource = new EventSource('/events?token=' + encodeURIComponent(token));
                      liveSource.addEventListener('status', event => {
                        liveConnected = true;
                        stopFallback();
                        renderStatus(JSON.parse(event.data));
                      });
                      liveSource.onopen = () => {
                        liveConnected = true;
                        stopFallback();
                      };
                      liveSource.onerror = () => {
                        liveConnected = false;
                        setState('Live reconnecting', true);
                        startFallback();
                        refresh();
                      };
                    }

                    function renderTable(tbodyId, rows, cells) {
                      const body = document.getElementById(tbodyId);
                      body.replaceChildren();
                      if (!rows || rows.length === 0) {
                        const tr = document.createElement('tr');
                        const td = document.createElement('td');
                        td.colSpan = cells.length;
                        td.className = 'muted';
                        td.textContent = '-';
                        tr.appendChild(td);
                        body.appendChild(tr);
                        return;
                      }
                      for (const row of rows) {
                        const tr = document.createElement('tr');
                        for (const cell of cells) {
                          const td = document.createElement('td');
                          td.textContent = cell(row);
                          tr.appendChild(td);
                        }
                        body.appendChild(tr);
                      }
                    }

                    function renderScoreboards(scoreboards) {
                      const root = document.getElementById('scoreboards');
                      root.replaceChildren();
                      const boards = (scoreboards || []).filter(board => board && (
                        (board.lines && board.lines.length > 0) || board.title || board.objectiveName
                      ));
                      setCardVisible('scoreboardCard', boards.length > 0);
                      if (boards.length === 0) {
                        return;
                      }
                      for (const board of boards) {
                        const title = document.createElement('h2');
                        title.textContent = cleanMinecraftText(board.title || board.objectiveName || 'Scoreboard') + ' (' + board.displaySlotName + ')';
                        root.appendChild(title);
                        const table = document.createElement('table');
                        const body = document.createElement('tbody');
                        for (const line of board.lines || []) {
                          const tr = document.createElement('tr');
                          const name = document.createElement('td');
                          name.textContent = cleanMinecraftText(line.text || line.owner || '');
                          tr.append(name);
                          body.appendChild(tr);
                        }
                        table.appendChild(body);
                        root.appendChild(table);
                      }
                    }

                    function renderImportantEvents(events) {
                      const root = document.getElementById('importantEvents');
                      root.replaceChildren();
                      const rows = events || [];
                      setCardVisible('milestonesCard', rows.length > 0);
                      if (rows.length === 0) {
                        return;
                      }
                      root.className = 'event-list';
                      const rowList = document.createElement('div');
                      rowList.className = 'event-rows';
                      for (const event of rows) {
                        const row = document.createElement('div');
                        row.className = 'event-item';
                        row.title = event.sourceText || event.label || '';

                        const time = document.createElement('span');
                        time.className = 'event-time';
                        time.textContent = formatRomaniaTime(event.capturedAtEpochMs);
                        row.appendChild(time);

                        const label = document.createElement('span');
                        label.className = 'event-label';
                        label.textContent = event.label || 'Milestone #' + event.count;
                        row.appendChild(label);

                        rowList.appendChild(row);
                      }
                      root.appendChild(rowList);
                      const summary = document.createElement('div');
                      summary.className = 'event-summary';
                      const count = rows.length > 0 ? Number(rows[0].count || 0) : 0;
                      summary.textContent = count + ' Unclaimed Milestones';
                      root.appendChild(summary);
                    }

                    function renderChatHistory(lines) {
                      const root = document.getElementById('chatHistory');
                      root.replaceChildren();
                      const rows = lines || [];
                      setCardVisible('chatCard', rows.length > 0);
                      if (rows.length === 0) {
                        return;
                      }
                      root.className = 'chat-list';
                      for (const line of rows) {
                        const row = document.createElement('div');
                        row.className = 'chat-item';
                        row.title = line.kind || 'system';

                        const time = document.createElement('span');
                        time.className = 'chat-time';
                        time.textContent = formatRomaniaTime(line.capturedAtEpochMs);
                        row.appendChild(time);

                        const text = document.createElement('span');
                        text.className = 'chat-text';
                        text.textContent = cleanMinecraftText(line.text || '');
                        row.appendChild(text);

                        root.appendChild(row);
                      }
                    }

                    function formatRomaniaTime(epochMs) {
                      if (!epochMs) {
                        return '--:--';
                      }
                      return new Date(epochMs).toLocaleTimeString('ro-RO', {
                        timeZone: 'Europe/Bucharest',
                        hour: '2-digit',
                        minute: '2-digit',
                        hourCycle: 'h23'
                      });
                    }

                    function renderInventoryGrid(items, selectedSlot) {
                      const grid = ensureInventoryGrid();

                      const bySlot = new Map();
                      for (const item of items || []) {
                        if (item.area === 'hotbar' || item.area === 'main') {
                          bySlot.set(item.slot, item);
                        }
                      }

                      for (const slotNumber of inventoryOrder) {
                        const item = bySlot.get(slotNumber);
                        const slot = grid.querySelector('[data-slot="' + slotNumber + '"]');
                        const image = slot.querySelector('img');
                        const count = slot.querySelector('.inventory-count');
                        const itemKey = item ? [
                          item.id,
                          item.name,
                          item.iconKey || '',
                          item.nbtHash || '',
                          item.customModelData ?? '',
                          (item.tagKeys || []).join(','),
                          (item.tooltipLines || []).join('\\n'),
                          (item.iconUrls || []).join(',')
                        ].join('|') : '';

                        slot.className = 'inventory-slot' + (slotNumber === selectedSlot ? ' selected' : '');
                        slot.title = item ? itemTitle(item) : 'Empty';

                        if (!item) {
                          slot.dataset.itemKey = '';
                          image.hidden = true;
                          image.removeAttribute('src');
                          image.onerror = null;
                          count.textContent = '';
                          continue;
                        }

                        if (slot.dataset.itemKey !== itemKey) {
                          const urls = iconCandidates(item);
                          slot.dataset.itemKey = itemKey;
                          image.hidden = false;
                          image.dataset.fallbackIndex = '0';
                          image.onerror = () => {
                            const nextIndex = Number(image.dataset.fallbackIndex || 0) + 1;
                            if (nextIndex >= urls.length) {
                              image.hidden = true;
                              image.removeAttribute('src');
                              return;
                            }
                            image.dataset.fallbackIndex = String(nextIndex);
                            image.src = urls[nextIndex];
                          };
                          if (urls.length > 0) {
                            image.src = urls[0];
                          } else {
                            image.hidden = true;
                            image.removeAttribute('src');
                          }
                        }
                        count.textContent = item.count > 1 ? item.count : '';
                      }
                    }

                    function ensureInventoryGrid() {
                      const grid = document.getElementById('inventoryGrid');
                      if (grid.dataset.ready === 'true') {
                        return grid;
                      }
                      grid.replaceChildren();
                      for (const slotNumber of inventoryOrder) {
                        const slot = document.createElement('div');
                        slot.className = 'inventory-slot';
                        slot.dataset.slot = String(slotNumber);
                        slot.dataset.itemKey = '';

                        const image = document.createElement('img');
                        image.alt = '';
                        image.decoding = 'async';
                        image.loading = 'eager';
                        image.hidden = true;
                        slot.appendChild(image);

                        const count = document.createElement('span');
                        count.className = 'inventory-count';
                        slot.appendChild(count);

                        grid.appendChild(slot);
                      }
                      grid.dataset.ready = 'true';
                      return grid;
                    }

                    function renderTabList(tabList) {
                      const info = tabList || {};
                      text('tabOnline', info.onlineCount ?? 0);
                      text('tabListed', info.listedCount ?? 0);
                      text('tabStaff', info.staffCount ?? 0);
                      document.getElementById('staffFact').hidden = !info.staffCount;
                    }

                    function iconUrl(item, kind) {
                      const rawId = item && item.id ? item.id : '';
                      const parts = rawId.split(':');
                      const name = parts.length === 2 ? parts[1] : rawId;
                      return assetRoot + kind + '/' + encodeURIComponent(name) + '.png';
                    }

                    function localIconUrl(item, kind) {
                      const rawId = item && item.id ? item.id : '';
                      const parts = rawId.split(':');
                      const namespace = parts.length === 2 ? parts[0] : 'minecraft';
                      const name = parts.length === 2 ? parts[1] : rawId;
                      return '/icons/' + namespace + '/textures/' + kind + '/' + encodeURIComponent(name) + '.png';
                    }

                    function localTextureUrl(path) {
                      return '/icons/minecraft/textures/' + path + '.png';
                    }

                    function iconCandidates(item) {
                      const candidates = [];
                      for (const url of item && item.iconUrls ? item.iconUrls : []) {
                        candidates.push(url);
                      }
                      for (const url of specialIconUrls(item)) {
                        candidates.push(url);
                      }
                      candidates.push(localIconUrl(item, 'item'));
                      candidates.push(localIconUrl(item, 'block'));
                      candidates.push(iconUrl(item, 'item'));
                      candidates.push(iconUrl(item, 'block'));
                      return [...new Set(candidates.filter(Boolean))];
                    }

                    function specialIconUrls(item) {
                      const id = item && item.id ? item.id : '';
                      const name = id.includes(':') ? id.split(':')[1] : id;
                      const urls = [];
                      if (id === 'minecraft:ender_chest') {
                        urls.push(localTextureUrl('entity/chest/ender'));
                        urls.push(assetRoot + 'entity/chest/ender.png');
                      } else if (id === 'minecraft:chest') {
                        urls.push(localTextureUrl('entity/chest/normal'));
                        urls.push(assetRoot + 'entity/chest/normal.png');
                      } else if (id === 'minecraft:trapped_chest') {
                        urls.push(localTextureUrl('entity/chest/trapped'));
                        urls.push(assetRoot + 'entity/chest/trapped.png');
                      } else if (id === 'minecraft:barrel') {
                        urls.push(localTextureUrl('block/barrel_side'));
                        urls.push(assetRoot + 'block/barrel_side.png');
                      } else if (id === 'minecraft:beacon') {
                        urls.push(localTextureUrl('block/beacon'));
                        urls.push(assetRoot + 'block/beacon.png');
                      } else if (id === 'minecraft:crafting_table') {
                        urls.push(localTextureUrl('block/crafting_table_top'));
                        urls.push(assetRoot + 'block/crafting_table_top.png');
                      } else if (id === 'minecraft:furnace') {
                        urls.push(localTextureUrl('block/furnace_front'));
                        urls.push(assetRoot + 'block/furnace_front.png');
                      } else if (id === 'minecraft:dispenser') {
                        urls.push(localTextureUrl('block/dispenser_front'));
                        urls.push(assetRoot + 'block/dispenser_front.png');
                      } else if (id === 'minecraft:dropper') {
                        urls.push(localTextureUrl('block/dropper_front'));
                        urls.push(assetRoot + 'block/dropper_front.png');
                      } else if (name.endsWith('shulker_box')) {
                        urls.push(localTextureUrl('block/' + encodeURIComponent(name)));
                        urls.push(assetRoot + 'block/' + encodeURIComponent(name) + '.png');
                      } else if (name.endsWith('anvil')) {
                        urls.push(localTextureUrl('block/anvil_top'));
                        urls.push(assetRoot + 'block/anvil_top.png');
                      }
                      if (id === 'minecraft:tnt') {
                        urls.push(localTextureUrl('block/tnt_side'));
                        urls.push(assetRoot + 'block/tnt_side.png');
                      }
                      return urls;
                    }

                    function itemTitle(item) {
                      const lines = [item.name + ' x' + item.count, item.id || ''];
                      if (item.customModelData >= 0) {
                        lines.push('CustomModelData: ' + item.customModelData);
                      }
                      if (item.tagKeys && item.tagKeys.length) {
                        lines.push('NBT keys: ' + item.tagKeys.join(', '));
                      }
                      for (const line of item.tooltipLines || []) {
                        if (!lines.includes(line)) {
                          lines.push(line);
                        }
                      }
                      return lines.filter(Boolean).join('\\n');
                    }

                    function cleanMinecraftText(value) {
                      return String(value || '').replace(/§./g, '').trim();
                    }

                    function formatDuration(totalSeconds) {
                      const seconds = Math.max(0, Math.floor(Number(totalSeconds) || 0));
                      const hours = Math.floor(seconds / 3600);
                      const minutes = Math.floor((seconds % 3600) / 60);
                      const rest = seconds % 60;
                      if (hours > 0) {
                        return hours + 'h ' + minutes + 'm';
                      }
                      if (minutes > 0) {
                        return minutes + 'm ' + String(rest).padStart(2, '0') + 's';
                      }
                      return rest + 's';
                    }

                    function renderStatus(data) {
                      const inventory = data.inventory || {};
                      setState(data.inWorld ? 'Player Connected' : 'Player Disconnected', data.inWorld ? 'connected' : 'disconnected');
                      text('playerName', data.playerName);
                      text('server', data.serverAddress);
                      text('dimension', data.dimension);
                      text('position', data.position ? data.position.blockX + ' ' + data.position.blockY + ' ' + data.position.blockZ : '-');
                      text('health', data.player ? data.player.health + ' / ' + data.player.maxHealth : '-');
                      text('food', data.player ? data.player.food + ' / 20' : '-');
                      text('xp', data.player ? 'Level ' + data.player.xpLevel : '-');
                      text('fps', data.player ? data.player.fps : '-');
                      text('selected', data.selectedItem && data.selectedItem.count ? data.selectedItem.name + ' x' + data.selectedItem.count : '-');
                      text('actionbar', cleanMinecraftText(data.actionbar));
                      text('timeInServer', data.inWorld ? formatDuration(data.sessionDurationSeconds) : '-');
                      text('disconnectedFor', !data.inWorld && data.disconnectedAtEpochMs ? formatDuration(data.disconnectDurationSeconds) : '-');
                      text('emptySlots', data.inWorld ? (inventory.emptyPlayerSlots ?? 0) : '-');
                      renderTabList(data.tabList);
                      renderScoreboards(data.scoreboards);
                      renderImportantEvents(data.importantEvents);
                      renderChatHistory(data.chatHistory);
                      renderTable('totals', inventory.totals || [], [
                        row => row.name,
                        row => row.stackCountText || row.count
                      ]);
                      renderInventoryGrid(inventory.playerSlots || [], inventory.selectedSlot);
                    }

                    async function refresh() {
                      try {
                        const data = await loadStatus();
                        renderStatus(data);
                      } catch (error) {
                        setState(error.message, true);
                      }
                    }

                    startLive();
                  </script>
                </body>
                </html>
                """;
    }
}
