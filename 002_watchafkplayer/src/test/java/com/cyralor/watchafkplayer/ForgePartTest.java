/*
 * Plays part 002 through Host the same way part 001's tests do: lines go to the game thread, and
 * each test waits on the snapshot or the chat output for its last line before checking the JSON.
 * The tests cover the event subscribers that carry chat and system lines, a tick's status with its
 * item tag fields, leaving and joining again, the message rules in one batch, the /wap commands
 * with a reload, and a rendered icon. Each playing test begins with a join, so it starts with an
 * empty chat history.
 */
package com.cyralor.watchafkplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Part 002's jobs that run through its own code, run the way a player runs them: the Forge
 * stand-in host loads the mod and plays, and the dashboard answers. The common classes are tested
 * in part 001.
 */
class ForgePartTest {
    @BeforeAll
    static void startGame() throws Exception {
        // Starts the game once per JVM; later calls return at once.
        Host.start();
    }

    @Test
    void theSubscribersAreFoundAndCalled() throws Exception {
        Host.join("Steve", "singleplayer");
        // A chat-channel line and a system line show that both message subscribers were found and
        // called.
        Host.send("chat Steve was slain by Zombie", "system Welcome back");
        JsonObject status = Host.awaitChatLine("Welcome back");
        // Newest first; the joined player's own death gets the "Death: " prefix.
        assertEquals(List.of("Welcome back", "Death: Steve was slain by Zombie"), Host.texts(status, "chatHistory", "text"));
    }

    @Test
    void aTickInAWorldFillsTheStatus() throws Exception {
        Host.join("Alex", "play.example.net");
        // "select 8" makes the stick's hotbar slot current, so selectedItem is the stick.
        Host.send("give 0 minecraft:oak_log 64", "give 1 minecraft:oak_log 64", "give 20 minecraft:oak_log 2",
                "give 8 minecraft:stick 1 7", "select 8", "score Stats Kills 5", "score Stats Deaths 9");
        JsonObject status = Host.awaitStatus(snapshot -> snapshot.getAsJsonArray("scoreboards").toString().contains("Deaths"));

        assertEquals("play.example.net", status.get("serverAddress").getAsString());
        assertEquals("minecraft:overworld", status.get("dimension").getAsString());
        assertEquals(64, status.getAsJsonObject("position").get("blockY").getAsInt());
        JsonObject sidebar = status.getAsJsonArray("scoreboards").get(0).getAsJsonObject();
        // The sidebar is given both as display slot number 1 and by its name.
        assertEquals(1, sidebar.get("displaySlot").getAsInt());
        assertEquals("sidebar", sidebar.get("displaySlotName").getAsString());
        // Checked here by each line's owner field.
        assertEquals(List.of("Deaths", "Kills"), Host.texts(sidebar, "lines", "owner"));

        JsonObject stick = status.getAsJsonObject("selectedItem");
        assertEquals("Stick", stick.get("name").getAsString());
        assertEquals(7, stick.get("customModelData").getAsInt());
        // The stick's tag holds exactly one key, the custom model data that its give line set to
        // 7.
        assertEquals("[\"CustomModelData\"]", stick.getAsJsonArray("tagKeys").toString());
        JsonObject inventory = status.getAsJsonObject("inventory");
        // 36 player slots minus the 4 filled ones leave 32.
        assertEquals(32, inventory.get("emptyPlayerSlots").getAsInt());
        // The oak logs total 130, two stacks of 64 plus 2; the single stick has no full stack and
        // is shown as "1".
        assertEquals(List.of("2 st + 2", "1"), Host.texts(inventory, "totals", "stackCountText"));
    }

