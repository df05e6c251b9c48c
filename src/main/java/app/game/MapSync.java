/*
 * Keeps a static, client-side model of the game board, fed by server replies that onServerMessage
 * sorts by two-character topic. A "00" reply fills one 20×20 block of tiles into tileCache:
 * getTile asks for that block through requestTiles when a lookup misses. A "01" status reply sets
 * the player and zone positions, the bonus field, the timers, the cooldowns and the sequence, and
 * may carry single-tile updates; other topics go to HUD panels. The timer getters count on from
 * the last status by the time elapsed since statusTime. init must run before any call that touches
 * context or tileCache.
 */
package app.game;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.LanguageManager;
import app.ui.tools.BoardView;

// Game board model: tiles, coordinates, timers, zone status, etc.
public class MapSync {

    /**
     * Set by init and null until then, so sending, HUD forwarding or getSessionToken before init
     * throws NullPointerException.
     */
    private static GameScreen context;

    /**
     * Created by init; onSessionStart, getTile and both tile loaders use it.
     */
    private static TileCache tileCache;
    /**
     * Sequence from the latest "00" or "01" reply, sent back as the data of every "01" refresh
     * request; it is -1 before any reply.
     */
    private static long sequence = -1L;
    /**
     * True from sending a "00" block request until its reply; while set, requestTiles sends
     * nothing, and a "00" reply that arrives while it is false is ignored.
     */
    private static boolean requestPending;
    /**
     * Block indices of the pending request; loadTiles multiplies them by 20 to place the reply's
     * tiles, and they only change when no request is pending.
     */
    private static int blockX;
    private static int blockY;
    /**
     * Time of the last block request, for the 10 ms debounce in requestTiles.
     */
    private static long lastRequestTime;

    public static int playerX;
    public static int playerY;
    /**
     * Integer.MAX_VALUE marks "no zone" for hasZone; each status overwrites both coordinates, so
     * the server sends that value to clear the zone.
     */
    private static int zoneX = Integer.MAX_VALUE;
    private static int zoneY = Integer.MAX_VALUE;
    private static int bonusX = Integer.MAX_VALUE;
    private static int bonusY = Integer.MAX_VALUE;
    /**
     * Set when maybeRefresh sends; a "02" reply resets it to 0 so the next maybeRefresh passes the
     * 1500 ms check at once.
     */
    private static long lastRefreshTime;
    /**
     * Set when maybeRefresh sends, cleared by a "01" reply, resetState or onSessionStart; while
     * set, maybeRefresh sends nothing.
     */
    private static boolean refreshing;
    /**
     * Time already spent as of the last status; getTimeSpent and isTimeUp add the time elapsed
     * since statusTime.
     */
    private static long timeBase;
    // When the last status arrived; the timers count on from their values in it
    private static long statusTime;
    /**
     * Upper bound for getTimeSpent; isTimeUp ignores it when it is 0 or less.
     */
    private static long timeLimit;
    /**
     * An increase of B, C or D from one status to the next sets changeKind to 0, 1 or 2 and
     * restarts the 5 s window of isRecentlyChanged.
     */
    private static long cooldownA;
    private static long cooldownB;
    private static long cooldownC;
    private static long cooldownD;
    public static int rankLevel;
    /**
     * Taken from status field 16 only when present, otherwise kept; getProductionProgress counts
     * up from it to 5000.
     */
    public static int delayMs;
    /**
     * A value above 0 makes hasCountdown true.
     */
    private static long zoneCountdown;
    /**
     * Cap for getCountdown when no zone is set.
     */
    private static long zCapacity;

    // Written by team.Tile from the "09" reply; not used within this class
    public static int tierCount;
    public static int tierLimit;

    // Returns whether a bonus field is present
    public static boolean hasBonus() {
        return (bonusX != Integer.MAX_VALUE && bonusY != Integer.MAX_VALUE);
    }

