/*
 * Keeps a process-wide, static picture of the Minecraft client's state, along with filtered chat
 * and milestone history. Chat, death and actionbar hooks send text in through the record methods.
 * These strip section-sign formatting codes, test the text against term lists, and add it to the
 * front of capped, newest-first lists, each guarded by its own lock. updateFromClient rebuilds a
 * full WatchAfkSnapshot from the client and publishes it through the volatile latest field. A
 * change of player name or server address starts a new session and clears the recorded content.
 * Leaving the world publishes an offline snapshot that still carries the last scoreboards and
 * history.
 */
package com.cyralor.watchafkplayer;

import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

public final class WatchAfkStatusStore {
    /**
     * recentActionbar drops actionbar text older than 120,000 ms (two minutes), so an old message
     * does not stay in every snapshot.
     */
    private static final long ACTIONBAR_KEEP_MS = 120_000L;
    private static final int IMPORTANT_EVENT_LIMIT = 20;
    private static final int CHAT_HISTORY_LIMIT = 50;
    /**
     * The section sign that starts a two-character formatting code; cleanMinecraftText drops it
     * together with the character after it.
     */
    private static final char FORMAT_CODE = '\u00A7';
    /**
     * Matched as substrings of lowercased, accent-stripped text. A system line containing any of
     * these is kept only if it also contains an IMPORTANT_CHAT_TERMS substring.
     */
    private static final String[] AD_CHAT_TERMS = {
            "buy", "store", "shop", "sale", "rank", "discord", "vote", "website", "http", ".com", ".net",
            "reducere", "cumpara"
    };
    private static final String[] IMPORTANT_CHAT_TERMS = {
            "you received", "you have received", "you got", "received", "reward", "lootbox", "crate", "claim",
            "banned", "kicked", "muted", "warn", "warning", "sanction",
            "ai primit", "primit", "banat", "kick", "mute", "avertisment"
    };
    /**
     * Each phrase starts with a space so that it must follow a name; text that begins directly
     * with "joined the game" has no space before it and does not match.
     */
    private static final String[] JOIN_LEAVE_CHAT_TERMS = {
            " joined the game", " left the game", " has joined", " has left",
            " joined the server", " left the server", " disconnected", " lost connection",
            " logged in", " logged out", " s-a conectat", " s-a deconectat",
            " a intrat", " a iesit", " a parasit", " intrat pe server", " iesit de pe server"
    };
    /**
     * A match here is only the first test; isOwnDeathMessage also needs the player's name or "you"
     * before the phrase. The forms beginning with " you " count on their own.
     */
    private static final String[] DEATH_CHAT_TERMS = {
            " died", " was slain", " was shot", " was killed", " was blown up", " blew up",
            " was fireballed", " was impaled", " was squashed", " was pummeled", " was stung",
            " was roasted", " burned to death", " went up in flames", " drowned", " suffocated",
            " starved", " withered away", " froze to death", " fell from", " fell out of the world",
            " hit the ground too hard", " tried to swim in lava", " discovered the floor was lava",
            " walked into danger zone", " was pricked to death", " was poked to death",
            " was skewered", " was obliterated", " you died", " you were slain", " you were shot",
            " you were killed"
    };

    /**
     * Newest first and capped at IMPORTANT_EVENT_LIMIT. Every access synchronizes on the list
     * itself, and the same lock guards milestoneCount.
     */
    private static final List<WatchAfkSnapshot.ImportantEventInfo> importantEvents = new ArrayList<>();
    /**
     * Newest first and capped at CHAT_HISTORY_LIMIT; every access synchronizes on the list itself.
     */
    private static final List<WatchAfkSnapshot.ChatLineInfo> chatHistory = new ArrayList<>();
    /**
     * Replaced as a whole and never changed in place, so a reader sees either the old list or the
     * new one.
     */
    private static volatile List<WatchAfkSnapshot.ScoreboardInfo> lastScoreboards = new ArrayList<>();
    /**
     * Declared after the three lists because static fields initialize in order and offlineSnapshot
     * copies those lists; copying a still-null field into new ArrayList would throw
     * NullPointerException.
     */
    private static volatile WatchAfkSnapshot latest = offlineSnapshot();
    private static volatile String lastActionbar = "";
    private static volatile long lastActionbarAtMs = 0L;
    /**
     * Player name and server address joined by "|". An empty key together with sessionStartedAtMs
     * of 0 means no session is running.
     */
    private static volatile String sessionKey = "";
    private static volatile long sessionStartedAtMs = 0L;
    /**
     * Zero means not disconnected; updateFromClient sets it back to zero as soon as a player and
     * world exist again.
     */
    private static volatile long disconnectedAtMs = 0L;
    /**
     * Running number for milestone labels in the current session. It is read and written only
     * inside synchronized (importantEvents), and clearSessionContent resets it.
     */
    private static int milestoneCount = 0;

