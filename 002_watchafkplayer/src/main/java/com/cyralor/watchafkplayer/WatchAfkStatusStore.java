/*
 * Builds WatchAfkSnapshot objects describing the local client and publishes the newest one through
 * latest(). Each updateFromClient call rebuilds a full snapshot from the player, screen, tab list,
 * scoreboards and inventory. When f_91074_ or f_91073_ is null it instead publishes an offline
 * snapshot that still carries the last scoreboards, chat and events. The chat and actionbar
 * recorders run separately: they filter system chat into a capped newest-first history, pick out
 * the player's own deaths, and number milestone messages as important events. The two lists are
 * guarded by locking on themselves and the other shared fields are volatile. A change of player
 * name plus server address wipes chat, events, scoreboards and actionbar.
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;

/**
 * Every member is static, so one store serves the whole client, and the private constructor blocks
 * instances.
 */
public final class WatchAfkStatusStore {
    /**
     * recentActionbar reports an actionbar older than 120000 ms (two minutes) as blank.
     */
    private static final long ACTIONBAR_KEEP_MS = 120_000L;
    /**
     * Both list caps are enforced by trimming from the end right after each insert at index 0, so
     * the oldest entries go first.
     */
    private static final int IMPORTANT_EVENT_LIMIT = 20;
    private static final int CHAT_HISTORY_LIMIT = 50;
    private static final char FORMAT_CODE = '\u00A7';
    /**
     * System chat containing any of these is dropped unless it also contains an
     * IMPORTANT_CHAT_TERMS entry. Matching runs on lower-case, accent-stripped text, so entries
     * must be lower-case to ever match.
     */
    private static final String[] AD_CHAT_TERMS = {
            "buy", "store", "shop", "sale", "rank", "discord", "vote", "website", "http", ".com", ".net", "reducere", "cumpara"
    };
    private static final String[] IMPORTANT_CHAT_TERMS = {
            "you received", "you have received", "you got", "received", "reward", "lootbox", "crate", "claim",
            "banned", "kicked", "muted", "warn", "warning", "sanction",
            "ai primit", "primit", "banat", "kick", "mute", "avertisment"
    };
    /**
     * Entries start with a space, so some word such as a name must come before them; matching is
     * plain substring containment, not whole words.
     */
    private static final String[] JOIN_LEAVE_CHAT_TERMS = {
            " joined the game", " left the game", " has joined", " has left", " joined the server", " left the server",
            " disconnected", " lost connection", " logged in", " logged out",
            " s-a conectat", " s-a deconectat", " a intrat", " a iesit", " a parasit", " intrat pe server", " iesit de pe server"
    };
    /**
     * isOwnDeathMessage appends each entry to the player name or "you", so the leading space
     * yields text like "steve died" for a substring test.
     */
    private static final String[] DEATH_CHAT_TERMS = {
            " died", " was slain", " was shot", " was killed", " was blown up", " blew up", " was fireballed",
            " was impaled", " was squashed", " was pummeled", " was stung", " was roasted", " burned to death",
            " went up in flames", " drowned", " suffocated", " starved", " withered away", " froze to death",
            " fell from", " fell out of the world", " hit the ground too hard", " tried to swim in lava",
            " discovered the floor was lava", " walked into danger zone", " was pricked to death",
            " was poked to death", " was skewered", " was obliterated", " you died", " you were slain",
            " you were shot", " you were killed"
    };
    /**
     * Newest first. Guarded by synchronizing on the list itself, and the same lock also guards
     * milestoneCount.
     */
    private static final List<WatchAfkSnapshot.ImportantEventInfo> importantEvents = new ArrayList<>();
    /**
     * Newest first, guarded by synchronizing on the list itself.
     */
    private static final List<WatchAfkSnapshot.ChatLineInfo> chatHistory = new ArrayList<>();
    /**
     * Always replaced with a new list, never changed in place, so a volatile write is enough to
     * publish it. Offline snapshots reuse it so scoreboards stay visible after leaving a world.
     */
    private static volatile List<WatchAfkSnapshot.ScoreboardInfo> lastScoreboards = new ArrayList<>();
    /**
     * Runs during class initialisation and reads lastScoreboards, chatHistory and importantEvents,
     * so it must stay below those three declarations or it would copy null lists.
     */
    private static volatile WatchAfkSnapshot latest = offlineSnapshot();
    private static volatile String lastActionbar = "";
    /**
     * Stays 0 until an actionbar is recorded, which makes the age in recentActionbar huge and the
     * text blank.
     */
    private static volatile long lastActionbarAtMs;
    /**
     * Holds "playerName|serverAddress" from the last in-world update, and is empty when no session
     * exists.
     */
    private static volatile String sessionKey = "";
    /**
     * 0 means no session, which makes the next in-world update start one and clear the session
     * content.
     */
    private static volatile long sessionStartedAtMs;
    /**
     * 0 while in a world or before any disconnect. Otherwise it holds the first moment the client
     * was seen out of a world.
     */
    private static volatile long disconnectedAtMs;
    /**
     * Running number used in event labels. It only changes while the importantEvents lock is held,
     * and resets to 0 with the session.
     */
    private static int milestoneCount;