    // Reset request state; drop cached tiles if the given time is more than 50 s ago
    public static void onSessionStart(long totalTime) {
        // totalTime is a wall-clock time in ms: if it lies 60 000 ms in the past the cache is
        // cleared, if 30 000 ms it is kept. Clearing both flags lets a new block request and
        // refresh go out even if earlier replies never came.
        MapSync.requestPending = false;
        MapSync.refreshing = false;
        if (System.currentTimeMillis() - totalTime > 50_000L)
            tileCache.clear();
    }

    // Returns whether a zone field is present
    public static boolean isZoneReady() {
        return hasZone();
    }

    // Process messages received from server (tiles, status, etc.)
    private static boolean firstLoad = true;
    /**
     * 0, 1 or 2 for which of cooldown B, C or D last rose; read through getChangeKind together
     * with isRecentlyChanged.
     */
    private static int changeKind;
    /**
     * Starts at 0, so isRecentlyChanged is false until a rise is seen.
     */
    private static long lastChangeTime;
    public static void onServerMessage(String topic, String data, BoardView gameView) {
        // The reply is "sequence:range:tiles"; tiles hold ';' and ',' separators but no ':'.
        if (topic.equals("00") && requestPending) {
            String[] infoArray = data.split(":");
            sequence = Long.parseLong(infoArray[0]);
            tileCache.setRange(Integer.parseInt(infoArray[1]));
            loadTiles(infoArray[2]);
            // Cleared after loading so the next cache miss may request another block.
            requestPending = false;
        } else if (topic.equals("01")) {
            // A new status clears the isTimeUp latch so it can report again.
            timeUp = false;
            statusTime = System.currentTimeMillis();
            // Fields: 0–1 player x,y; 2–3 zone; 4 rank; 5 time spent; 6 limit; 7–10 cooldowns A–D;
            // 11 bonus "x,y"; 12 zone countdown; 13 capacity; 14 sequence; 15 optional tile list;
            // 16 optional delay. Fewer than 15 fields or a non-number throws before refreshing is
            // cleared.
            String[] params = data.split(":");
            gameView.setCursor(Integer.parseInt(params[0]), Integer.parseInt(params[1]));
            playerX = Integer.parseInt(params[0]);
            playerY = Integer.parseInt(params[1]);
            zoneX = Integer.parseInt(params[2]);
            zoneY = Integer.parseInt(params[3]);
            rankLevel = Integer.parseInt(params[4]);
            timeBase = Long.parseLong(params[5]);
            timeLimit = Long.parseLong(params[6]);
            long serverCooldownA = Long.parseLong(params[7]);
            long serverCooldownB = Long.parseLong(params[8]);
            long serverCooldownC = Long.parseLong(params[9]);
            long serverCooldownD = Long.parseLong(params[10]);
            // Only the first rise in order B, C, D counts: B 3→3 and C 1→2 gives changeKind 1;
            // falls are not recorded.
            if (!firstLoad) {
                if (serverCooldownB > cooldownB) {
                    lastChangeTime = System.currentTimeMillis();
                    changeKind = 0;
                } else if (serverCooldownC > cooldownC) {
                    lastChangeTime = System.currentTimeMillis();
                    changeKind = 1;
                } else if (serverCooldownD > cooldownD) {
                    lastChangeTime = System.currentTimeMillis();
                    changeKind = 2;
                }
            }
            // Cleared after the comparison, so the first status only seeds the cooldowns, which
            // start at 0 and would otherwise all look raised.
            firstLoad = false;
            cooldownA = serverCooldownA;
            cooldownB = serverCooldownB;
            cooldownC = serverCooldownC;
            cooldownD = serverCooldownD;
            String[] bonusPos = params[11].split(",");
            bonusX = Integer.parseInt(bonusPos[0]);
            bonusY = Integer.parseInt(bonusPos[1]);
            zoneCountdown = Long.parseLong(params[12]);
            zCapacity = Long.parseLong(params[13]);
            MapSync.sequence = Long.parseLong(params[14]);
            // String.split drops trailing empty fields, so a status ending in ":" yields 15 fields
            // and both optional fields are skipped.
            if (params.length > 15 && params[15].length() > 0)
                parseTileList(params[15]);
            if (params.length > 16)
                delayMs = Integer.parseInt(params[16]);
            refreshing = false;
        } else if (topic.equals("02")) {
            // "EE" as data also shows a popup asking for a higher rank.
            lastRefreshTime = 0;
            if (data.equals("EE"))
                context.game.hudSystem.popup.showActionA("Info", LanguageManager.translate("higherRankNeeded"));
        } else if (topic.equals("03")) {
            // The remaining topics hand their raw data to HUD components unparsed; unknown topics
            // are ignored.
            context.game.hudSystem.activityPanel.setActivities(data);
        } else if (topic.equals("04")) {
            context.game.hudSystem.mergeBank.loadMergeData(data);
            context.game.hudSystem.teamUpgrades.applyLevels(data);
        } else if (topic.equals("05")) {
            context.game.hudSystem.mergeBank.showError(data);
        } else if (topic.equals("06")) {
            context.game.hudSystem.tokenOffer.applyOfferData(data);
        } else if (topic.equals("07")) {
            context.game.hudSystem.tokenOffer.onServerReply(data);
        } else if (topic.equals("08")) {
            context.game.hudSystem.tilePanel.showPathError(data);
        } else if (topic.equals("10")) {
            context.game.hudSystem.tilePanel.handleBuyResponse(data);
        } else if (topic.equals("14")) {
            context.game.hudSystem.tilePanel.handleSellResponse(data);
        } else if (topic.equals("09")) {
            context.game.hudSystem.tilePanel.applyServerState(data);
        } else if (topic.equals("12")) {
            context.game.hudSystem.permissionsPanel.setSelections(data);
        } else if (topic.equals("13")) {
            context.game.hudSystem.permissionsPanel.setResult(data);
        } else if (topic.equals("11")) {
            context.game.hudSystem.teamTiles.setTiles(data);
        } else if (topic.equals("15") || topic.equals("16")) {
            context.game.hudSystem.buildingPanel.handleCommand(data);
        } else if (topic.equals("17")) {
            context.game.hudSystem.buildingPanel.handleRankNotice(data);
        }
    }

