/*
 * Plays part 001 the way a player would, through Host: text lines such as join, give, select,
 * score, system, chat, actionbar, leave and /wap go to the game thread, and each test polls
 * /status or the chat output until its own last line has taken effect, then checks the snapshot's
 * JSON. The tests share one game and one server, so each test that plays starts with a join, which
 * gives it a new session with an empty chat history. Waits key on the line sent last, because
 * Host's queue hands lines to the game in the order they were sent.
 */
package com.cyralor.watchafkplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Part 001's jobs, run the way a player runs them: the Fabric stand-in host loads the mod and
 * plays, and the dashboard answers.
 */
class FabricPartTest {
    @BeforeAll
    static void startGame() throws Exception {
        // Starts the game once per JVM; later calls return at once.
        Host.start();
    }

    @Test
    void loadingRegistersTheCallbacks() {
        // One listener for each callback shows that loading ran once, even though every test class
        // calls Host.start.
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        assertEquals(1, ClientReceiveMessageEvents.GAME.listeners().size());
        assertEquals(1, ClientReceiveMessageEvents.CHAT.listeners().size());
        assertEquals(1, ClientCommandRegistrationCallback.EVENT.listeners().size());
    }

    @Test
    void aTickInAWorldFillsTheStatus() throws Exception {
        Host.join("Steve", "play.example.net");
        // The lines are "give slot item count" with an optional custom model data number, "select"
        // with a hotbar slot, and "score" with an objective, an owner and a value; slot 20 lies in
        // the main inventory.
        Host.send("give 0 minecraft:oak_log 64", "give 1 minecraft:oak_log 64", "give 20 minecraft:oak_log 2",
                "give 8 minecraft:stick 1 7", "select 1", "score Stats Kills 5", "score Stats Deaths 9");
        // The score lines are sent last, so once "Deaths" shows up the gives and the select have
        // run too.
        JsonObject status = Host.awaitStatus(snapshot -> snapshot.getAsJsonArray("scoreboards").toString().contains("Deaths"));

        assertEquals("play.example.net", status.get("serverAddress").getAsString());
        assertEquals("minecraft:overworld", status.get("dimension").getAsString());
        assertEquals(0.5, status.getAsJsonObject("position").get("x").getAsDouble());
        assertEquals(64, status.getAsJsonObject("position").get("blockY").getAsInt());
        assertEquals(20.0, status.getAsJsonObject("player").get("health").getAsDouble());
        assertEquals(20, status.getAsJsonObject("player").get("food").getAsInt());
        JsonObject selected = status.getAsJsonObject("selectedItem");
        assertEquals("Oak Log", selected.get("name").getAsString());
        // "select 1" made hotbar slot 1 current, and it holds oak logs.
        assertEquals(1, selected.get("slot").getAsInt());
        assertEquals(1, status.getAsJsonObject("tabList").get("listedCount").getAsInt());
        JsonObject sidebar = status.getAsJsonArray("scoreboards").get(0).getAsJsonObject();
        assertEquals("sidebar", sidebar.get("displaySlotName").getAsString());
        assertEquals(List.of("Deaths", "Kills"), Host.texts(sidebar, "lines", "text"));

        JsonObject inventory = status.getAsJsonObject("inventory");
        // Only filled slots are listed, in slot order: slots 0, 1 and 8 in the hotbar, then slot
        // 20 in the main area.
        assertEquals(List.of("hotbar", "hotbar", "hotbar", "main"), Host.texts(inventory, "playerSlots", "area"));
        // 36 player slots (9 hotbar and 27 main) minus the 4 filled ones leave 32.
        assertEquals(32, inventory.get("emptyPlayerSlots").getAsInt());
        // Index 2 is slot 8's stick, which carries the model data 7 from its give line.
        assertEquals(7, inventory.getAsJsonArray("playerSlots").get(2).getAsJsonObject().get("customModelData").getAsInt());
        JsonObject oak = inventory.getAsJsonArray("totals").get(0).getAsJsonObject();
        // The three oak log stacks add up: 64 + 64 + 2 = 130.
        assertEquals(130, oak.get("count").getAsInt());
        // 130 logs are 2 full stacks of 64 and 2 left over, shown as "2 st + 2".
        assertEquals("2 st + 2", oak.get("stackCountText").getAsString());
    }

    @Test
    void leavingKeepsTheChatUntilANewSession() throws Exception {
        Host.join("Alex", "singleplayer");
        Host.send("system Server restarts soon");
        Host.awaitChatLine("Server restarts soon");
        // Leaving keeps the last chat lines and stamps the disconnect time, so the dashboard still
        // shows them while offline.
        Host.send("leave");
        JsonObject offline = Host.awaitStatus(status -> !status.get("inWorld").getAsBoolean());
        assertTrue(offline.get("disconnectedAtEpochMs").getAsLong() > 0L);
        assertEquals("Not in world", offline.getAsJsonObject("screen").get("title").getAsString());
        assertEquals(List.of("Server restarts soon"), Host.texts(offline, "chatHistory", "text"));

        // A new join starts a fresh session: the chat is emptied and the disconnect time goes back
        // to 0.
        JsonObject next = Host.join("Bob", "singleplayer");
        assertEquals(0, next.getAsJsonArray("chatHistory").size());
        assertEquals(0L, next.get("disconnectedAtEpochMs").getAsLong());
    }