    private WatchAfkStatusStore() {
    }

    /**
     * The lists inside the returned snapshot are copies taken under lock, so callers can read them
     * without locking.
     */
    public static WatchAfkSnapshot latest() {
        return latest;
    }

    /**
     * Stores getString text without cleanMinecraftText. The time stamp drives the expiry in
     * recentActionbar.
     */
    public static void recordActionbar(Component message) {
        if (message == null) {
            return;
        }
        lastActionbar = message.getString();
        lastActionbarAtMs = System.currentTimeMillis();
    }

    public static void recordChatMessage(Component message) {
        // Defaulting the kind to "system" makes the ad, join/leave and milestone handling apply.
        recordChatMessage(message, "system");
    }

    /**
     * Unlike recordChatMessage, anything that is not the player's own death is ignored here, and
     * nothing is filtered as system chat.
     */
    public static void recordPossibleDeathMessage(Component message) {
        if (message == null) {
            return;
        }
        String cleanMessage = cleanMinecraftText(message.getString());
        if (cleanMessage.isBlank() || !isOwnDeathMessage(cleanMessage)) {
            return;
        }
        recordChatLine(deathChatText(cleanMessage), "death", System.currentTimeMillis());
    }

    public static void recordChatMessage(Component message, String kind) {
        if (message == null) {
            return;
        }

        String cleanMessage = cleanMinecraftText(message.getString());
        if (cleanMessage.isBlank()) {
            return;
        }
        long now = System.currentTimeMillis();
        // A null or blank kind becomes "system", and other kinds are lower-cased, so "SYSTEM" is
        // also treated as system chat.
        String normalizedKind = normalizeKind(kind);

        // The death check runs before any kind check and returns, so a death line is stored
        // whatever its kind and is never also counted as a milestone.
        if (isOwnDeathMessage(cleanMessage)) {
            recordChatLine(deathChatText(cleanMessage), "death", now);
            return;
        }

        // Lines of any kind other than "system" stop here: they are not stored in the history and
        // are not checked for milestones.
        if ("system".equals(normalizedKind) && shouldKeepSystemChat(cleanMessage)) {
            recordChatLine(cleanMessage, normalizedKind, now);
        }

        // Independent of the history check, so a milestone line can be kept as chat and also
        // recorded as an event.
        if ("system".equals(normalizedKind) && isMilestoneMessage(cleanMessage)) {
            WatchAfkSnapshot.ImportantEventInfo event = new WatchAfkSnapshot.ImportantEventInfo();
            event.capturedAtEpochMs = now;
            event.capturedAt = Instant.ofEpochMilli(now).toString();
            event.category = milestoneCategory(cleanMessage);
            event.sourceText = cleanMessage;
            // The increment and the insert share one lock so the numbers follow list order. The
            // 21st milestone is labelled "#21" even though event #1 has just been trimmed off.
            synchronized (importantEvents) {
                event.count = ++milestoneCount;
                event.label = "Milestone " + event.category + " #" + event.count;
                importantEvents.add(0, event);
                while (importantEvents.size() > IMPORTANT_EVENT_LIMIT) {
                    importantEvents.remove(importantEvents.size() - 1);
                }
            }
        }
    }

