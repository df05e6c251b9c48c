/*
 * Builds outgoing protocol lines from credentials and game objects and appends them to a
 * synchronized list that ServerConnection's worker sends oldest first, one per tick. Each line
 * begins with a two-character code, which the worker passes on as the reply's type. Most fields
 * are colon-separated, and free text passes through TextCodec.encodeSpecialChars. Methods here
 * only queue: credentials are read at call time, so a line carries the values current when it was
 * queued, not when it is sent.
 */
package app.net;

import app.challenge.TeamChallengePanel;
import app.clicker.GameState;
import app.game.MapSync;
import app.game.PlayerCard;
import app.game.ScheduledItem;
import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.HudDraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PacketLog {
    /**
     * Holds the identity prefix last written by logEvent. resetHash clears it on each connect or
     * disconnect, so the next event carries the full prefix.
     */
    private String lastHash;
    private final ServerConnection connection;
    private final Credentials credentials;
    /**
     * Static flags shared by all instances, set when a "55" or "54" line is queued; nothing in
     * this class clears them.
     */
    public static boolean sentFlag55;
    public static boolean sentFlag54;
    // Filled by the game thread and drained by the connection's worker thread.
    List<String> messages;
    public PlayerCard lastRecord;
    public boolean statsLogged;

    public PacketLog(ServerConnection serverConnection) {
        this.lastHash = "";
        this.connection = serverConnection;
        this.credentials = serverConnection.credentials;
        // The synchronized wrapper keeps single adds, gets and removes from the game and worker
        // threads from interleaving. Multi-step checks still need synchronized(messages), as in
        // logUpdate.
        this.messages = Collections.synchronizedList(new ArrayList<>());
    }

    public void logUserId() {
        this.messages.add("10:" + this.credentials.getUserId());
    }

    public void logName(String text) {
        // Some codes take their payload with no colon; for example, logName("abc") queues "57abc".
        this.messages.add("57" + text);
    }

    public void logPair(String first, String second) {
        this.messages.add("24" + first + second);
    }

    public void logLogin() {
        this.messages.add("01");
    }

    public void logTiming(long first, long second, long third) {
        // The three numbers are written in reverse argument order: logTiming(1, 2, 3) writes
        // "3;2;1".
        this.messages.add("20" + this.credentials.getUserId() + ":" + TextCodec.encodeSpecialChars(this.credentials.getName()) + ":" + third + ";" + second + ";" + first + ":" + this.credentials.getServerKey());
    }

    public void logError(String text) {
        this.messages.add("99:" + text);
    }

    // Repeats of the same identity prefix are sent as "#".
    public void logEvent(String first, String second) {
        // The prefix is rebuilt from the current credentials on every call, so changing any of
        // them makes the next event carry the full prefix again.
        String hash = this.credentials.getUserId() + this.credentials.getServerKey() + this.credentials.getFormattedDeviceId() + "03";
        List<String> list = this.messages;
        StringBuilder sb = new StringBuilder();
        sb.append("60");
        if (this.lastHash.equals(hash)) {
            // Two events in a row with unchanged credentials queue "60<prefix>ab" and then
            // "60#cd".
            sb.append("#");
        } else {
            this.lastHash = hash;
            sb.append(hash);
        }
        sb.append(first);
        sb.append(second);
        list.add(sb.toString());
    }

    public void logItem(PlayerCard playerCard) {
        this.messages.add("19:" + playerCard.getOwnerName() + ":" + this.credentials.getUserId() + ":" + playerCard.getRank() + ":" + TextCodec.encodeSpecialChars(playerCard.getText()) + ":" + this.credentials.getServerKey());
    }

    public void logStats(GameScreen gameScreen) {
        GameState gameState = gameScreen.game.state;
        // Nothing is queued without a device id of at least five characters. statsLogged limits
        // this to one stats line until something outside this class resets it.
        if (!this.credentials.hasDeviceId() || this.statsLogged) {
            return;
        }
        this.statsLogged = true;
        this.messages.add("08:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId() + ":" + TextCodec.encodeSpecialChars(this.credentials.getName()) + ":" + gameState.production.getCount() + ":" + gameState.production.rate + ":" + gameState.production.getTotal() + ":" + gameState.unlockFlag + ":" + gameState.inflation + ":" + gameScreen.game.network.teamBar.teamChallengePanel.currentTask + ":" + gameScreen.game.network.teamBar.teamChallengePanel.progress + ":" + this.credentials.getServerKey());
        TeamChallengePanel teamChallengePanel = gameScreen.game.network.teamBar.teamChallengePanel;
        // The progress reported with these stats counts as claimed.
        teamChallengePanel.claimed = teamChallengePanel.progress.get();
    }

    public void logFlag54(String text) {
        sentFlag54 = true;
        this.messages.add("54" + text);
    }

    public void logTarget(String text) {
        this.messages.add("12:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId() + ":" + TextCodec.encodeSpecialChars(this.credentials.getName()) + ":" + text + ":" + this.credentials.getServerKey());
    }

    public void logPlayerState() {
        this.messages.add("27:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId());
    }

    public void logRecordPrice(PlayerCard playerCard) {
        // Unlike "92" and "19", the server key comes before the label here.
        this.messages.add("91:" + playerCard.getOwnerName() + ":" + this.credentials.getUserId() + ":" + this.credentials.getServerKey() + ":" + TextCodec.encodeSpecialChars(playerCard.getLabel()));
    }

    public void logPause() {
        this.messages.add("11");
    }

    public void logCounter(int counter, long value) {
        // This line carries no server key, unlike most identity lines.
        this.messages.add("26:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId() + ":" + counter + ":" + value);
    }

    public void logSubject(String text, GameState gameState) {
        this.messages.add("05:" + TextCodec.encodeSpecialChars(text) + ":" + this.credentials.getUserId() + ":" + TextCodec.encodeSpecialChars(this.credentials.getName()) + ":" + gameState.production.getCount());
    }

    public void logPathCount(String path, long count) {
        this.messages.add("93:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId() + ":" + this.credentials.getServerKey() + ":" + path + ":" + count);
    }

    public void logLevel(ScheduledItem scheduledItem, int level) {
        this.messages.add("15:" + this.credentials.getDeviceId() + ":" + scheduledItem.getName() + ":" + this.credentials.getUserId() + ":" + level + ":" + this.credentials.getServerKey());
    }

    public void logSnapshot(GameScreen gameScreen) {
        this.messages.add("56" + gameScreen.getChannel());
    }

    public void logClear() {
        this.messages.add("98");
    }

    public void logRecordSummary(PlayerCard playerCard) {
        this.messages.add("92:" + playerCard.getOwnerName() + ":" + this.credentials.getUserId() + ":" + this.credentials.getServerKey());
    }

    public void logFlag55(String text) {
        sentFlag55 = true;
        this.messages.add("55" + text);
    }

    public void logCancel() {
        this.messages.add("17");
    }

    public void logDuration(long duration, GameScreen gameScreen) {
        // Sends the sum of HudDraw's max and current values together with the screen's buildId.
        this.messages.add("13:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId() + ":" + duration + ":" + gameScreen.game.state.isSpeedForward() + ":" + (HudDraw.getMaxValue() + HudDraw.getCurrentValue()) + ":" + gameScreen.buildId);
    }

    /**
     * The worker calls this on every connect and disconnect, passing the time of its last handled
     * tick on to MapSync.
     */
    public void resetHash(long sessionStart) {
        this.lastHash = "";
        MapSync.onSessionStart(sessionStart);
    }

    public void logRecordEntry(PlayerCard playerCard, GameState gameState) {
        this.lastRecord = playerCard;
        this.messages.add("03:" + playerCard.getOwnerName() + ":" + this.credentials.getUserId() + ":" + TextCodec.encodeSpecialChars(this.credentials.getName()) + ":" + gameState.production.getCount() + ":" + this.credentials.getServerKey());
    }

    public void logMessage(String text) {
        this.messages.add("04:" + text + ":" + this.credentials.getUserId() + ":" + this.credentials.getServerKey());
    }

    public void logServerInfo() {
        // Reads credentials through the connection rather than through the cached field.
        this.messages.add("58:" + this.connection.credentials.getDeviceId() + ":" + this.connection.credentials.getUserId());
    }

    public void logNumber(int number) {
        this.messages.add("09:" + number);
    }

    public void logBoolean(boolean value) {
        // The boolean is appended as "true" or "false" with no separator, for example "61true".
        this.messages.add("61" + value);
    }

    public void logPairBoth(String first, String second) {
        this.messages.add("07:" + first + ":" + second);
    }

    // Only the newest "A7" entry behind the head is kept in the queue.
    public void logUpdate(String text) {
        // Replaces an "A7" entry only when it is the last one queued. An older A7 with other
        // entries behind it stays, and so does the head, which the worker may be sending.
        synchronized (this.messages) {
            // Example: a queue of ["18", "A7:x"] becomes ["18", "A7:y"] after logUpdate("y"), but
            // a queue of ["A7:x"] alone becomes ["A7:x", "A7:y"].
            if (this.messages.size() > 1) {
                List<String> list = this.messages;
                if (list.get(list.size() - 1).startsWith("A7")) {
                    List<String> pending = this.messages;
                    pending.remove(pending.size() - 1);
                }
            }
            this.messages.add("A7:" + text);
        }
    }

    public void logWithName(GameState gameState, String text) {
        this.messages.add("02:" + TextCodec.encodeSpecialChars(text) + ":" + gameState.production.getCount());
    }

    public void logPlayerInfo() {
        this.messages.add("25:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId());
    }

    public void logTag(String text) {
        this.messages.add("06:" + text + ":" + this.credentials.getUserId() + ":" + this.credentials.getServerKey());
    }

    public void logWord(String text) {
        this.messages.add("14:" + text + ":" + this.credentials.getUserId());
    }

    /** Deletes one entry (its time and author) from the team log. */
    public void deleteTeam(String id, String key) {
        // Only queues a "28" line with the device id, user id, both arguments and the server key;
        // nothing is removed locally.
        this.messages.add("28:" + this.credentials.getDeviceId() + ":" + this.credentials.getUserId() + ":" + id + ":" + key + ":" + this.credentials.getServerKey());
    }

    public void logGroup(ScheduledItem scheduledItem) {
        this.messages.add("16:" + this.credentials.getDeviceId() + ":" + scheduledItem.getName() + ":" + this.credentials.getUserId() + ":" + this.credentials.getServerKey());
    }
}