    @Test
    void systemLinesAreKeptOrDroppedByTheirRules() throws Exception {
        Host.join("Carol", "singleplayer");
        // Of these lines the shop message, the join message and the "[VIP] name: text" player line
        // are dropped, and the repeated restart line is kept once; "Done" marks the end of the
        // batch.
        Host.send("system Buy ranks in our store", "system You received a rank!", "system Alex joined the game",
                "system [VIP] Alex: hello", "system Restart in 5 minutes", "system Restart in 5 minutes",
                "system Done");
        JsonObject status = Host.awaitChatLine("Done");
        // The chat history is newest first, so "Done" leads.
        assertEquals(List.of("Done", "Restart in 5 minutes", "You received a rank!"), Host.texts(status, "chatHistory", "text"));
    }

    @Test
    void anOverlayMessageBecomesTheActionbar() throws Exception {
        Host.join("Dave", "singleplayer");
        Host.send("actionbar Mining 5/10");
        JsonObject status = Host.awaitStatus(snapshot -> !snapshot.get("actionbar").getAsString().isEmpty());
        assertEquals("Mining 5/10", status.get("actionbar").getAsString());
        // An overlay message fills the actionbar field and adds nothing to the chat history.
        assertEquals(0, status.getAsJsonArray("chatHistory").size());
    }

    @Test
    void onlyTheOwnDeathIsRecordedAsADeath() throws Exception {
        Host.join("Erin", "singleplayer");
        // Among the chat-channel lines only the joined player's own death is kept, prefixed
        // "Death: "; another player's death and player chat are dropped, while a system line about
        // a death is kept as a plain line.
        Host.send("chat Alex was slain by Zombie", "chat Erin was slain by Zombie", "chat <Alex> I died, did you see?",
                "system Alex was slain by Erin", "system Done");
        JsonObject status = Host.awaitChatLine("Done");
        assertEquals(List.of("Done", "Alex was slain by Erin", "Death: Erin was slain by Zombie"),
                Host.texts(status, "chatHistory", "text"));
        // Newest first, so index 2 is the oldest line, the recorded death.
        assertEquals("death", status.getAsJsonArray("chatHistory").get(2).getAsJsonObject().get("kind").getAsString());
    }

    @Test
    void milestoneLinesBecomeNumberedEvents() throws Exception {
        Host.join("Frank", "singleplayer");
        // Two milestone forms: "Milestone: X #n reached!" and "name has reached the X milestone!".
        Host.send("system Milestone: Mining #3 reached!", "system Alex has reached the Fishing milestone!");
        JsonObject status = Host.awaitStatus(snapshot -> snapshot.getAsJsonArray("importantEvents").size() == 2);
        // The numbers come from the order of arrival, not from the line: the Mining line says #3
        // but becomes #1, and the Fishing line becomes #2. The second form's category keeps the
        // words between the name and "milestone".
        assertEquals(List.of("Milestone has reached the Fishing #2", "Milestone Mining #1"),
                Host.texts(status, "importantEvents", "label"));
        assertEquals(List.of("has reached the Fishing", "Mining"), Host.texts(status, "importantEvents", "category"));
    }

    @Test
    void wapStatusAndTokenPrintToTheChat() throws Exception {
        Host.join("Gina", "singleplayer");
        Host.send("/wap status", "/wap token");
        // Waits for the token reply's closing sentence, which comes after the status reply.
        String chat = Host.awaitChat("Keep this token private.");
        // Read after the join, since the reload test may have moved the server to another port.
        int port = WatchAfkHttpServer.config().port;
        assertTrue(chat.contains("WatchAfkPlayer dashboard is running on http://127.0.0.1:" + port + "/\n"));
        assertTrue(chat.contains("Phone URL: use http://YOUR_PC_TAILSCALE_IP:" + port + "/\n"));
        assertTrue(chat.contains("Token is saved in config/watchafkplayer.json."));
        // The clickable copy text is printed with its click action, which carries the token from
        // the config Host wrote.
        assertTrue(chat.contains("WatchAfkPlayer token: [Click here to copy token] (copy_to_clipboard: test-token)\n"));
    }

    @Test
    void anItemsRenderedIconIsListedFirstAndServed() throws Exception {
        Host.join("Hank", "singleplayer");
        // The diamond is the only item, so playerSlots has one entry.
        Host.send("give 3 minecraft:diamond 1");
        JsonObject status = Host.awaitStatus(snapshot -> snapshot.getAsJsonObject("inventory").getAsJsonArray("playerSlots").size() == 1);
        JsonArray urls = status.getAsJsonObject("inventory").getAsJsonArray("playerSlots").get(0).getAsJsonObject()
                .getAsJsonArray("iconUrls");
        // A rendered icon comes first in the list, ahead of any bundled texture.
        String rendered = urls.get(0).getAsString();
        assertTrue(rendered.matches("/rendered-icons/[0-9a-f]+\\.png"), rendered);

        HttpResponse<byte[]> icon = Host.getBytes(rendered);
        assertEquals(200, icon.statusCode());
        assertEquals("image/png", icon.headers().firstValue("Content-Type").orElse(""));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(icon.body()));
        assertEquals(32, image.getWidth());
        // getRGB returns ARGB, so shifting right by 24 leaves the alpha; 0xFF means the centre
        // pixel of the 32-pixel image is fully opaque.
        assertEquals(0xFF, image.getRGB(16, 16) >>> 24);
    }
}