    private WatchAfkStatusStore() {
    }

    public static WatchAfkSnapshot latest() {
        return latest;
    }

    /**
     * Stores the raw string with formatting codes kept; recentActionbar decides later whether it
     * is still fresh enough to report.
     */
    public static void recordActionbar(class_2561 message) {
        if (message == null) return;
        lastActionbar = message.getString();
        lastActionbarAtMs = System.currentTimeMillis();
    }

    public static void recordChatMessage(class_2561 message) {
        recordChatMessage(message, "system");
    }

    /**
     * Ignores everything except deaths that isOwnDeathMessage assigns to the current player.
     * Unlike recordChatMessage, it never keeps other text as system chat and never creates
     * milestones.
     */
    public static void recordPossibleDeathMessage(class_2561 message) {
        if (message == null) return;
        String cleanMessage = cleanMinecraftText(message.getString());
        if (cleanMessage.isBlank() || !isOwnDeathMessage(cleanMessage)) return;
        recordChatLine(deathChatText(cleanMessage), "death", System.currentTimeMillis());
    }

    /**
     * Any kind can produce a death line. Only the "system" kind is filtered into chat history and
     * turned into milestones, so other kinds are dropped here unless they are own-death messages.
     */
    public static void recordChatMessage(class_2561 message, String kind) {
        if (message == null) return;
        String cleanMessage = cleanMinecraftText(message.getString());
        if (cleanMessage.isBlank()) return;

        long now = System.currentTimeMillis();
        String normalizedKind = normalizeKind(kind);
        // Checked before the kind so an own death is stored once as "death" and returns early,
        // never also counting as system chat or a milestone.
        if (isOwnDeathMessage(cleanMessage)) {
            recordChatLine(deathChatText(cleanMessage), "death", now);
            return;
        }
        if ("system".equals(normalizedKind) && shouldKeepSystemChat(cleanMessage)) {
            recordChatLine(cleanMessage, normalizedKind, now);
        }

        // A system milestone becomes an event even when shouldKeepSystemChat kept it out of chat
        // history.
        if (!"system".equals(normalizedKind) || !isMilestoneMessage(cleanMessage)) return;

        WatchAfkSnapshot.ImportantEventInfo event = new WatchAfkSnapshot.ImportantEventInfo();
        event.capturedAtEpochMs = now;
        event.capturedAt = Instant.ofEpochMilli(now).toString();
        event.category = milestoneCategory(cleanMessage);
        event.sourceText = cleanMessage;
        // Increment and insert share one lock so numbers follow insertion order. For example, the
        // third milestone of a session with category "Mining Expert" gets the label "Milestone
        // Mining Expert #3". Trimming from the end drops the oldest events.
        synchronized (importantEvents) {
            event.count = ++milestoneCount;
            event.label = "Milestone " + event.category + " #" + event.count;
            importantEvents.add(0, event);
            while (importantEvents.size() > IMPORTANT_EVENT_LIMIT) {
                importantEvents.remove(importantEvents.size() - 1);
            }
        }
    }

    /**
     * Skips a line equal to the newest stored line if it arrived less than 2,000 ms later. For
     * example, with "Hi" stored at t=1000, "Hi" at 2500 is dropped but "Hi" at 3100 is stored.
     */
    private static void recordChatLine(String cleanMessage, String kind, long now) {
        synchronized (chatHistory) {
            if (!chatHistory.isEmpty()) {
                WatchAfkSnapshot.ChatLineInfo latest = chatHistory.get(0);
                if (latest.text.equals(cleanMessage) && now - latest.capturedAtEpochMs < 2_000L) return;
            }
        }

        WatchAfkSnapshot.ChatLineInfo line = new WatchAfkSnapshot.ChatLineInfo();
        line.capturedAtEpochMs = now;
        line.capturedAt = Instant.ofEpochMilli(now).toString();
        line.kind = kind;
        line.text = cleanMessage;
        synchronized (chatHistory) {
            chatHistory.add(0, line);
            while (chatHistory.size() > CHAT_HISTORY_LIMIT) {
                chatHistory.remove(chatHistory.size() - 1);
            }
        }
    }

