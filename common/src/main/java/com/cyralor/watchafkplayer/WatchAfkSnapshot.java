/*
 * Plain mutable holder for one capture of the client's state, with public fields grouped into
 * nested classes for position, player stats, screen, items, inventory, scoreboards, tab list, chat
 * and events. Most string and list fields start as "" or an empty list rather than null, and
 * capturedAt is the exception, starting as null. The nested classes carry no logic apart from
 * ItemInfo.empty.
 */
package com.cyralor.watchafkplayer;

import java.util.ArrayList;
import java.util.List;

public final class WatchAfkSnapshot {
    public String mod = "WatchAfkPlayer";
    public long capturedAtEpochMs;
    /**
     * Unlike the other strings, this one has no default and stays null until it is assigned.
     */
    public String capturedAt;
    public boolean inWorld;
    public long sessionStartedAtEpochMs;
    public long sessionDurationSeconds;
    public long disconnectedAtEpochMs;
    public long disconnectDurationSeconds;
    public String playerName = "";
    public String serverAddress = "";
    public String dimension = "";
    public PositionInfo position = new PositionInfo();
    public PlayerInfo player = new PlayerInfo();
    public ScreenInfo screen = new ScreenInfo();
    /**
     * Starts as ItemInfo.empty(), so even an unfilled snapshot has a selected item named "Empty"
     * with id "".
     */
    public ItemInfo selectedItem = ItemInfo.empty();
    public String actionbar = "";
    public TabListInfo tabList = new TabListInfo();
    public List<ScoreboardInfo> scoreboards = new ArrayList<>();
    public List<ChatLineInfo> chatHistory = new ArrayList<>();
    public List<ImportantEventInfo> importantEvents = new ArrayList<>();
    public InventoryInfo inventory = new InventoryInfo();

    public static final class PositionInfo {
        public double x;
        public double y;
        public double z;
        public int blockX;
        public int blockY;
        public int blockZ;
        public float yaw;
        public float pitch;
    }

    public static final class PlayerInfo {
        public float health;
        public float maxHealth;
        public float absorption;
        public int food;
        public float saturation;
        public int xpLevel;
        public int totalXp;
        public float xpProgress;
        public boolean alive;
        public boolean onGround;
        public boolean sprinting;
        public boolean crouching;
        public String serverBrand = "";
        public int fps;
    }

    public static final class ScreenInfo {
        public String title = "Game";
        public String className = "";
        public boolean menuOpen;
        public String menuClassName = "";
        public int menuContainerId;
    }

    /**
     * Used both for selectedItem and for every entry in InventoryInfo.playerSlots.
     */
    public static final class ItemInfo {
        public int slot;
        public String area = "";
        public String id = "";
        public String name = "";
        public String iconKey = "";
        public String iconDataUrl = "";
        public List<String> iconUrls = new ArrayList<>();
        public int count;
        public int damage;
        public int maxDamage;
        public int maxStackSize;
        /**
         * Starts at -1 rather than 0, unlike the other int fields of this class.
         */
        public int customModelData = -1;
        public String nbtHash = "";
        public List<String> tagKeys = new ArrayList<>();
        public List<String> tooltipLines = new ArrayList<>();
        public boolean enchanted;
        public boolean hasTag;

        /**
         * The only difference from new ItemInfo() is the name "Empty"; all counts stay 0 and id
         * stays "".
         */
        public static ItemInfo empty() {
            ItemInfo item = new ItemInfo();
            item.name = "Empty";
            return item;
        }
    }

    public static final class ScoreboardInfo {
        public int displaySlot;
        public String displaySlotName = "";
        public String objectiveName = "";
        public String title = "";
        public List<ScoreLineInfo> lines = new ArrayList<>();
    }

    public static final class ScoreLineInfo {
        public String owner = "";
        public String text = "";
        public int score;
    }

    public static final class TabListInfo {
        public int onlineCount;
        public int listedCount;
        public int staffCount;
    }

    public static final class ImportantEventInfo {
        public long capturedAtEpochMs;
        public String capturedAt = "";
        public int count;
        public String category = "";
        public String label = "";
        public String sourceText = "";
    }

    public static final class ChatLineInfo {
        public long capturedAtEpochMs;
        public String capturedAt = "";
        public String kind = "";
        public String text = "";
    }

    public static final class InventoryInfo {
        public int selectedSlot;
        public int emptyPlayerSlots;
        public List<ItemInfo> playerSlots = new ArrayList<>();
        public List<ItemTotalInfo> totals = new ArrayList<>();
    }

    /**
     * Totals are kept separately from the per-slot ItemInfo list, with stackCountText as a
     * ready-made string beside the numeric count.
     */
    public static final class ItemTotalInfo {
        public String id = "";
        public String name = "";
        public int count;
        public int maxStackSize;
        public String stackCountText = "";
    }
}