    /**
     * Skips a line whose text equals the newest stored line and arrived less than 2000 ms after
     * it. For example, a death reported through both recorders at t=1000 and t=1500 is kept once,
     * but the same text at t=3100 is stored again. Only the newest line is compared, so a
     * different message in between lets a repeat through.
     */
    private static void recordChatLine(String cleanMessage, String kind, long now) {
        synchronized (chatHistory) {
            if (!chatHistory.isEmpty()) {
                WatchAfkSnapshot.ChatLineInfo latestLine = chatHistory.get(0);
                if (latestLine.text.equals(cleanMessage) && now - latestLine.capturedAtEpochMs < 2_000L) {
                    return;
                }
            }
        }

        // The line is built outside the lock, and the lock is released between the duplicate check
        // and the insert.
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
     * Each call builds a new snapshot and ends by replacing latest, so readers never see one that
     * is half filled.
     */
    public static void updateFromClient(Minecraft minecraft) {
        WatchAfkSnapshot snapshot = baseSnapshot();

        // markDisconnected must run before latest is replaced, because it reads latest.inWorld.
        // Resetting the session means the next in-world update starts a new session and clears the
        // history, even on the same server.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            markDisconnected(snapshot.capturedAtEpochMs);
            resetSession();
            latest = offlineSnapshot();
            return;
        }
        LocalPlayer player = minecraft.f_91074_;
        // Clearing the stamp here lets the next disconnect record a fresh time.
        disconnectedAtMs = 0L;

        snapshot.inWorld = true;
        snapshot.playerName = player.m_7755_().getString();
        snapshot.serverAddress = serverAddress(minecraft);
        // Must run after playerName and serverAddress are set, since they form the session key. It
        // must also run before the chat and event lists are copied, because a new session clears
        // them.
        updateSession(snapshot);
        snapshot.dimension = minecraft.f_91073_.m_46472_().m_135782_().toString();
        snapshot.position = position(player);
        snapshot.player = playerInfo(minecraft, player);
        snapshot.screen = screenInfo(minecraft, player);
        snapshot.selectedItem = itemInfo(player.m_150109_().f_35977_, "selected", player.m_150109_().m_36056_());
        snapshot.actionbar = recentActionbar();
        snapshot.tabList = tabList(minecraft);
        snapshot.scoreboards = scoreboards(minecraft.f_91073_.m_6188_());
        // Kept so offline snapshots can still show the last scoreboards.
        lastScoreboards = snapshot.scoreboards;
        snapshot.chatHistory = chatHistory();
        snapshot.importantEvents = importantEvents();
        snapshot.inventory = inventory(player);
        latest = snapshot;
    }

    /**
     * Used both at class initialisation and on every update made outside a world.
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
     * The order of checks is: a non-blank f_105363_, then "singleplayer" when m_257720_() is true,
     * otherwise an empty string.
     */
    private static String serverAddress(Minecraft minecraft) {
        ServerData server = minecraft.m_91089_();
        if (server != null && server.f_105363_ != null && !server.f_105363_.isBlank()) {
            return server.f_105363_;
        }
        if (minecraft.m_257720_()) {
            return "singleplayer";
        }
        return "";
    }

    /**
     * For example, the key "Steve|singleplayer" stays the same across calls, so the start time
     * holds. A capture 61999 ms after the start gives 61 seconds, because integer division
     * truncates.
     */
    private static void updateSession(WatchAfkSnapshot snapshot) {
        String currentKey = snapshot.playerName + "|" + snapshot.serverAddress;
        if (sessionStartedAtMs <= 0L || !currentKey.equals(sessionKey)) {
            sessionKey = currentKey;
            sessionStartedAtMs = snapshot.capturedAtEpochMs;
            clearSessionContent();
        }

        snapshot.sessionStartedAtEpochMs = sessionStartedAtMs;
        snapshot.sessionDurationSeconds = Math.max(0L, (snapshot.capturedAtEpochMs - sessionStartedAtMs) / 1_000L);
    }