    /**
     * With no player or no world, it publishes an offline snapshot instead. markDisconnected must
     * run before resetSession, because it reads sessionStartedAtMs to decide whether a session was
     * active.
     */
    public static void updateFromClient(class_310 minecraft) {
        WatchAfkSnapshot snapshot = baseSnapshot();
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
            markDisconnected(snapshot.capturedAtEpochMs);
            resetSession();
            latest = offlineSnapshot();
            return;
        }

        class_746 player = minecraft.field_1724;
        disconnectedAtMs = 0L;
        snapshot.inWorld = true;
        snapshot.playerName = player.method_5477().getString();
        snapshot.serverAddress = serverAddress(minecraft);
        // Runs after playerName and serverAddress are set, because the session key is built from
        // them. It also runs before the chat and event copies below, so a new session copies the
        // lists it just cleared.
        updateSession(snapshot);
        snapshot.dimension = minecraft.field_1687.method_27983().method_29177().toString();
        snapshot.position = position(player);
        snapshot.player = playerInfo(minecraft, player);
        snapshot.screen = screenInfo(minecraft, player);
        snapshot.selectedItem = itemInfo(player.method_31548().field_7545, "selected", player.method_31548().method_7391());
        snapshot.actionbar = recentActionbar();
        snapshot.tabList = tabList(minecraft);
        snapshot.scoreboards = scoreboards(minecraft.field_1687.method_8428());
        // Cached so that offline snapshots built after leaving the world can still show the last
        // scoreboards.
        lastScoreboards = snapshot.scoreboards;
        snapshot.chatHistory = chatHistory();
        snapshot.importantEvents = importantEvents();
        snapshot.inventory = inventory(player);
        latest = snapshot;
    }

    /**
     * Carries the disconnect time and duration when one is recorded, plus copies of the last
     * scoreboards, chat history and events; no player fields are filled in.
     */
    private static WatchAfkSnapshot offlineSnapshot() {
        WatchAfkSnapshot snapshot = baseSnapshot();
        snapshot.screen.title = "Not in world";
        applyDisconnectInfo(snapshot);
        snapshot.scoreboards = lastScoreboards();
        snapshot.chatHistory = chatHistory();
        snapshot.importantEvents = importantEvents();
        return snapshot;
    }

    private static WatchAfkSnapshot baseSnapshot() {
        WatchAfkSnapshot snapshot = new WatchAfkSnapshot();
        snapshot.capturedAtEpochMs = System.currentTimeMillis();
        snapshot.capturedAt = Instant.ofEpochMilli(snapshot.capturedAtEpochMs).toString();
        return snapshot;
    }

    /**
     * Uses the current server entry's field_3761 when it is non-null and non-blank. Otherwise it
     * returns "singleplayer" if method_47392 is true, and an empty string if not.
     */
    private static String serverAddress(class_310 minecraft) {
        class_642 server = minecraft.method_1558();
        if (server != null && server.field_3761 != null && !server.field_3761.isBlank()) {
            return server.field_3761;
        }
        if (minecraft.method_47392()) {
            return "singleplayer";
        }
        return "";
    }

    /**
     * A new session starts when none is running or when the key changes. Switching servers under
     * the same name is enough to change it, and that clears chat, events, scoreboards and
     * actionbar. Duration is whole seconds rounded down; for example, 125,900 ms elapsed gives
     * 125.
     */
    private static void updateSession(WatchAfkSnapshot snapshot) {
        String currentKey = snapshot.playerName + "|" + snapshot.serverAddress;
        if (sessionStartedAtMs <= 0L || !currentKey.equals(sessionKey)) {
            sessionKey = currentKey;
            sessionStartedAtMs = snapshot.capturedAtEpochMs;
            clearSessionContent();
        }
        snapshot.sessionStartedAtEpochMs = sessionStartedAtMs;
        snapshot.sessionDurationSeconds = Math.max(0L, (snapshot.capturedAtEpochMs - sessionStartedAtMs) / 1000L);
    }

    private static void resetSession() {
        sessionKey = "";
        sessionStartedAtMs = 0L;
    }

    /**
     * Only the first tick without a world records a time, and only after being in a world or in a
     * session. Later offline ticks keep that first time. At startup nothing is recorded, because
     * latest.inWorld is false and no session exists.
     */
    private static void markDisconnected(long now) {
        if (disconnectedAtMs <= 0L && (latest.inWorld || sessionStartedAtMs > 0L)) {
            disconnectedAtMs = now;
        }
    }

    /**
     * Without a recorded disconnect the snapshot fields keep their defaults. Otherwise the
     * duration is floored to whole seconds and never goes below zero.
     */
    private static void applyDisconnectInfo(WatchAfkSnapshot snapshot) {
        if (disconnectedAtMs <= 0L) return;
        snapshot.disconnectedAtEpochMs = disconnectedAtMs;
        snapshot.disconnectDurationSeconds = Math.max(0L, (snapshot.capturedAtEpochMs - disconnectedAtMs) / 1000L);
    }

    /**
     * Exact coordinates are rounded to two decimals, while the block coordinates come as integers
     * from the block position.
     */
    private static WatchAfkSnapshot.PositionInfo position(class_746 player) {
        WatchAfkSnapshot.PositionInfo position = new WatchAfkSnapshot.PositionInfo();
        position.x = round(player.method_23317());
        position.y = round(player.method_23318());
        position.z = round(player.method_23321());
        class_2338 blockPos = player.method_24515();
        position.blockX = blockPos.method_10263();
        position.blockY = blockPos.method_10264();
        position.blockZ = blockPos.method_10260();
        position.yaw = player.method_36454();
        position.pitch = player.method_36455();
        return position;
    }

    /**
     * Floating stats go through round to two decimals. serverBrand becomes an empty string when
     * there is no connection or method_52790 returns null.
     */
    private static WatchAfkSnapshot.PlayerInfo playerInfo(class_310 minecraft, class_746 player) {
        WatchAfkSnapshot.PlayerInfo info = new WatchAfkSnapshot.PlayerInfo();
        info.health = round(player.method_6032());
        info.maxHealth = round(player.method_6063());
        info.absorption = round(player.method_6067());
        info.food = player.method_7344().method_7586();
        info.saturation = round(player.method_7344().method_7589());
        info.xpLevel = player.field_7520;
        info.totalXp = player.field_7495;
        info.xpProgress = round(player.field_7510);
        info.alive = player.method_5805();
        info.onGround = player.method_24828();
        info.sprinting = player.method_5624();
        info.crouching = player.method_18276();
        class_634 connection = minecraft.method_1562();
        info.serverBrand = connection != null && connection.method_52790() != null ? connection.method_52790() : "";
        info.fps = minecraft.method_47599();
        return info;
    }

    /**
     * Title and class stay at their defaults when field_1755 is null. menuOpen compares
     * references, so it is true only when field_7512 holds a menu other than the one in
     * field_7498.
     */
    private static WatchAfkSnapshot.ScreenInfo screenInfo(class_310 minecraft, class_746 player) {
        WatchAfkSnapshot.ScreenInfo info = new WatchAfkSnapshot.ScreenInfo();
        if (minecraft.field_1755 != null) {
            info.title = minecraft.field_1755.method_25440().getString();
            info.className = minecraft.field_1755.getClass().getSimpleName();
        }
        class_1703 menu = player.field_7512;
        info.menuOpen = menu != null && menu != player.field_7498;
        if (menu != null) {
            info.menuClassName = menu.getClass().getSimpleName();
            info.menuContainerId = menu.field_7763;
        }
        return info;
    }

    /**
     * Returns an empty string when the text is blank or more than 120,000 ms old. Before any
     * actionbar arrives, the text is blank, so the huge age from a zero timestamp makes no
     * difference.
     */
    private static String recentActionbar() {
        long age = System.currentTimeMillis() - lastActionbarAtMs;
        if (lastActionbar.isBlank() || age > ACTIONBAR_KEEP_MS) {
            return "";
        }
        return lastActionbar;
    }

    /**
     * Copies under the lock so that later writes cannot change a list already placed in a
     * snapshot.
     */
    private static List<WatchAfkSnapshot.ImportantEventInfo> importantEvents() {
        synchronized (importantEvents) {
            return new ArrayList<>(importantEvents);
        }
    }

    private static List<WatchAfkSnapshot.ChatLineInfo> chatHistory() {
        synchronized (chatHistory) {
            return new ArrayList<>(chatHistory);
        }
    }

    /**
     * No lock is needed because lastScoreboards is only ever swapped whole, never modified.
     */
    private static List<WatchAfkSnapshot.ScoreboardInfo> lastScoreboards() {
        return new ArrayList<>(lastScoreboards);
    }

    /**
     * milestoneCount is reset inside the same lock as the event list, so numbering restarts at #1
     * together with the empty list.
     */
    private static void clearSessionContent() {
        synchronized (importantEvents) {
            importantEvents.clear();
            milestoneCount = 0;
        }
        synchronized (chatHistory) {
            chatHistory.clear();
        }
        lastScoreboards = new ArrayList<>();
        lastActionbar = "";
        lastActionbarAtMs = 0L;
    }

    /**
     * A null or blank kind becomes "system"; other kinds are lowercased with Locale.ROOT so that
     * comparisons with "system" ignore case.
     */
    private static String normalizeKind(String kind) {
        return kind == null || kind.isBlank() ? "system" : kind.toLowerCase(Locale.ROOT);
    }

    /**
     * Player-style chat and join/leave lines are dropped first. Otherwise a line is kept if it has
     * an important term or has no advertising term. For example, "Vote for a reward" has "vote"
     * but also "reward", so it is kept, while "Visit our store" is dropped.
     */
    private static boolean shouldKeepSystemChat(String message) {
        String searchable = searchableText(message);
        if (shouldBlockRecentChat(message, searchable)) return false;
        return containsAny(searchable, IMPORTANT_CHAT_TERMS) || !containsAny(searchable, AD_CHAT_TERMS);
    }

    private static boolean shouldBlockRecentChat(String message, String searchable) {
        return isPlayerChatMessage(message) || isJoinLeaveMessage(searchable);
    }

    /**
     * After up to four bracketed prefixes of 1 to 24 characters are removed, it needs a 2 to 16
     * character name of letters, digits or underscores, then a colon, whitespace and text. For
     * example, "[VIP] [Mod] Alex_9: hi" matches, and so does "Server: restart soon".
     */
    private static boolean isPlayerChatMessage(String message) {
        String clean = cleanMinecraftText(message).trim();
        if (clean.isBlank()) return false;

        // Strip up to four bracketed prefixes (e.g. ranks) before the "name: text" check.
        String withoutPrefixes = clean.replaceFirst("^(?:\\[[^\\]]{1,24}\\]\\s*){0,4}", "").trim();

        return withoutPrefixes.matches("^[A-Za-z0-9_]{2,16}:\\s+.+$");
    }

    private static boolean isJoinLeaveMessage(String searchable) {
        return containsAny(searchable, JOIN_LEAVE_CHAT_TERMS);
    }

    /**
     * A death phrase alone is not enough. The current player's name, as a lowercase substring, or
     * the word "you" must stand right before the phrase, or the phrase must start with "you", so
     * "Steve was slain by [player]" does not count. With no player loaded, only the "you" forms
     * count.
     */
    private static boolean isOwnDeathMessage(String message) {
        String searchable = searchableText(message);
        if (!containsAny(searchable, DEATH_CHAT_TERMS)) return false;

        String playerName = "";
        // The player name is read again on every call, so a death line recorded before the player
        // exists can only match the "you" forms.
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 != null) {
            playerName = searchableText(minecraft.field_1724.method_5477().getString());
        }
        // For player "Alex", "alex was slain by a zombie" matches because "alex" stands directly
        // before " was slain". "alexander was slain" does not, because "ander" comes between the
        // name and the phrase.
        for (String term : DEATH_CHAT_TERMS) {
            if (searchable.contains(term) && (term.startsWith(" you ")
                    || (!playerName.isBlank() && searchable.contains(playerName + term))
                    || searchable.startsWith("you" + term) || searchable.contains(" you" + term))) return true;
        }
        return false;
    }

    /**
     * Adds the "Death: " prefix only when it is missing, so text that already starts with it is
     * not prefixed twice.
     */
    private static String deathChatText(String message) {
        return message.startsWith("Death: ") ? message : "Death: " + message;
    }

    private static boolean containsAny(String value, String[] terms) {
        for (String term : terms) {
            if (value.contains(term)) return true;
        }
        return false;
    }

    /**
     * Lowercases, decomposes to NFD and removes combining marks, so "Ai primít" becomes "ai
     * primit" and matches the unaccented terms. A null message becomes an empty string.
     */
    private static String searchableText(String message) {
        String lower = message == null ? "" : message.toLowerCase(Locale.ROOT);
        return Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * A plain lowercase test for "milestone", with no accent stripping, unlike the term lists.
     */
    private static boolean isMilestoneMessage(String message) {
        return message != null && message.toLowerCase(Locale.ROOT).contains("milestone");
    }

    /**
     * Takes up to four words after "milestone", or else up to four before it, or else returns
     * "Milestone". For example, "Milestone reached: Mining Expert #3!" gives "Mining Expert", and
     * "Fishing milestone!" gives "Fishing" because nothing is left after it.
     */
    private static String milestoneCategory(String message) {
        String clean = cleanMinecraftText(message);
        String lower = clean.toLowerCase(Locale.ROOT);
        int milestoneIndex = lower.indexOf("milestone");
        if (milestoneIndex < 0) return "Milestone";

        String after = cleanMilestonePhrase(clean.substring(milestoneIndex + "milestone".length()), false);
        if (!after.isBlank()) return after;

        String before = cleanMilestonePhrase(clean.substring(0, milestoneIndex), true);
        return before.isBlank() ? "Milestone" : before;
    }

    /**
     * The steps run in order: cut from "#digits" to the end, strip leading separators, cut at the
     * first "!", "?" or ".", then drop one leading keyword. With preferEnd the last four words are
     * kept; for example, "You have reached the big fishing" gives "reached the big fishing".
     */
    private static String cleanMilestonePhrase(String phrase, boolean preferEnd) {
        String cleaned = phrase
                .replaceAll("#\\d+.*$", "")
                .replaceAll("^[\\s:;,.\\-\\[\\]()|>]+", "")
                .replaceAll("[!?.].*$", "")
                .trim();
        // The keyword test ignores case and needs a word boundary plus at least one separator, so
        // "for: x" loses "for" but "forest" stays whole.
        cleaned = cleaned.replaceFirst("(?i)^(new|unlocked|complete|completed|achieved|reached|for|category)\\b[\\s:;,.\\-]+", "").trim();
        if (cleaned.isBlank()) return "";

        String[] words = cleaned.split("\\s+");
        int keep = Math.min(4, words.length);
        int start = preferEnd ? words.length - keep : 0;
        StringBuilder result = new StringBuilder();
        for (int i = start; i < start + keep; i++) {
            if (result.length() > 0) result.append(' ');
            result.append(words[i]);
        }
        return result.toString().trim();
    }

    /**
     * With no connection, every count keeps its default. Otherwise onlineCount is the size of
     * method_2880, listedCount counts the entries of method_45732, and staffCount is the
     * difference, never below zero. For example, 12 and 10 give 2.
     */
    private static WatchAfkSnapshot.TabListInfo tabList(class_310 minecraft) {
        WatchAfkSnapshot.TabListInfo tabList = new WatchAfkSnapshot.TabListInfo();
        class_634 connection = minecraft.method_1562();
        if (connection == null) return tabList;

        tabList.onlineCount = connection.method_2880().size();
        for (class_640 ignored : connection.method_45732()) {
            tabList.listedCount++;
        }
        tabList.staffCount = Math.max(0, tabList.onlineCount - tabList.listedCount);
        return tabList;
    }

    /**
     * Produces one entry for each display slot that has an objective, skipping field_45156. It
     * drops lines whose owner is null, starts with "#", or for which method_55385 is true. The
     * rest are sorted by score from highest to lowest and capped at 15.
     */
    private static List<WatchAfkSnapshot.ScoreboardInfo> scoreboards(class_269 scoreboard) {
        List<WatchAfkSnapshot.ScoreboardInfo> result = new ArrayList<>();
        for (class_8646 slot : class_8646.values()) {
            if (slot == class_8646.field_45156) continue;
            class_266 objective = scoreboard.method_1189(slot);
            if (objective == null) continue;

            WatchAfkSnapshot.ScoreboardInfo info = new WatchAfkSnapshot.ScoreboardInfo();
            info.displaySlot = slot.method_52621();
            info.displaySlotName = slot.method_15434();
            info.objectiveName = objective.method_1113();
            info.title = cleanMinecraftText(objective.method_1114().getString());
            info.lines = scoreboard.method_1184(objective).stream()
                    .filter(score -> score.comp_2127() != null && !score.comp_2127().startsWith("#") && !score.method_55385())
                    .sorted(Comparator.comparingInt(class_9011::comp_2128).reversed())
                    .limit(15L)
                    .map(score -> scoreLine(scoreboard, score))
                    .toList();
            result.add(info);
        }
        return result;
    }

    /**
     * Uses the score's own display text when it is set. Otherwise it passes the owner name through
     * method_1142 with the owner's team, which may be null. Formatting codes are then stripped.
     */
    private static WatchAfkSnapshot.ScoreLineInfo scoreLine(class_269 scoreboard, class_9011 score) {
        WatchAfkSnapshot.ScoreLineInfo line = new WatchAfkSnapshot.ScoreLineInfo();
        line.owner = score.comp_2127();
        class_268 team = scoreboard.method_1164(score.comp_2127());
        class_2561 display = score.comp_2129();
        class_2561 text = display == null
                ? class_268.method_1142(team, class_2561.method_43470(score.comp_2127()))
                : display;
        line.text = cleanMinecraftText(text.getString());
        line.score = score.comp_2128();
        return line;
    }

    /**
     * Indexes in field_7547 below method_7368() are labelled "hotbar" and the rest "main". Empty
     * slots there only increase emptyPlayerSlots. Totals come from this list alone, so armor and
     * offhand items never add to them.
     */
    private static WatchAfkSnapshot.InventoryInfo inventory(class_746 player) {
        WatchAfkSnapshot.InventoryInfo inventory = new WatchAfkSnapshot.InventoryInfo();
        class_1661 playerInventory = player.method_31548();
        inventory.selectedSlot = playerInventory.field_7545;
        Map<String, WatchAfkSnapshot.ItemTotalInfo> totals = new LinkedHashMap<>();

        for (int index = 0; index < playerInventory.field_7547.size(); index++) {
            class_1799 stack = playerInventory.field_7547.get(index);
            if (stack.method_7960()) {
                inventory.emptyPlayerSlots++;
                continue;
            }
            String area = index < class_1661.method_7368() ? "hotbar" : "main";
            WatchAfkSnapshot.ItemInfo item = itemInfo(index, area, stack);
            inventory.playerSlots.add(item);
            addTotal(totals, item);
        }

        // Indexes in field_7548 map in order to these names: index 0 is boots and index 3 is
        // helmet.
        String[] armorNames = {"boots", "leggings", "chestplate", "helmet"};
        for (int index = 0; index < playerInventory.field_7548.size(); index++) {
            class_1799 stack = playerInventory.field_7548.get(index);
            if (stack.method_7960()) continue;
            WatchAfkSnapshot.ItemInfo item = itemInfo(index, armorNames[index], stack);
            inventory.playerSlots.add(item);
        }

        for (int index = 0; index < playerInventory.field_7544.size(); index++) {
            class_1799 stack = playerInventory.field_7544.get(index);
            if (stack.method_7960()) continue;
            WatchAfkSnapshot.ItemInfo item = itemInfo(index, "offhand", stack);
            inventory.playerSlots.add(item);
        }

        // Totals are sorted by count from highest to lowest, and equal counts are ordered by name
        // alphabetically.
        inventory.totals = totals.values().stream()
                .sorted(Comparator.<WatchAfkSnapshot.ItemTotalInfo>comparingInt(item -> item.count).reversed()
                        .thenComparing(item -> item.name))
                .toList();
        return inventory;
    }

    /**
     * A null or empty stack yields ItemInfo.empty(). The tooltip context comes from the world when
     * one is loaded and falls back to field_51353 otherwise. Tooltip lines are stripped of
     * formatting and blank lines are dropped. damage and maxDamage are 0 unless method_7963 is
     * true.
     */
    private static WatchAfkSnapshot.ItemInfo itemInfo(int slot, String area, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return WatchAfkSnapshot.ItemInfo.empty();
        }

        WatchAfkSnapshot.ItemInfo item = new WatchAfkSnapshot.ItemInfo();
        item.slot = slot;
        item.area = area;
        item.id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        item.name = cleanMinecraftText(stack.method_7964().getString());
        item.iconKey = WatchAfkIconRenderer.iconKey(stack);
        item.iconUrls = WatchAfkIconRenderer.iconUrls(class_310.method_1551(), stack, item.iconKey, item.id);
        class_310 minecraft = class_310.method_1551();
        class_1792.class_9635 tooltipContext = minecraft.field_1687 == null
                ? class_1792.class_9635.field_51353
                : class_1792.class_9635.method_59528(minecraft.field_1687);
        item.tooltipLines = stack.method_7950(tooltipContext, minecraft.field_1724, class_1836.field_41071).stream()
                .map(line -> cleanMinecraftText(line.getString()))
                .filter(line -> !line.isBlank())
                .toList();
        item.count = stack.method_7947();
        item.damage = stack.method_7963() ? stack.method_7919() : 0;
        item.maxDamage = stack.method_7963() ? stack.method_7936() : 0;
        item.maxStackSize = stack.method_7914();
        item.enchanted = stack.method_7942();
        // Uses the same method_57848 test that readTagInfo uses to decide whether to set nbtHash.
        item.hasTag = !stack.method_57380().method_57848();
        readTagInfo(stack, item);
        return item;
    }

    /**
     * Groups items by id, maximum stack size and name together, so a renamed stack of the same
     * item is counted separately. For example, 64 and 6 of one item with a maximum of 64 give a
     * count of 70 and the text "1 st + 6".
     */
    private static void addTotal(Map<String, WatchAfkSnapshot.ItemTotalInfo> totals, WatchAfkSnapshot.ItemInfo item) {
        String totalKey = item.id + "|" + item.maxStackSize + "|" + item.name;
        WatchAfkSnapshot.ItemTotalInfo total = totals.computeIfAbsent(
                totalKey,
                id -> {
                    WatchAfkSnapshot.ItemTotalInfo created = new WatchAfkSnapshot.ItemTotalInfo();
                    created.id = item.id;
                    created.name = item.name;
                    created.maxStackSize = item.maxStackSize;
                    return created;
                }
        );
        total.count += item.count;
        // The maximum is floored at 1, so a zero maximum cannot cause a division by zero in
        // stackCountText.
        total.stackCountText = stackCountText(total.count, Math.max(1, total.maxStackSize));
    }

    /**
     * Examples: a count of 3 with a maximum of 1 gives "3", 40 of 64 gives "40", 128 of 64 gives
     * "2 st", and 70 of 64 gives "1 st + 6".
     */
    private static String stackCountText(int count, int maxStackSize) {
        if (count == 1) return "1";
        if (maxStackSize <= 1) return Integer.toString(count);
        int stacks = count / maxStackSize;
        int items = count % maxStackSize;
        if (stacks <= 0) return Integer.toString(items);
        if (items <= 0) return stacks + " st";
        return stacks + " st + " + items;
    }

    /**
     * nbtHash is the hex hashCode of the string form of method_57380's result, set only when that
     * result is non-empty. tagKeys lists the keys of the customData compound in sorted order when
     * that component exists and is non-empty. customModelData is copied when its component exists.
     */
    private static void readTagInfo(class_1799 stack, WatchAfkSnapshot.ItemInfo item) {
        if (!stack.method_57380().method_57848()) {
            item.nbtHash = Integer.toHexString(stack.method_57380().toString().hashCode());
        }
        class_9279 customData = stack.method_57824(class_9334.field_49628);
        if (customData != null && !customData.method_57458()) {
            class_2487 tag = customData.method_57461();
            item.tagKeys = tag.method_10541().stream()
                    .sorted()
                    .toList();
        }
        class_9280 customModelData = stack.method_57824(class_9334.field_49637);
        if (customModelData != null) {
            item.customModelData = customModelData.comp_2382();
        }
    }

    /**
     * Removes each section sign together with the character after it, then trims the result. For
     * example, "§aHello §lWorld" becomes "Hello World". A section sign at the very end is simply
     * dropped.
     */
    private static String cleanMinecraftText(String value) {
        if (value == null || value.isEmpty()) return "";

        StringBuilder clean = new StringBuilder(value.length());
        boolean skipNext = false;
        for (int index = 0; index < value.length(); index++) {
            char current = value.charAt(index);
            if (skipNext) {
                skipNext = false;
                continue;
            }
            if (current == FORMAT_CODE) {
                skipNext = true;
                continue;
            }
            clean.append(current);
        }
        return clean.toString().trim();
    }

    /**
     * Rounds to two decimals through Math.round; for example, 19.456 becomes 19.46. The result is
     * still a float, so it may not be exactly that decimal value.
     */
    private static float round(float value) {
        return Math.round(value * 100.0f) / 100.0f;
    }

    /**
     * The double version of the same two-decimal rounding, used for coordinates; for example,
     * 100.004 becomes 100.0.
     */
    private static double round(double value) {
        return Math.round(value * 100.0d) / 100.0d;
    }
}