    /**
     * Cursor into the tile tokens that loadTiles resets per block; lastSplit and dup carry the
     * run-length state between getSplit calls.
     */
    private static int tokenIndex;
    private static String lastSplit = "";
    private static int dup = 0;

    // Returns the next token; "#n" repeats the previous token n times
    private static String getSplit(String[] tokens) {
        // Trace for tokens "1", "#3", "2": calls return 1, 1 (dup set to 2), 1, 1, then 2, so "#n"
        // yields n copies in all.
        if (dup > 0) {
            dup--;
        } else {
            String seg = tokens[tokenIndex++];
            if (seg.startsWith("#")) {
                dup = Integer.parseInt(seg.substring(1)) - 1;
            } else {
                lastSplit = seg;
                return seg;
            }
        }
        return MapSync.lastSplit;
    }

    // Sends a command via network channel
    public static void sendCommand(String topic, String data) {
        // Topic and data are joined with no separator and sent as code "02".
        context.game.network.connection.packetLog.logEvent("02", topic + data);
    }

    // Reset board request state
    public static void resetState() {
        requestPending = false;
        refreshing = false;
    }

    // Returns whether zone coordinates are set
    public static boolean hasZone() {
        return (zoneX != Integer.MAX_VALUE && zoneY != Integer.MAX_VALUE);
    }