    @Test
    void leavingKeepsTheChatUntilANewSession() throws Exception {
        Host.join("Bob", "singleplayer");
        Host.send("system Server restarts soon");
        Host.awaitChatLine("Server restarts soon");
        Host.send("leave");
        // Leaving keeps the chat and stamps a disconnect time greater than 0.
        JsonObject offline = Host.awaitStatus(status -> !status.get("inWorld").getAsBoolean());
        assertTrue(offline.get("disconnectedAtEpochMs").getAsLong() > 0L);
        assertEquals(List.of("Server restarts soon"), Host.texts(offline, "chatHistory", "text"));

        // Joining again starts with an empty chat history.
        assertEquals(0, Host.join("Carol", "singleplayer").getAsJsonArray("chatHistory").size());
    }

    @Test
    void messagesFollowTheirRules() throws Exception {
        Host.join("Dave", "singleplayer");
        Host.send("system Buy ranks in our store", "system You received a rank!", "system Alex left the game",
                "system [VIP] Alex: hello", "system Restart in 5 minutes", "system Restart in 5 minutes",
                "chat Alex was slain by Zombie", "chat <Alex> I died, did you see?", "system Alex was slain by Dave",
                "actionbar Mining 5/10", "system Milestone: Mining #3 reached!");
        // The milestone line is sent last, so its event appearing means every earlier line has
        // run.
        JsonObject status = Host.awaitStatus(snapshot -> snapshot.getAsJsonArray("importantEvents").size() == 1);
        // The milestone line reads like "Name: text" player chat, so only its event is kept.
        assertEquals(List.of("Alex was slain by Dave", "Restart in 5 minutes", "You received a rank!"),
                Host.texts(status, "chatHistory", "text"));
        // The actionbar line fills its own field and stays out of the chat history.
        assertEquals("Mining 5/10", status.get("actionbar").getAsString());
        assertEquals(List.of("Milestone Mining #1"), Host.texts(status, "importantEvents", "label"));
    }

    @Test
    void wapStatusTokenAndReloadPrintToTheChat() throws Exception {
        Host.join("Erin", "singleplayer");
        // The reload comes between two token requests, so the chat order shows where its reply
        // lands.
        Host.send("/wap status", "/wap token", "/wap reload", "/wap token");
        String running = "WatchAfkPlayer dashboard is running on http://127.0.0.1:" + WatchAfkHttpServer.config().port + "/\n";
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count is always the
        // number of matches plus one; 3 pieces means both token replies are printed.
        Host.await(() -> Host.chat().split("Keep this token private.", -1).length == 3);
        String chat = Host.chat();
        assertTrue(chat.contains(running + "Phone URL: use http://YOUR_PC_TAILSCALE_IP:" + WatchAfkHttpServer.config().port + "/\n"));
        assertTrue(chat.contains("WatchAfkPlayer token: [Click here to copy token] (copy_to_clipboard: test-token)\n"));
        // The reload's "running" line comes right after the first token reply and right before the
        // second token line.
        assertTrue(chat.contains("Keep this token private.\n" + running + "WatchAfkPlayer token:"), chat);
        // The reload read the same config, so the server answers on the same port.
        assertEquals(200, Host.get("/ping").statusCode());
    }

    @Test
    void aRenderedIconIsServed() throws Exception {
        Host.join("Frank", "singleplayer");
        Host.send("give 0 minecraft:diamond 1");
        // A new session's selected item is the diamond once its count reads 1.
        JsonObject status = Host.awaitStatus(snapshot -> snapshot.getAsJsonObject("selectedItem").get("count").getAsInt() == 1);
        String rendered = status.getAsJsonObject("selectedItem").getAsJsonArray("iconUrls").get(0).getAsString();
        assertTrue(rendered.matches("/rendered-icons/[0-9a-f]+\\.png"), rendered);

        HttpResponse<byte[]> icon = Host.getBytes(rendered);
        assertEquals(200, icon.statusCode());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(icon.body()));
        assertEquals(32, image.getHeight());
        // getRGB returns ARGB; the top byte 0xFF means the centre pixel of the 32-pixel icon is
        // opaque.
        assertEquals(0xFF, image.getRGB(16, 16) >>> 24);
    }
}