    private static void resetSession() {
        sessionKey = "";
        sessionStartedAtMs = 0L;
    }

    /**
     * Only the first call after a connection sets the time. It also requires either a previous
     * in-world snapshot or an active session, so a client that never joined a world gets no
     * disconnect time.
     */
    private static void markDisconnected(long now) {
        if (disconnectedAtMs <= 0L && (latest.inWorld || sessionStartedAtMs > 0L)) {
            disconnectedAtMs = now;
        }
    }

    /**
     * For example, a disconnect at 10000 ms and a capture at 95500 ms give a duration of 85
     * seconds.
     */
    private static void applyDisconnectInfo(WatchAfkSnapshot snapshot) {
        if (disconnectedAtMs <= 0L) {
            return;
        }
        snapshot.disconnectedAtEpochMs = disconnectedAtMs;
        snapshot.disconnectDurationSeconds = Math.max(0L, (snapshot.capturedAtEpochMs - disconnectedAtMs) / 1_000L);
    }

    /**
     * Exact coordinates are rounded to two decimals, the block coordinates come from m_20183_(),
     * and yaw and pitch are left unrounded.
     */
    private static WatchAfkSnapshot.PositionInfo position(LocalPlayer player) {
        WatchAfkSnapshot.PositionInfo position = new WatchAfkSnapshot.PositionInfo();
        position.x = round(player.m_20185_());
        position.y = round(player.m_20186_());
        position.z = round(player.m_20189_());
        BlockPos blockPos = player.m_20183_();
        position.blockX = blockPos.m_123341_();
        position.blockY = blockPos.m_123342_();
        position.blockZ = blockPos.m_123343_();
        position.yaw = player.m_146908_();
        position.pitch = player.m_146909_();
        return position;
    }

    /**
     * Float readings go through round, while the integer values, flags and fps are copied as they
     * are. A null m_108629_() is stored as an empty string.
     */
    private static WatchAfkSnapshot.PlayerInfo playerInfo(Minecraft minecraft, LocalPlayer player) {
        WatchAfkSnapshot.PlayerInfo info = new WatchAfkSnapshot.PlayerInfo();
        info.health = round(player.m_21223_());
        info.maxHealth = round(player.m_21233_());
        info.absorption = round(player.m_6103_());
        info.food = player.m_36324_().m_38702_();
        info.saturation = round(player.m_36324_().m_38722_());
        info.xpLevel = player.f_36078_;
        info.totalXp = player.f_36079_;
        info.xpProgress = round(player.f_36080_);
        info.alive = player.m_6084_();
        info.onGround = player.m_20096_();
        info.sprinting = player.m_20142_();
        info.crouching = player.m_6047_();
        info.serverBrand = player.m_108629_() == null ? "" : player.m_108629_();
        info.fps = minecraft.m_260875_();
        return info;
    }

    /**
     * When f_91080_ is null, title and className keep their defaults. menuOpen is true only when
     * f_36096_ is non-null and is a different object from f_36095_.
     */
    private static WatchAfkSnapshot.ScreenInfo screenInfo(Minecraft minecraft, LocalPlayer player) {
        WatchAfkSnapshot.ScreenInfo info = new WatchAfkSnapshot.ScreenInfo();
        if (minecraft.f_91080_ != null) {
            info.title = minecraft.f_91080_.m_96636_().getString();
            info.className = minecraft.f_91080_.getClass().getSimpleName();
        }
        AbstractContainerMenu menu = player.f_36096_;
        info.menuOpen = menu != null && menu != player.f_36095_;
        if (menu != null) {
            info.menuClassName = menu.getClass().getSimpleName();
            info.menuContainerId = menu.f_38840_;
        }
        return info;
    }