    // Request new tiles only if needed and debounce flood
    private static void requestTiles(int gridX, int gridY) {
        // A pending request, or one sent 10 ms ago or less, makes this return silently; getTile
        // then still returns EMPTY, so callers must ask again later.
        if (requestPending || System.currentTimeMillis() - lastRequestTime <= 10L)
            return;
        lastRequestTime = System.currentTimeMillis();
        // Adding 20 000 000 makes the sum non-negative so the division floors instead of
        // truncating toward zero: gridX −5 gives block −1, gridX 45 gives block 2. This holds from
        // −20 000 000 up to Integer.MAX_VALUE − 20 000 000.
        int newBlockX = 20 * ((gridX + 20_000_000) / 20) - 20_000_000;
        int newBlockY = 20 * ((gridY + 20_000_000) / 20) - 20_000_000;
        int rx = newBlockX / 20;
        int ry = newBlockY / 20;
        blockX = rx;
        blockY = ry;
        context.game.network.connection.packetLog.logEvent("00", rx + ":" + ry);
        requestPending = true;
    }

    // Load all tiles in a block from server payload
    private static void loadTiles(String data) {
        // Fills 400 tiles column by column (x outer, y inner), one token each; fewer tokens throw
        // ArrayIndexOutOfBoundsException. Token "3,2" becomes type 3, owner 2, names "N", levels
        // "0" and counters −1; name fields need 6 parts, counters 9.
        String[] tileStrings = data.split(";");
        int startX = 20 * blockX;
        int startY = 20 * blockY;
        tokenIndex = 0;
        for (int px = startX; px < startX + 20; px++)
            for (int py = startY; py < startY + 20; py++) {
                String rawTile = getSplit(tileStrings);
                String[] tileInfo = rawTile.split(",");
                int tileType = Integer.parseInt(tileInfo[0]);
                int ownerIndex = tileInfo.length > 1 ? Integer.parseInt(tileInfo[1]) : 0;
                String ownerName = "N";
                String ownerIconId = "N";
                String level = "0";
                String xpLevel = "0";
                if (tileInfo.length > 5) {
                    ownerName = tileInfo[2];
                    ownerIconId = tileInfo[3];
                    level = tileInfo[4];
                    xpLevel = tileInfo[5];
                }
                int capacity = -1;
                int remaining = -1;
                int upgrade = -1;
                if (tileInfo.length > 8) {
                    capacity = Integer.parseInt(tileInfo[6]);
                    remaining = Integer.parseInt(tileInfo[7]);
                    upgrade = Integer.parseInt(tileInfo[8]);
                }
                Tile tile = new Tile(px, py, tileType, ownerIndex, ownerName, ownerIconId, level, xpLevel, capacity, remaining, upgrade);
                // The tile markClicked returns is what gets cached; block loads pass true, status
                // updates false.
                tile = tile.markClicked(true);
                tileCache.put(tile);
            }
    }

    // Load single tile updates that carry their own coordinates
    private static void parseTileList(String data) {
        // Fields sit two places later than in loadTiles because x and y come first: "5,-3,1" puts
        // type 1 at (5,−3).
        String[] tileStrings = data.split(";");
        for (String rawTile : tileStrings) {
            String[] tileInfo = rawTile.split(",");
            int px = Integer.parseInt(tileInfo[0]);
            int py = Integer.parseInt(tileInfo[1]);
            int tileType = Integer.parseInt(tileInfo[2]);
            int ownerIndex = tileInfo.length > 3 ? Integer.parseInt(tileInfo[3]) : 0;
            String ownerName = "N";
            String ownerIconId = "N";
            String level = "0";
            String xpLevel = "0";
            if (tileInfo.length > 7) {
                ownerName = tileInfo[4];
                ownerIconId = tileInfo[5];
                level = tileInfo[6];
                xpLevel = tileInfo[7];
            }
            int capacity = -1;
            int remaining = -1;
            int upgrade = -1;
            if (tileInfo.length > 10) {
                capacity = Integer.parseInt(tileInfo[8]);
                remaining = Integer.parseInt(tileInfo[9]);
                upgrade = Integer.parseInt(tileInfo[10]);
            }
            Tile tile = new Tile(px, py, tileType, ownerIndex, ownerName, ownerIconId, level, xpLevel, capacity, remaining, upgrade);
            tile = tile.markClicked(false);
            tileCache.put(tile);
        }
    }