    /**
     * For example, an actionbar set at 1000 ms and read at 121001 ms has an age of 120001, which
     * exceeds the limit, so the result is blank.
     */
    private static String recentActionbar() {
        long age = System.currentTimeMillis() - lastActionbarAtMs;
        if (lastActionbar.isBlank() || age > ACTIONBAR_KEEP_MS) {
            return "";
        }
        return lastActionbar;
    }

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
     * No lock is needed: a single volatile read picks one list, and that list is never modified
     * once published.
     */
    private static List<WatchAfkSnapshot.ScoreboardInfo> lastScoreboards() {
        return new ArrayList<>(lastScoreboards);
    }

    /**
     * Runs when the session key changes, so milestone numbering restarts at #1.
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

    private static String normalizeKind(String kind) {
        if (kind == null || kind.isBlank()) {
            return "system";
        }
        return kind.toLowerCase(Locale.ROOT);
    }

    /**
     * Player chat and join/leave lines are always dropped. Any other line is kept if it contains
     * an important term or no ad term. For example, "Vote for a reward" contains "vote" and
     * "reward" and is kept, while "Visit our store" is dropped.
     */
    private static boolean shouldKeepSystemChat(String message) {
        String searchable = searchableText(message);
        if (shouldBlockRecentChat(message, searchable)) {
            return false;
        }
        return containsAny(searchable, IMPORTANT_CHAT_TERMS) || !containsAny(searchable, AD_CHAT_TERMS);
    }

    private static boolean shouldBlockRecentChat(String message, String searchable) {
        return isPlayerChatMessage(message) || isJoinLeaveMessage(searchable);
    }

    /**
     * Strips up to four leading bracketed tags of 1 to 24 characters, then expects a 2 to 16
     * character name made of letters, digits or underscores, a colon, whitespace and some text.
     * "[VIP] [Mod] Steve: hi" becomes "Steve: hi" and matches, while "Server restart: soon" fails
     * because of the space before the colon.
     */
    private static boolean isPlayerChatMessage(String message) {
        String clean = cleanMinecraftText(message).trim();
        if (clean.isBlank()) {
            return false;
        }

        String withoutPrefixes = clean.replaceFirst("^(?:\\[[^\\]]{1,24}\\]\\s*){0,4}", "").trim();
        return withoutPrefixes.matches("^[A-Za-z0-9_]{2,16}:\\s+.+$");
    }

    private static boolean isJoinLeaveMessage(String searchable) {
        return containsAny(searchable, JOIN_LEAVE_CHAT_TERMS);
    }