    // Request a status refresh, throttled by zone and bonus state
    public static void maybeRefresh() {
        // && binds tighter than ||, and the whole disjunction is also subject to !refreshing.
        // Thresholds: 1500 ms normally, 900 ms with a countdown and a zone, 200 ms with a bonus;
        // with a bonus and 250 ms since the last send, a request goes out.
        if ((System.currentTimeMillis() - lastRefreshTime > 1500L || hasCountdown() && hasZone() && System.currentTimeMillis() - lastRefreshTime > 900L || hasBonus() && System.currentTimeMillis() - lastRefreshTime > 200L) && !refreshing) {
            lastRefreshTime = System.currentTimeMillis();
            refreshing = true;
            context.game.network.connection.packetLog.logEvent("01", String.valueOf(sequence));
        }
    }

    // Request a status refresh immediately
    public static void sendRefresh() {
        // Bypasses the throttle and sets neither refreshing nor lastRefreshTime.
        context.game.network.connection.packetLog.logEvent("01", String.valueOf(sequence));
    }

    // Formatted cooldown displays
    public static String formatCooldownD() {
        return FormatUtil.formatLong(cooldownD);
    }
    public static long getCooldownD() {
        return cooldownD;
    }
    public static String formatCooldownC() {
        return FormatUtil.formatLong(cooldownC);
    }
    public static long getCooldownC() {
        return cooldownC;
    }
    public static String formatCooldownA() {
        return FormatUtil.formatLong(cooldownA);
    }
    public static long getCooldownA() {
        return cooldownA;
    }
    public static String formatCooldownB() {
        return FormatUtil.formatLong(cooldownB);
    }
    public static long getCooldownB() {
        return cooldownB;
    }

    // True if a zone countdown is set
    public static boolean hasCountdown() {
        return (zoneCountdown > 0L);
    }

    // Returns tile for given grid position
    public static Tile getTile(int x, int y) {
        // A miss asks for the enclosing block and returns the placeholder EMPTY; once the "00"
        // reply arrives, the same call returns the real tile.
        Tile tile = tileCache.get(x, y);
        if (tile != null)
            return tile;
        requestTiles(x, y);
        return tileCache.EMPTY;
    }

    // True within 5 s after a cooldown value increased
    public static boolean isRecentlyChanged() {
        return (System.currentTimeMillis() - lastChangeTime < 5000L);
    }

    public static String getSessionToken() {
        // Returns the connection credentials' device id.
        return context.game.network.connection.credentials.getDeviceId();
    }

    // Current player X/Y coordinate
    public static int getPlayerX() {
        return playerX;
    }
    public static int getPlayerY() {
        return playerY;
    }

    // Returns time spent, capped at the time limit and kept steady within a 70 ms window
    public static long getTimeSpent() {
        // timeBase 1000, 300 ms after the status and limit 5000 give 1300.
        long spent = Math.min(timeBase + (System.currentTimeMillis() - statusTime), timeLimit);
        long delayWindow = spent + 70L;
        // The cached value is kept when it is at most 70 ms ahead, so a new status cannot step the
        // value back slightly: cached 1300 and spent 1250 give 1300, spent 1200 gives 1200.
        if (cachedTimeSpent >= spent && cachedTimeSpent < delayWindow)
            return cachedTimeSpent;
        cachedTimeSpent = spent;
        return spent;
    }
    public static long getTimeLimit() {
        return timeLimit;
    }
    public static int getChangeKind() {
        return changeKind;
    }
    public static long getProductionProgress() {
        // Same scheme as getTimeSpent, counting from delayMs and capped at 5000.
        long delay = Math.min(delayMs + (System.currentTimeMillis() - statusTime), 5000L);
        long delayWindow = delay + 70L;
        if (cachedDelay >= delay && cachedDelay < delayWindow)
            return cachedDelay;
        cachedDelay = delay;
        return delay;
    }
    private static long cachedDelay;
    private static long cachedTimeSpent;

    // Set once the time or delay limit has been reached
    private static boolean timeUp;
    public static long getZCapacity() {
        return zCapacity;
    }

    // Zone countdown, capped at the zone capacity and kept steady within a 60 ms window
    public static long getCountdown() {
        // With a zone the raw countdown is returned; otherwise it counts up and is capped at
        // zCapacity, e.g. 2000 plus 500 ms elapsed with capacity 2300 gives 2300, and a value at
        // most 60 ms behind the cache is held.
        if (hasZone())
            return zoneCountdown;
        long countdown = Math.min(zoneCountdown + (System.currentTimeMillis() - statusTime), getZCapacity());
        long countdownWindow = countdown + 60L;
        if (cachedCountdown >= countdown && cachedCountdown < countdownWindow)
            return cachedCountdown;
        cachedCountdown = countdown;
        return countdown;
    }
    private static long cachedCountdown;
    public static boolean isTimeUp() {
        // Latched: the first call that finds a limit reached returns true and every later call
        // false until the next status. timeBase 4900, limit 5000 and 150 ms elapsed give 5050, so
        // true; delayMs 4800 and 250 ms also give true even with no limit.
        if (timeUp)
            return false;
        long totalTime = timeBase + (System.currentTimeMillis() - statusTime);
        long totalDelay = delayMs + (System.currentTimeMillis() - statusTime);
        // This local shadows the field, hence MapSync.timeUp below.
        boolean timeUp = (timeLimit > 0L && totalTime >= timeLimit);
        boolean ret = (timeUp || totalDelay >= 5000L);
        if (ret)
            MapSync.timeUp = true;
        return ret;
    }

    // Store the screen and create the tile cache
    public static void init(GameScreen gameScreen) {
        context = gameScreen;
        // Calling init again replaces the cache and drops every stored tile.
        tileCache = new TileCache();
    }

    // Neighbour queries around the player's position
    public static class Neighbours {

        // Outside a zone: whether the neighbouring tile is collectable
        public static boolean isNorthOpen() {
            // North is y+1 and south y−1; each query goes through getTile, so a miss also requests
            // the block and is answered by EMPTY.
            return (!MapSync.hasZone() && MapSync.getTile(playerX, playerY + 1).isCollectable());
        }

        public static boolean isWestOpen() {
            return (!MapSync.hasZone() && MapSync.getTile(playerX - 1, playerY).isCollectable());
        }

        public static boolean isEastOpen() {
            return (!hasZone() && MapSync.getTile(playerX + 1, playerY).isCollectable());
        }

        public static boolean isSouthOpen() {
            return (!MapSync.hasZone() && MapSync.getTile(playerX, playerY - 1).isCollectable());
        }

        // Outside a zone: whether the neighbouring tile is removable
        public static boolean isNorthReachable() {
            return (!MapSync.hasZone() && MapSync.getTile(playerX, playerY + 1).isRemovable());
        }

        public static boolean isWestReachable() {
            return (!MapSync.hasZone() && MapSync.getTile(playerX - 1, playerY).isRemovable());
        }

        public static boolean isEastReachable() {
            return (!hasZone() && MapSync.getTile(playerX + 1, playerY).isRemovable());
        }

        public static boolean isSouthReachable() {
            return (!hasZone() && MapSync.getTile(playerX, playerY - 1).isRemovable());
        }

        // Tile accessors for all four directions
        public static Tile getNorthTile() {
            // These accessors do not check for a zone.
            return MapSync.getTile(playerX, playerY + 1);
        }

        public static Tile getWestTile() {
            return MapSync.getTile(playerX - 1, playerY);
        }

        public static Tile getEastTile() {
            return MapSync.getTile(playerX + 1, playerY);
        }

        public static Tile getSouthTile() {
            return MapSync.getTile(playerX, playerY - 1);
        }
    }
}