    /**
     * Needs a death phrase whose subject is this player: the player's name, compared in the same
     * lower-case, accent-stripped form, or the word "you", right before the phrase, or a phrase
     * that itself starts with "you". "Steve was slain by [player]" is not the player's death. With
     * no local player, only the "you" forms can match. Every death term starts with a space, so a
     * phrase at the very start of the message does not match.
     */
    private static boolean isOwnDeathMessage(String message) {
        String searchable = searchableText(message);
        if (!containsAny(searchable, DEATH_CHAT_TERMS)) {
            return false;
        }

        String playerName = "";
        // The name is read at call time, so a message arriving while f_91074_ is null can only
        // match through the "you" forms.
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            playerName = searchableText(minecraft.f_91074_.m_7755_().getString());
        }
        for (String term : DEATH_CHAT_TERMS) {
            if (searchable.contains(term) && (term.startsWith(" you ")
                    || (!playerName.isBlank() && searchable.contains(playerName + term))
                    || searchable.startsWith("you" + term) || searchable.contains(" you" + term))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prevents a doubled prefix when text that was already prefixed is passed through again.
     */
    private static String deathChatText(String message) {
        return message.startsWith("Death: ") ? message : "Death: " + message;
    }

    private static boolean containsAny(String value, String[] terms) {
        for (String term : terms) {
            if (value.contains(term)) {
                return true;
            }
        }
        return false;
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the marks are
     * then removed. For example, "Café" becomes "cafe".
     */
    private static String searchableText(String message) {
        String lower = message == null ? "" : message.toLowerCase(Locale.ROOT);
        return Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * The check is case-insensitive but, unlike searchableText, does not strip accents.
     */
    private static boolean isMilestoneMessage(String message) {
        return message != null && message.toLowerCase(Locale.ROOT).contains("milestone");
    }

    /**
     * Uses up to four words after "milestone", else up to four words before it, else "Milestone".
     * For example, in "Milestone reached: Mining 100 blocks! #3", the text after "milestone" loses
     * "#3…", then "!…", then the leading "reached: ", which yields "Mining 100 blocks".
     */
    private static String milestoneCategory(String message) {
        String clean = cleanMinecraftText(message);
        String lower = clean.toLowerCase(Locale.ROOT);
        int milestoneIndex = lower.indexOf("milestone");
        if (milestoneIndex < 0) {
            return "Milestone";
        }

        String after = cleanMilestonePhrase(clean.substring(milestoneIndex + "milestone".length()), false);
        if (!after.isBlank()) {
            return after;
        }

        String before = cleanMilestonePhrase(clean.substring(0, milestoneIndex), true);
        return before.isBlank() ? "Milestone" : before;
    }

    /**
     * Before the words are counted, each replacement cuts a "#number" suffix, leading punctuation
     * or spaces, and everything from the first '!', '?' or '.'. With preferEnd set, the last four
     * words are kept: "Fishing Expert Level Ten Gold" becomes "Expert Level Ten Gold".
     */
    private static String cleanMilestonePhrase(String phrase, boolean preferEnd) {
        String cleaned = phrase
                .replaceAll("#\\d+.*$", "")
                .replaceAll("^[\\s:;,.\\-\\[\\]()|>]+", "")
                .replaceAll("[!?.].*$", "")
                .trim();
        // Only one leading filler word is removed, and only when punctuation or whitespace follows
        // it.
        cleaned = cleaned.replaceFirst("(?i)^(new|unlocked|complete|completed|achieved|reached|for|category)\\b[\\s:;,.\\-]+", "").trim();
        if (cleaned.isBlank()) {
            return "";
        }

        String[] words = cleaned.split("\\s+");
        int keep = Math.min(4, words.length);
        int start = preferEnd ? words.length - keep : 0;
        StringBuilder result = new StringBuilder();
        for (int i = start; i < start + keep; i++) {
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(words[i]);
        }
        return result.toString().trim();
    }

    /**
     * onlineCount is the size of m_105142_() and listedCount counts the entries of m_246170_().
     * staffCount is their difference, floored at 0: 30 and 27 give 3.
     */
    private static WatchAfkSnapshot.TabListInfo tabList(Minecraft minecraft) {
        WatchAfkSnapshot.TabListInfo tabList = new WatchAfkSnapshot.TabListInfo();
        ClientPacketListener connection = minecraft.m_91403_();
        if (connection == null) {
            return tabList;
        }

        tabList.onlineCount = connection.m_105142_().size();
        for (PlayerInfo playerInfo : connection.m_246170_()) {
            tabList.listedCount++;
        }
        tabList.staffCount = Math.max(0, tabList.onlineCount - tabList.listedCount);
        return tabList;
    }

    /**
     * Walks slots 0 to 18, skipping slot 0 and whichever slot m_83453_ names "list". Each
     * remaining objective keeps at most 15 lines: owners starting with "#" are dropped and the
     * rest are sorted by score, highest first.
     */
    private static List<WatchAfkSnapshot.ScoreboardInfo> scoreboards(Scoreboard scoreboard) {
        List<WatchAfkSnapshot.ScoreboardInfo> result = new ArrayList<>();
        for (int slot = 0; slot < 19; slot++) {
            if (slot == 0 || "list".equals(Scoreboard.m_83453_(slot))) {
                continue;
            }
            Objective objective = scoreboard.m_83416_(slot);
            if (objective == null) {
                continue;
            }

            WatchAfkSnapshot.ScoreboardInfo info = new WatchAfkSnapshot.ScoreboardInfo();
            info.displaySlot = slot;
            info.displaySlotName = Scoreboard.m_83453_(slot);
            info.objectiveName = objective.m_83320_();
            info.title = cleanMinecraftText(objective.m_83322_().getString());
            info.lines = scoreboard.m_83498_(objective).stream()
                    .filter(score -> score.m_83405_() != null && !score.m_83405_().startsWith("#"))
                    .sorted(Comparator.comparingInt(Score::m_83400_).reversed())
                    .limit(15)
                    .map(score -> scoreLine(scoreboard, score))
                    .toList();
            result.add(info);
        }
        return result;
    }

    /**
     * owner keeps the raw name, while text is the name passed through m_83348_ with its team and
     * then cleaned of formatting codes.
     */
    private static WatchAfkSnapshot.ScoreLineInfo scoreLine(Scoreboard scoreboard, Score score) {
        WatchAfkSnapshot.ScoreLineInfo line = new WatchAfkSnapshot.ScoreLineInfo();
        line.owner = score.m_83405_();
        PlayerTeam team = scoreboard.m_83500_(score.m_83405_());
        line.text = cleanMinecraftText(PlayerTeam.m_83348_(team, Component.m_237113_(score.m_83405_())).getString());
        line.score = score.m_83400_();
        return line;
    }

    /**
     * Only the f_35974_ slots are counted as empty and added to totals. Armor and offhand items
     * are listed but are not totaled.
     */
    private static WatchAfkSnapshot.InventoryInfo inventory(LocalPlayer player) {
        WatchAfkSnapshot.InventoryInfo inventory = new WatchAfkSnapshot.InventoryInfo();
        Inventory playerInventory = player.m_150109_();
        inventory.selectedSlot = playerInventory.f_35977_;

        Map<String, WatchAfkSnapshot.ItemTotalInfo> totals = new LinkedHashMap<>();
        for (int i = 0; i < playerInventory.f_35974_.size(); i++) {
            ItemStack stack = playerInventory.f_35974_.get(i);
            if (stack.m_41619_()) {
                inventory.emptyPlayerSlots++;
                continue;
            }

            // Indexes below m_36059_() are labelled "hotbar" and the rest "main". Slot numbers
            // restart at 0 in each of the three loops.
            String area = i < Inventory.m_36059_() ? "hotbar" : "main";
            WatchAfkSnapshot.ItemInfo item = itemInfo(i, area, stack);
            inventory.playerSlots.add(item);
            addTotal(totals, item);
        }

        // The names are picked by position in f_35975_, with index 0 as boots through index 3 as
        // helmet.
        String[] armorNames = {"boots", "leggings", "chestplate", "helmet"};
        for (int i = 0; i < playerInventory.f_35975_.size(); i++) {
            ItemStack stack = playerInventory.f_35975_.get(i);
            if (stack.m_41619_()) {
                continue;
            }
            WatchAfkSnapshot.ItemInfo item = itemInfo(i, armorNames[i], stack);
            inventory.playerSlots.add(item);
        }

        for (int i = 0; i < playerInventory.f_35976_.size(); i++) {
            ItemStack stack = playerInventory.f_35976_.get(i);
            if (stack.m_41619_()) {
                continue;
            }
            WatchAfkSnapshot.ItemInfo item = itemInfo(i, "offhand", stack);
            inventory.playerSlots.add(item);
        }

        // The largest totals come first, and equal counts are ordered by name.
        inventory.totals = totals.values().stream()
                .sorted(Comparator.comparingInt((WatchAfkSnapshot.ItemTotalInfo item) -> item.count)
                        .reversed()
                        .thenComparing(item -> item.name))
                .toList();
        return inventory;
    }

    /**
     * Also used for snapshot.selectedItem, where the slot is f_35977_ and the area is "selected".
     */
    private static WatchAfkSnapshot.ItemInfo itemInfo(int slot, String area, ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return WatchAfkSnapshot.ItemInfo.empty();
        }

        WatchAfkSnapshot.ItemInfo item = new WatchAfkSnapshot.ItemInfo();
        item.slot = slot;
        item.area = area;
        item.id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        item.name = cleanMinecraftText(stack.m_41786_().getString());
        item.iconKey = WatchAfkIconRenderer.iconKey(stack);
        item.iconUrls = WatchAfkIconRenderer.iconUrls(Minecraft.m_91087_(), stack, item.iconKey, item.id);
        // Tooltip lines are cleaned of formatting codes, and lines that end up blank are dropped.
        item.tooltipLines = stack.m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.f_256730_).stream()
                .map(line -> cleanMinecraftText(line.getString()))
                .filter(line -> !line.isBlank())
                .toList();
        item.count = stack.m_41613_();
        // Damage and maxDamage stay 0 for stacks where m_41763_() is false.
        item.damage = stack.m_41763_() ? stack.m_41773_() : 0;
        item.maxDamage = stack.m_41763_() ? stack.m_41776_() : 0;
        item.maxStackSize = stack.m_41741_();
        item.enchanted = stack.m_41793_();
        item.hasTag = stack.m_41782_();
        readTagInfo(stack, item);
        return item;
    }

    private static void addTotal(Map<String, WatchAfkSnapshot.ItemTotalInfo> totals, WatchAfkSnapshot.ItemInfo item) {
        // The key includes the display name, so renamed items with the same id are totaled apart.
        // Two "Stone" stacks of 64 and 10 share a key and sum to 74, which shows as "1 st + 10".
        String totalKey = item.id + "|" + item.maxStackSize + "|" + item.name;
        WatchAfkSnapshot.ItemTotalInfo total = totals.computeIfAbsent(totalKey, id -> {
            WatchAfkSnapshot.ItemTotalInfo created = new WatchAfkSnapshot.ItemTotalInfo();
            created.id = item.id;
            created.name = item.name;
            created.maxStackSize = item.maxStackSize;
            return created;
        });
        total.count += item.count;
        total.stackCountText = stackCountText(total.count, Math.max(1, total.maxStackSize));
    }

    /**
     * For example: a count of 1 gives "1"; 3 with a max stack of 1 gives "3"; 40 of 64 gives "40";
     * 128 of 64 gives "2 st"; 74 of 64 gives "1 st + 10".
     */
    private static String stackCountText(int count, int maxStackSize) {
        if (count == 1) {
            return "1";
        }
        if (maxStackSize <= 1) {
            return Integer.toString(count);
        }

        int stacks = count / maxStackSize;
        int items = count % maxStackSize;
        if (stacks <= 0) {
            return Integer.toString(items);
        }
        if (items <= 0) {
            return stacks + " st";
        }
        return stacks + " st + " + items;
    }

    /**
     * Stacks with no tag, or an empty one, leave the tag fields at their defaults. nbtHash is
     * String.hashCode of the tag text in hex, so it changes with any change to that text, though
     * different tags can still share a hash.
     */
    private static void readTagInfo(ItemStack stack, WatchAfkSnapshot.ItemInfo item) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || tag.m_128456_()) {
            return;
        }

        item.tagKeys = tag.m_128431_().stream().sorted().toList();
        item.nbtHash = Integer.toHexString(tag.toString().hashCode());
        // 3 is the NBT int tag type
        if (tag.m_128425_("CustomModelData", 3)) {
            item.customModelData = tag.m_128451_("CustomModelData");
        }
    }

    /**
     * Each FORMAT_CODE is dropped together with the character after it, so FORMAT_CODE, 'a', "Hi"
     * gives "Hi". A FORMAT_CODE at the very end is simply dropped.
     */
    private static String cleanMinecraftText(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }

        StringBuilder clean = new StringBuilder(value.length());
        boolean skipNext = false;
        for (int i = 0; i < value.length(); i++) {
            char current = value.charAt(i);
            if (skipNext) {
                skipNext = false;
            } else if (current == FORMAT_CODE) {
                skipNext = true;
            } else {
                clean.append(current);
            }
        }
        return clean.toString().trim();
    }

    /**
     * Rounds to two decimals, half up. For example, 12.345F becomes 1234.5, which rounds to 1235
     * and then gives 12.35, give or take float precision.
     */
    private static float round(float value) {
        return Math.round(value * 100.0F) / 100.0F;
    }

    private static double round(double value) {
        return Math.round(value * 100.0D) / 100.0D;
    }
}
