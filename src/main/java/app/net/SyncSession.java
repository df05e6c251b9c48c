/*
 * Links the game screen to a server connection and applies each server reply to the player, the
 * team card and the HUD. The connection calls onServerMessage with a two-character reply code.
 * Each code has its own branch, and account replies are passed on to handleErrorCode. update runs
 * every frame: it retries the connection with a growing delay, polls the team or login state, and
 * sends stats when they are due. Touch events and render share the side bar, which slides in from
 * the right and hosts the tool dispatcher. The team card is set by joinMatch, applyAccountData and
 * reply "05", and cleared by leaveMatch. The lobby's totalScrolled and lastRefreshTime counters
 * give the unread-message count.
 */
package app.net;

import app.challenge.LobbyScreen;
import app.challenge.TeamBarPanel;
import app.core.Gdx;
import app.game.ChallengeTimer;
import app.game.MapSync;
import app.game.PlayerCard;
import app.game.ScheduledItem;
import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.numeric.BigNumber;
import app.numeric.StringDecoder;
import app.numeric.TaskConfig;
import app.quest.SlotManager;
import app.storage.SaveFile;
import app.team.TeamLeaguesScreen;
import app.team.TeamPopup;
import app.ui.tools.FloatingMessages;
import app.ui.tools.ToolDispatcher;
import fontrender.Canvas;

import java.util.UUID;

/**
 * Implements ServerMessageListener so the connection built in the constructor can deliver replies
 * to onServerMessage.
 */
public class SyncSession implements ServerMessageListener {
    public HealthBarRenderer sideBar;
    public ToolDispatcher teamBar;
    public ServerConnection connection;
    public ChallengeTimer globalChallenge;
    private final GameScreen context;
    private String deviceId;
    private String cloudUserId;
    private boolean active;
    /**
     * Time of the last reconnect check, or of resume. Reconnects are timed from this value.
     */
    private long pausedAt;
    /**
     * Failed reconnect attempts in a row. update uses this count to lengthen the wait before the
     * next attempt.
     */
    private long retryCount = 0;
    /**
     * Time of the last stats send. update sends stats again when this is 30 s old, and
     * updateAccountInfo sets it to 0 to force a send.
     */
    public long lastActivityTime;
    public PlayerCard team;
    /**
     * Time of the last login or team poll. Reply "13" moves it back to bring the next poll
     * forward.
     */
    private long lastPollTime;
    /**
     * Set by start2 and cleared by reply "05", so start2 sends at most one request per reply.
     */
    public boolean started;
    /**
     * Last team-challenge task index seen. Reply "08" uses it modulo 3 to pick the completion
     * score.
     */
    public int cycleIndex;
    public long lastTimestamp;
    /**
     * Name passed to start2. Reply "05" encodes it into the new team card.
     */
    private String userKey;
    /**
     * accumulatedTime is the play time from reply "18". The two base fields hold the wall-clock
     * and monotonic times at which it arrived.
     */
    private long baseTimeMillis;
    private long baseNanoTime;
    private long accumulatedTime;

    /**
     * lastActivityTime starts at now, so the first stats send waits 30 s. pausedAt starts at 0, so
     * the first reconnect check in update passes at once.
     */
    public SyncSession(GameScreen context) {
        this.active = true;
        this.pausedAt = 0L;
        this.lastActivityTime = System.currentTimeMillis();
        this.started = false;
        this.lastTimestamp = 0;
        this.baseTimeMillis = 0L;
        this.baseNanoTime = 0L;
        this.accumulatedTime = 0L;
        this.context = context;
        this.sideBar = new HealthBarRenderer(context);
        this.teamBar = new ToolDispatcher(context, this);
        this.connection = new ServerConnection(this, context.game);
        this.globalChallenge = new ChallengeTimer(context);
    }
    /**
     * Persists the cloud user name. A null name or one under 3 characters deletes clouduser.data
     * and caches "#", which getCloudUserId reads as "no user" without touching the file again. For
     * example, "ab" clears the stored login and "alex" is written.
     */
    private void saveCloudUser(String username) {
        SaveFile f=Gdx.files.local("clouduser.data");
        if(username==null||username.length()<3){f.delete();username="#";}
        else{f.writeString(username,false);}
        cloudUserId=username;
    }
    /**
     * Handles account replies. The first two characters are the sub-code and the rest is the
     * payload. The message must have at least 2 characters, or substring throws; onServerMessage
     * turns null into "EE", which gives sub-code "EE" and an empty payload. Each branch either
     * acts and returns, or sets a title a and text b and falls through to the popup at the end.
     * Sub-code "EE" skips every branch and shows the generic error. An unknown sub-code returns
     * without showing anything.
     */
    private void handleErrorCode(String message){
        String t=message.substring(0,2);
        message=message.substring(2);
        TeamPopup saveExport=this.context.game.hudSystem.popup;
        String a=LanguageManager.translate("error")+"!";
        String b=LanguageManager.translate("anErrorOccurred");
        if(!t.equals("EE")) {
            if (t.equals("00")) {
                // Payload "AA" asks the password page for account creation, and "AD" asks it for
                // log-in. Any other payload shows the no-connection text.
                if(message.equals("AA")){this.context.game.hudSystem.passwordPage.switchToCreate();return;}
                if(message.equals("AD")){this.context.game.hudSystem.passwordPage.switchToLogIn();return;}
                a = LanguageManager.translate("error") + "!";
                b = LanguageManager.translate("teamsNoConnectionText1") + "\n" + LanguageManager.translate("teamsNoConnectionText2");
            } else if (t.equals("10") || t.equals("11")) {
                // A payload starting with "AA" carries the logged-in name after those two
                // characters. The name is set as the device name, the password page closes, and
                // the name is persisted.
                if(message.startsWith("AA")){
                    message=message.substring(2);
                    this.context.game.hudSystem.accountMenu.setDeviceName(message);
                    this.context.game.hudSystem.passwordPage.deactivate();
                    saveCloudUser(this.context.game.hudSystem.accountMenu.getDeviceName());
                    return;
                }
                a = LanguageManager.translate("error");
                b = LanguageManager.translate("loginFailed") + "!";
            }
            else if(t.equals("04")){
                // A payload starting with "EE" means the cloud account query failed, so the error
                // is shown and the stored login is dropped.
                if (message.startsWith("EE")) {
                    saveExport = this.context.game.hudSystem.popup;
                    a = LanguageManager.translate("error") + "!";
                    b = LanguageManager.translate("anErrorOccurred");
                    saveExport.showActionA(a, b);
                    saveCloudUser(null);
                    return;
                }
                if (message.startsWith("AD") || message.startsWith("LG")) {
                    saveExport = this.context.game.hudSystem.popup;
                    a = LanguageManager.translate("error");
                    b = LanguageManager.translate("cloudSaveLogInFailed");
                    saveExport.showActionA(a, b);
                    saveCloudUser(null);
                    return;
                }
                // Any other status is the account data "devices:backups".
                this.context.game.hudSystem.accountMenu.load(message);
                return;
            }
            else if(t.equals("08")){
                // Payload "AA" means success, which needs no popup.
                if (message.startsWith("AA")) {
                    return;
                }
                a = LanguageManager.translate("error") + "!";
                b = LanguageManager.translate("anErrorOccurred");
            }
            else if(t.equals("03")){
                // Any payload other than "AA" returns silently as well. Only "AA" closes the
                // account menu and forgets the login.
                if (message.startsWith("AA")) {
                    this.context.game.hudSystem.accountMenu.deactivate();
                    saveCloudUser(null);
                }
                return;
            }
            else if(t.equals("12")){
                if(message.startsWith("AA")){
                    this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("success"), LanguageManager.translate("passwordHasBeenChanged"));
                    this.context.game.hudSystem.passwordDialog.deactivate();
                    return;
                }
                a = LanguageManager.translate("error");
                b = LanguageManager.translate("wrongPasswordEntered") + "!";
            }
            else if(t.equals("13")){
                // Deletes the backup whatever the payload.
                this.context.game.hudSystem.backupMenu.deleteBackup();
                return;
            }
            else if (t.equals("06")) {
                // On failure, "AD" is tested before "LG" with contains, so a payload holding both
                // shows code 1. clearSession then drops both the stored login and the device id.
                if(!message.startsWith("AA")){
                    saveExport = this.context.game.hudSystem.popup;
                    a = LanguageManager.translate("error");
                    if (message.contains("AD")) {
                        b = "Error Code: 1";
                    } else if (message.contains("LG")) {
                        b = "Error Code: 2";
                    } else {
                        b = LanguageManager.translate("anErrorOccurred");
                    }
                    saveExport.showActionA(a, b);
                    this.context.game.hudSystem.accountMenu.deactivate();
                    clearSession();
                    return;
                }
                // On success, the "AA" marker is stripped and the remaining account data is
                // loaded.
                message=message.substring(2);
                this.context.game.hudSystem.accountMenu.load(message);
                return;
            }
            else if(t.equals("07")){
                // isValidSave returns true for a save that fails to parse. importSave runs only when
                // every check here is false, including length 20 or more.
                if (message.startsWith("EE") || message.startsWith("AD") || message.startsWith("LG") || message.length() < 20 || this.context.game.player.isValidSave(StringDecoder.decode(this.context.game, message).split("/"))) {
                    this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("error") + "!", LanguageManager.translate("anErrorOccurred"));
                    return;
                }
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("success"), LanguageManager.translate("successfullyImportedBackup"));
                this.context.game.hudSystem.accountMenu.deactivate();
                this.context.game.hudSystem.backupMenu.deactivate();
                this.context.game.player.importSave(message);
                return;
            }
            else if(t.equals("14")){
                // Both outcomes fall through to the popup at the end, and "!" is appended to
                // either text.
                if(message.startsWith("AA")){
                    this.context.game.hudSystem.accountMenu.deactivate();
                    this.context.game.hudSystem.passwordPage.deactivate();
                    saveCloudUser(null);
                    saveExport=this.context.game.hudSystem.popup;
                    a=LanguageManager.translate("success");
                    b=LanguageManager.translate("accountDeleted");
                }
                else{
                    a=LanguageManager.translate("error");
                    b=LanguageManager.translate("wrongPasswordEntered");
                }
                b+="!";
            }
            else{
                return;
            }
        }
        // Reached for sub-code "EE" and for every branch that only set a and b. saveExport still
        // holds the HUD popup here.
        saveExport.showActionA(a,b);
    }
    /**
     * Marks every team message as read, by moving lastRefreshTime up to totalScrolled, while the
     * bar is at least a quarter open, connected and on slot 0. The unread count is the difference:
     * totalScrolled 12 and lastRefreshTime 9 give 3. The side bar shows its own unread mark only
     * while it is less than a quarter open.
     */
    private void updateProgress(Canvas c) {
        if (this.sideBar.getValue() >= this.sideBar.getMaxValue() / 4 && this.connection.isConnected() && TeamBarPanel.pickedSlot == 0) {
            this.teamBar.lobbyScreen.lastRefreshTime = this.teamBar.lobbyScreen.totalScrolled;
        }
        boolean f = this.teamBar.lobbyScreen.lastRefreshTime < this.teamBar.lobbyScreen.totalScrolled;
        this.sideBar.render(c,f && this.sideBar.getValue() < this.sideBar.getMaxValue() / 4, this.teamBar.lobbyScreen.totalScrolled - this.teamBar.lobbyScreen.lastRefreshTime);
    }
    /**
     * Draws the unread badge over the open bar. It runs after updateProgress in the same frame,
     * which already cleared unread messages when connected on slot 0. So the badge shows only
     * while another slot is picked. Its size is 80% of the side bar's layout width, and it sits
     * right-aligned to the first slot at x = n + slotWidth - size.
     */
    private void drawBadge(final int n) {
        boolean inputHidden = this.teamBar.lobbyScreen.lastRefreshTime < this.teamBar.lobbyScreen.totalScrolled;
        long long1 = this.teamBar.lobbyScreen.totalScrolled - this.teamBar.lobbyScreen.lastRefreshTime;
        if (inputHidden && this.sideBar.getValue() >= this.sideBar.getMaxValue() / 4 && this.isReady()) {
            float n2 = this.sideBar.layout.width*8/10;
            float n3 = n + TeamBarPanel.slotWidth - n2;
            float n4 = -HudDraw.viewHeight + n2 / 3;
            HudDraw.drawTextureRegion(this.context.assets.uiTexture, n3, n4 - n2/3, n2, n2, 512, 384, 128, 128, 0.0f, 1.0f);
            // The text shrinks as the digits grow: 7 is drawn at 70% of the badge size and 42 at
            // 57%. Any count of 100 or more shows "99+" at 45%.
            if (long1 < 10L) {
                HudDraw.drawText(70.0f*n2/100, n3, n4 - 105.0f*n2/1000, n2, "" + long1);
            }
            else if (long1 < 100L) {
                HudDraw.drawText(57.0f*n2/100, n3, n4 - 50.0f*n2/1000, n2, "" + long1);
            }
            else {
                HudDraw.drawText(45.0f*n2/100, n3, n4 - 28.0f*n2/1000, n2, "99+");
            }
        }
    }
    /**
     * Forgets the cloud login and deletes device.data, then closes the account, backup and
     * username dialogs and resets the dispatcher. The cached deviceId field is not cleared.
     * getDeviceId keeps returning it unless it is shorter than 16 characters.
     */
    private void clearSession() {
        SyncSession.this.saveCloudUser(null);
        Gdx.files.local("device.data").delete();
        SyncSession.this.context.game.hudSystem.accountMenu.deactivate();
        SyncSession.this.context.game.hudSystem.backupMenu.deactivate();
        SyncSession.this.context.game.hudSystem.cloudUsername.deactivate();
        SyncSession.this.teamBar.reset();
    }
    /**
     * Appends 10 fields, each followed by ";": four zeros, the encoded user id, the name and the
     * device id, lastRefreshTime, the encoded server key, and a zero. The middle five follow the
     * order in which applyAccountData reads a[24] to a[28]. Credentials are created first if
     * missing, so the getters are never called on null.
     */
    public void appendStatus(final StringBuilder sb) {
        sb.append(0);
        sb.append(";");
        sb.append(0);
        sb.append(";");
        sb.append(0);
        sb.append(";");
        sb.append(0);
        sb.append(";");
        if (this.connection.credentials == null) {
            this.connection.credentials = new Credentials();
        }
        sb.append(FormatUtil.encodeIndices(this.connection.credentials.getUserId()));
        sb.append(";");
        sb.append(FormatUtil.encodeIndices(this.connection.credentials.getName()));
        sb.append(";");
        sb.append(FormatUtil.encodeIndices(this.connection.credentials.getDeviceId()));
        sb.append(";");
        sb.append(this.teamBar.lobbyScreen.lastRefreshTime);
        sb.append(";");
        sb.append(FormatUtil.encodeIndices(this.connection.credentials.getServerKey()));
        sb.append(";");
        sb.append(0);
        sb.append(";");
    }
    /**
     * Hands a pair of strings to the packet log, with no other state changed.
     */
    public void sendReport(final String s, final String s2) {
        this.connection.packetLog.logPair(s, s2);
    }
    /**
     * Hands three timing values to the packet log unchanged.
     */
    public void sendStats(final long n, final long n2, final long n3) {
        this.connection.packetLog.logTiming(n, n2, n3);
    }
    /**
     * Starts a new thread on each call, which logs error "0" after 10 s. If the sleep is
     * interrupted, the trace is printed and the log is written early.
     */
    public void scheduleDelayedPing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000L);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                SyncSession.this.connection.packetLog.logError("0");
            }
        }).start();
    }
    /**
     * Same as scheduleDelayedPing with an 800 ms delay. For example, n = 3 and s = "x" logs
     * "1:3:x".
     */
    public void sendDelayedMessage(final int n, final String s) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800L);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                SyncSession.this.connection.packetLog.logError("1:" + n + ":" + s);
            }
        }).start();
    }
    /**
     * Setting lastActivityTime to 0 makes the 30 s check in update pass. While a device id is set,
     * stats are then sent on the next frame with the new name.
     */
    public void updateAccountInfo(final String name) {
        this.connection.credentials.setName(name);
        if (this.connection.credentials.hasDeviceId()) {
            this.lastActivityTime = 0L;
        }
    }
    /**
     * y is shifted by hudStyle, the same offset render applies to the HUD, so touches match what
     * is drawn. Only the first pointer moves the side bar.
     */
    public void onTouchDown(final int x, final int y, final int pointer) {
        int hudY = y - HudDraw.hudStyle;
        if (pointer == 0) {
            this.sideBar.onMove(x, hudY);
        }
        // Presses reach the dispatcher only while the bar is open at all.
        if (this.sideBar.getValue() != 0) {
            this.teamBar.onMouseDown(x, hudY, pointer);
        }
    }
    /**
     * Unlike presses, drags and releases reach the dispatcher even while the bar is closed, so a
     * gesture that started while the bar was open still ends there.
     */
    public void onTouchDrag(final int x, final int y, final int pointer) {
        int hudY = y - HudDraw.hudStyle;
        if (pointer == 0) {
            this.sideBar.applyOffset(x);
        }
        this.teamBar.onMouseDrag(x, hudY, pointer);
    }
    public void onTouchEnd(final int x, final int y, final int pointer) {
        int hudY = y - HudDraw.hudStyle;
        if (pointer == 0) {
            this.sideBar.onRelease(x, hudY);
        }
        this.teamBar.onMouseUp(x, hudY, pointer);
    }
    /**
     * The currentTimeMillis parameter feeds only FloatingMessages. Reconnect timing reads the
     * clock again. Reconnect checks run only while the player is ready and the session is active.
     * With r failed retries, the wait is 7000 + 3000r + 60000(r/10) ms, using integer division: r
     * = 0 gives 7 s, r = 5 gives 22 s, and r = 10 gives 97 s.
     */
    public void update(long currentTimeMillis) {
        if (this.context.game.player.ready) {
            this.teamBar.onHover();
            FloatingMessages.update(currentTimeMillis);
            if (this.active) {
                currentTimeMillis = System.currentTimeMillis();
                long n = this.pausedAt;
                long n2 = this.retryCount;
                // reconnect attempts back off as the number of failed retries grows
                if (currentTimeMillis - n > 7000 + n2 * 3000 + n2 / 10 * 60000) {
                    this.pausedAt = System.currentTimeMillis();
                    if (!this.connection.isConnected()) {
                        ++this.retryCount;
                        this.connection.requestConnect();
                    }
                    else {
                        // A live connection resets the retry count, so the next wait falls back to
                        // 7 s.
                        this.retryCount = 0L;
                    }
                }
            }
        }
        // Without a device id, the login state is polled every 10 s. With one, the team is polled
        // every 3 s while the bar is open on slot 0, and every 12 s otherwise.
        if (!this.connection.credentials.hasDeviceId()) {
            if (System.currentTimeMillis() - this.lastPollTime > 10000) {
                this.lastPollTime = System.currentTimeMillis();
                this.connection.packetLog.logLogin();
            }
        }
        else {
            if (System.currentTimeMillis() - this.lastPollTime > ((this.hasPendingWork()) ? 3000 : 12000)) {
                this.lastPollTime = System.currentTimeMillis();
                long n3;
                // A team card with no members sends 0 instead of the scroll counter.
                if (this.team != null && this.team.cards.size() == 0) {
                    n3 = 0L;
                }
                else {
                    n3 = this.teamBar.lobbyScreen.totalScrolled;
                }
                this.connection.packetLog.logDuration(n3, this.context);
            }
            // Stats are flushed when any of these holds: 30 s of quiet, 55 or more pending
            // actions, task progress reaching claimed plus the task duration, progress exactly
            // at the current task's cost, or the map timer being up.
            // The 300 ms and 200 ms guards keep the last two, which stay true until the server
            // answers, from sending on every frame.
            if (System.currentTimeMillis() - this.lastActivityTime > 30000 || this.context.game.player.unlockFlag.get() >= 55L || this.teamBar.teamChallengePanel.progress.get() >= this.teamBar.teamChallengePanel.claimed + this.teamBar.teamChallengePanel.getTaskDuration() || ((int) this.teamBar.teamChallengePanel.currentTask.get() >= 0 && this.teamBar.teamChallengePanel.progress.get() == TaskConfig.getCost((int) this.teamBar.teamChallengePanel.currentTask.get()) && System.currentTimeMillis() - this.lastActivityTime > 300L) || (MapSync.isTimeUp() && System.currentTimeMillis() - this.lastActivityTime > 200)) {
                // This reset is the reference point that the 300 ms and 200 ms guards measure
                // from.
                this.lastActivityTime = System.currentTimeMillis();
                this.connection.packetLog.logStats(this.context);
            }
        }
    }
    /**
     * True while the bar is at least partly open with slot 0 picked. update uses this to choose
     * the 3 s poll.
     */
    public boolean hasPendingWork() {
        return this.sideBar.getValue() > 0 && TeamBarPanel.pickedSlot == 0;
    }
    /**
     * inputHidden marks a request in flight. It is set here and cleared by reply "12", so only one
     * target request is outstanding at a time.
     */
    public void sendOnce(final String t) {
        if (!this.teamBar.lobbyScreen.inputHidden) {
            this.teamBar.lobbyScreen.inputHidden = true;
            this.connection.packetLog.logTarget(t);
        }
    }
    @Override
    public synchronized void onServerMessage(final String t, String message) {
        if (message == null) {
            message = "EE";
        }
        // Runs for every reply code before the dispatch on t. Only the text between the first and
        // second colons is shown, so "AH:hi:there" shows "hi".
        if (message.startsWith("AH") && message.length() > 2 && message.charAt(2) == ':') {
            FloatingMessages.addMessage(TextCodec.decodeSpecialChars(message.split(":")[1]));
        }
        if (t.equals("05")) {
            // Clearing started lets start2 send again, whether creation succeeded or not.
            this.started=false;
            if (!message.equals("EE")) {
                // Payload is "id;data". Success spends the 10000 gems that a new team costs, and
                // the count of entries starts at 1.
                this.context.game.player.gemPool.add(-10000L);
                // The id before ";" becomes both the device id and the owner id of the new card. A
                // success payload without ";" makes index 1 throw.
                this.connection.credentials.setDeviceId(message.split(";")[0]);
                this.connection.packetLog.logStats(this.context);
                this.team = new PlayerCard(message.split(";")[0] + ":" + TextCodec.encodeSpecialChars(this.userKey) + ":1:" + this.context.game.player.playerLevel.get() + ":0:0:<0>:0");
                this.team.load(message.split(";")[1]);
                this.teamBar.lobbyScreen.totalScrolled = 1L;
            }
        }
        else if (t.equals("10")) {
            if (message.equals("AF")||message.equals("EE")) {

            } else {
                // The payload has colon fields: [1] picks the value to change, [2] is "true" to
                // add and anything else to set, [3] is the amount, and [4] is an optional server
                // message. Field [0] is not read. The limit of -1 keeps a trailing empty field, so
                // "x:3:true:500:" adds 500 gems and shows no popup.
                String[] messageParts = message.split(":", -1);
                long b = Long.parseLong(messageParts[1]);
                boolean positiveValue = Boolean.parseBoolean(messageParts[2]);
                long value = Long.parseLong(messageParts[3]);
                String serverMessage = messageParts[4];
                if (b == 0L) {
                    if (positiveValue) {
                        this.context.game.player.magnets.addValue(value);
                    } else {
                        this.context.game.player.magnets.setValue(value);
                    }
                } else if (b == 1L) {
                    if (!positiveValue) {
                        this.context.game.player.prestigeLevel.set(value);
                    } else {
                        this.context.game.player.prestigeLevel.add(value);
                    }
                } else if (b == 2L) {
                    // The level is only ever set, never added. A value over 10 caps the level at
                    // 10, and the rest goes to each of the ten buildings: 25 gives level 10 and 15
                    // per building. production is recalculated after either case.
                    if (!positiveValue) {
                        if (value <= 10L) {
                            this.context.game.player.playerLevel.set(value);
                        } else {
                            this.context.game.player.playerLevel.set(10L);
                            this.context.game.player.production.buildings[0].set(value - 10L);
                            this.context.game.player.production.buildings[1].set(value - 10);
                            this.context.game.player.production.buildings[2].set(value - 10);
                            this.context.game.player.production.buildings[3].set(value - 10);
                            this.context.game.player.production.buildings[4].set(value - 10);
                            this.context.game.player.production.buildings[5].set(value - 10);
                            this.context.game.player.production.buildings[6].set(value - 10);
                            this.context.game.player.production.buildings[7].set(value - 10);
                            this.context.game.player.production.buildings[8].set(value - 10);
                            this.context.game.player.production.buildings[9].set(value - 10);
                        }
                        this.context.game.player.production.recalculate();
                    }
                } else if (b == 3L) {
                    if (!positiveValue) {
                        this.context.game.player.gemPool.set(value);
                    } else {
                        this.context.game.player.gemPool.add(value);
                    }
                } else if (b == 4L) {
                    if (!positiveValue) {
                        this.context.game.player.goldPool.set(value);
                    } else {
                        this.context.game.player.goldPool.add(value);
                    }
                } else if (b == 5L) {
                    if (!positiveValue) {
                        this.context.game.player.tokenPool.set(value);
                    } else {
                        this.context.game.player.tokenPool.add(value);
                    }
                } else if (b == 6L) {
                    // Only the exact set-to-zero command clears the cooldown. Any other value is
                    // ignored.
                    if (!positiveValue && value == 0) {
                        this.context.game.player.tapCooldown.set(value);
                    }
                }
                // A non-empty server message is shown. Otherwise user data is requested instead.
                if (serverMessage != null && serverMessage.length() > 0) {
                    this.context.game.hudSystem.popup.showActionA("Servermessage", TextCodec.decodeSpecialChars(serverMessage));
                } else {
                    this.connection.packetLog.logUserId();
                }
            }
        }
        else if (t.equals("02")) {
            this.teamBar.teamListScreen.setTeamList(message);
        }
        else if (t.equals("09")) {
            this.teamBar.itemListScreen.setItems(message);
        }
        else if (t.equals("14")) {
            // Team updates are ignored without a team. "AC" or "AD" means this player is no longer
            // in the team, so the match is left with the kicked popup.
            if (this.team != null && !message.equals("EE")) {
                if (message.equals("AH")) {
                    return;
                }
                if (message.equals("AC") || message.equals("AD")) {
                    this.leaveMatch(true);
                }
                else {
                    this.team.parseLine(message);
                }
            }
        }
        else if (t.equals("06")) {
            this.context.game.hudSystem.teamPanel.handleData(message);
        }
        else if (t.equals("11")) {
            if (message.equals("EE")) {
                return;
            }
            // "2" and "3" accept this client. The team is requested by owner name, then user data
            // if a user id exists. Any other answer marks the client outdated and shuts the
            // connection.
            if (message.equals("3") || message.equals("2")) {
                if (this.team != null) {
                    this.connection.packetLog.logWord(this.team.getOwnerName());
                }
                if (!this.connection.credentials.hasUserId()) {
                    return;
                }
                this.connection.packetLog.logUserId();
            } else {
                this.teamBar.showOutdated();
                this.connection.shutdown();
            }
        }
        else if (t.equals("07")) {
            if (message.equals("EE") || message.equals("AC") || message.equals("AD")) {
                return;
            }
            // The payload is "amount:limit;playerData". Amount and limit update only the team
            // card. The player data loads into the open profile, or into a throwaway entry when no
            // profile is open.
            String[] part = message.split(";");
            if (this.team != null) {
                this.team.setAmount(Long.parseLong(part[0].split(":")[0]));
                this.team.setLimit(Long.parseLong(part[0].split(":")[1]));
            }
            ScheduledItem w5;
            if (this.context.game.hudSystem.playerProfile.player != null) {
                this.context.game.hudSystem.playerProfile.player.load(part[1]);
                w5 = this.context.game.hudSystem.playerProfile.player;
            } else {
                w5 = new ScheduledItem("1:1:1:1:1:1:1");
                w5.load(part[1]);
            }
            // The lobby selection is enabled only when the loaded entry is this user with a count
            // of 2 or more.
            if (this.connection.credentials.getUserId().equals(w5.getName())) {
                LobbyScreen.setSelectionEnabled(w5.getCount() >= 2L);
            }
        }
        else if (t.equals("A7")) {
            if (message.equals("EE") || message.equals("AC")) {
                this.context.game.hudSystem.playerProfile.setNotInTeam();
            } else {
                String[] part = message.split(";");
                if (this.context.game.hudSystem.playerProfile.team == null) {
                    this.context.game.hudSystem.playerProfile.team = new PlayerCard(part[0]);
                } else {
                    // A member opened from a team keeps its team's members (parseLine keeps the cards of the same owner).
                    this.context.game.hudSystem.playerProfile.team.parseLine(part[0]);
                }
                this.context.game.hudSystem.playerProfile.player.load(part[1]);
            }
        }
        else if (t.equals("03")) {
            this.context.game.hudSystem.teamPanel.close();
            LobbyScreen.setSelectionEnabled(false);
            // "AI:n" reports a ban, with n formatted as the remaining duration. Any other
            // non-error payload is the joined team's id.
            if (message.startsWith("AI")) {
                long n = Long.parseLong(message.split(":")[1]);
                this.context.game.hudSystem.popup.showChoice(LanguageManager.translate("bannedText"), LanguageManager.translate("cooldownText2"), FormatUtil.formatDuration(n));
            } else if (!message.equals("AC") && !message.equals("EE")) {
                this.joinMatch(message);
            }
        }
        else if (t.equals("04")) {
            this.context.game.hudSystem.teamPanel.close();
            LobbyScreen.setSelectionEnabled(false);
            if (message.equals("AC") || message.equals("AD") || message.equals("EE")) {
                return;
            }
            // A successful leave removes the player's own card before leaveMatch drops the team,
            // without the kicked popup. The success path expects team to be set.
            this.context.game.hudSystem.teamPanel.deactivate();
            this.team.removeCard(this.connection.credentials.getUserId());
            this.leaveMatch(false);
        }
        else if (t.equals("12")) {
            // The in-flight flag from sendOnce is cleared for every reply, errors included, so a
            // failed request can be sent again. A success counts as one new message.
            this.teamBar.lobbyScreen.inputHidden = false;
            if (!message.equals("AC") && !message.equals("EE")) {
                this.team.load(message);
                this.teamBar.lobbyScreen.scrollBy(1);
            }
        }
        else if (t.equals("13")) {
            if (message.equals("AC") || message.equals("AD")) {
                this.leaveMatch(true);
                return;
            }
            if (message.equals("EE") || message.equals("AH") || this.team == null) {
                if (this.team == null) {
                    // With no team, the poll clock is moved 1.5 s back so the next poll comes
                    // sooner.
                    this.lastPollTime = System.currentTimeMillis() - 1500L;
                }
                return;
            }
            // The fields are: [0] new messages separated by "#", read only when longer than 5
            // characters; [1] team state; [2] the message counter; [3] a season reward id, where
            // negative means none; [5] challenge points; [6] a flag to report identity; [7] global
            // challenge score; and [8] the reward level.
            String[] part = message.split(";");
            if (part[0].length() > 5) {
                this.teamBar.lobbyScreen.scrollBy(this.team.addMessages(part[0].split("#")));
            }
            if (this.team != null) {
                this.team.state = Integer.parseInt(part[1]);
                this.teamBar.lobbyScreen.totalScrolled = Integer.parseInt(part[2]);
            }
            int itemId = Integer.parseInt(part[3]);
            int itemLevel = part.length >= 9 ? Integer.parseInt(part[8]) : 0;
            if (itemId >= 0) {
                BigNumber item = new BigNumber();
                TeamLeaguesScreen.fillLeagueReward(this.context, itemId, item);
                // The reward amount is (level * 3 + 100) / 100, so level 10 gives 130 divided by
                // 100.
                item.setValue(itemLevel * 3L + 100L);
                item.divideByLong(100L);
                this.context.game.player.inventory.add(item);
                this.context.game.hudSystem.seasonEndedDialog.showSeasonEnd(itemId, item);
            }
            if (part.length >= 6) {
                int points = Integer.parseInt(part[5]);
                if (points > 0) {
                    // Perk 74 multiplies points by 3/2 with integer division, so 7 becomes 10. The
                    // result is then scaled by the mastery rate and truncated.
                    int reward = (int) ((this.context.game.hasPerk(74) ? points * 3 / 2 : points) * this.context.game.hudSystem.mastery.getRateMultiplier());
                    this.context.game.player.bonusPoints.add(reward);
                    this.context.game.hudSystem.teamChallengeEndedDialog.setReward(reward);
                }
            }
            if (part.length >= 7 && Integer.parseInt(part[6]) == 1) {
                this.connection.packetLog.logError(this.connection.credentials.getUserId() + ":" + TextCodec.encodeSpecialChars(this.connection.credentials.getName()) + ":" + this.context.buildId + ":" + this.context.getChannel());
            }
            if (part.length >= 8) {
                int premium = (int) (Integer.parseInt(part[7]) * this.context.game.hudSystem.mastery.getDamageMultiplier());
                if (premium > 0) {
                    this.context.game.player.tokenPool.add(premium);
                    this.context.game.hudSystem.globalChallengeEndedDialog.setScore(premium);
                }
            }
        }
        else if (t.equals("08")) {
            // Every stats reply clears the sent flag and the pending-action count first, so
            // update's 55-action trigger starts from zero even after an error.
            this.connection.packetLog.statsLogged=false;
            this.context.game.player.unlockFlag.reset();
            if (message.equals("AC") || message.equals("AD")) {
                this.leaveMatch(true);
                return;
            }
            if (message.equals("EE")) {
                return;
            }
            if (this.team == null) {
                return;
            }
            this.team.setAmount(Long.parseLong(message.split(":")[0]));
            this.team.setLimit(Long.parseLong(message.split(":")[1]));
            if (message.split(":").length <= 2) {
                return;
            }
            String s2 = message.split(":")[2];
            // Status "02" ends the team challenge. The score comes from the last known task index
            // modulo 3, kept in cycleIndex when the current task is already -1. The task, progress
            // and claimed values are then cleared.
            if (s2.equals("02")) {
                if (this.teamBar.teamChallengePanel.currentTask.get() >= 0L) {
                    this.cycleIndex = (int)this.teamBar.teamChallengePanel.currentTask.get();
                }
                int score = TaskConfig.getScore(this.cycleIndex%3);
                SlotManager.notifyType6(score);
                this.context.game.hudSystem.popup.showTeamChallenge(score);
                this.teamBar.teamChallengePanel.currentTask.set(-1);
                this.teamBar.teamChallengePanel.progress.reset();
                this.teamBar.teamChallengePanel.claimed = 0;
            }
            // Status "00" ends here. Any other status, "02" included, asks for player info.
            if (s2.equals("00")) {
                return;
            }
            this.connection.packetLog.logPlayerInfo();
        }
        else if (t.equals("15")) {
            this.context.game.hudSystem.playerProfile.onKickResult(message);
        }
        else if (t.equals("16")) {
            this.context.game.hudSystem.playerProfile.onPromoteResult(message);
        }
        else if (t.equals("98")) {
            this.context.game.hudSystem.leaderboard.parseScores(message);
        }
        else if (t.equals("21")) {
            this.context.game.hudSystem.leaderboard.parseScores(message);
        }
        else if (t.equals("17")) {
            if (!message.equals("EE")) {
                this.context.game.hudSystem.teamLeagues.setEndTime(message);
            }
        }
        else if (t.equals("18")) {
            if (!message.equals("EE")) {
                // Sets the play-time baseline. getPlayTime and getPlayTimeNanos add the time
                // elapsed since this reply.
                this.accumulatedTime = Long.parseLong(message);
                this.baseTimeMillis = System.currentTimeMillis();
                this.baseNanoTime = System.nanoTime();
                this.lastTimestamp = System.currentTimeMillis();
            }
        }
        else if (t.equals("24")) {
            this.handleErrorCode(message);
        }
        else if (t.equals("25")) {
            this.teamBar.teamChallengePanel.load(message);
        }
        else if (t.equals("27")) {
            if(message.equals("EE")){
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("error"), LanguageManager.translate("anErrorOccurred"));
            }
            else {
                this.connection.packetLog.logPlayerInfo();
                // A successful claim zeroes claimed and progress, after player info is requested.
                this.teamBar.teamChallengePanel.claimed = 0L;
                this.teamBar.teamChallengePanel.progress.reset();
            }
        }
        else if (t.equals("26")) {
            if(message.equals("EE")){
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("error"), LanguageManager.translate("anErrorOccurred"));
            }
            else if(message.equals("AD")){
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("info"), LanguageManager.translate("taskAlreadyTaken"));
                this.connection.packetLog.logPlayerInfo();
            }
            else{
                this.connection.packetLog.logPlayerInfo();
                this.teamBar.teamChallengePanel.claimed = 0L;
                this.teamBar.teamChallengePanel.progress.reset();
            }
        }
        else if (t.equals("60")) {
            if (message.equals("EE")) {
                // Each failed map reply is counted. Once the tab is outdated, the map state is
                // left as it is. Otherwise it is reset.
                this.teamBar.teamMapTab.countFailure();
                if (this.teamBar.teamMapTab.outdated) {
                    return;
                }
                MapSync.resetState();
            }else{
                // The first two characters are the map sub-code. Any exception, including one from
                // a payload under 2 characters, is printed and not passed on.
                try{
                    MapSync.onServerMessage(message.substring(0, 2), message.substring(2), this.teamBar.teamMapTab.panel);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        else if (t.equals("61")) {
            this.context.game.player.news.parse(message);
        }
        else if (t.equals("58")) {
            if (!message.equals("EE")) {
                this.globalChallenge.load(message);
            }
        }
        else if (t.equals("92")) {
            this.context.game.hudSystem.teamOptions.handleRenameResult(message);
        }
        else if (t.equals("54")) {
            // Clearing the sent flag allows another export request. A good reply hands the export
            // text to the platform share sheet.
            PacketLog.sentFlag54 = false;
            if (!message.equals("EE")) {
                String saveExport = LanguageManager.translate("saveExport");
                this.context.listener.shareText(saveExport, message);
            }
            else{
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("error"), LanguageManager.translate("anErrorOccurred"));
            }
        }
        else if (t.equals("55")) {
            PacketLog.sentFlag55 = false;
            // The literal text "null" means the import code was not found. Payloads under 30
            // characters are treated as errors rather than imported.
            if (message.equals("null")) {
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("error"), LanguageManager.translate("importFailed"));
                return;
            }
            if (message.equals("EE") || message.length() < 30) {
                this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("error"), LanguageManager.translate("anErrorOccurred"));
                return;
            }
            this.context.game.player.importSave(message);
        }
    }
    /**
     * a[24] is the same field that applyAccountData decodes as the user id.
     */
    public void verifyChecksum(final String[] a) {
        // deliberately aborts when the decoded account field matches this value
        if (FormatUtil.decodeIndices(a[24]).equals("D4M3yV75xpOxzsYG")) {
            throw new RuntimeException();
        }
    }
    /**
     * Sends the snapshot and subject at most once until reply "05" clears started. userKey is kept
     * for the team card that reply "05" builds.
     */
    public void start2(final String userKey) {
        if (!this.started) {
            this.started = true;
            this.connection.packetLog.logSnapshot(this.context);
            this.connection.packetLog.logSubject(userKey,this.context.game.player);
            this.userKey = userKey;
        }
    }
    /**
     * Requests a connection and logs the pause before the news request, then finishes the
     * challenge panel.
     */
    public void stop() {
        this.connection.requestConnect();
        this.connection.packetLog.logPause();
        // Asks for the news once the save is loaded, telling whether the player has progress (needsSave, the
        // other half of the menu's News badge).
        this.connection.packetLog.logBoolean(this.context.game.player.needsSave);
        this.teamBar.teamChallengePanel.finish();
    }
    public void saveState() {
        this.connection.disconnect(this.context);
    }
    /**
     * Until reply "18" arrives, the base is 0 and this returns the current epoch time.
     * hasElapsedTime tells whether a baseline exists.
     */
    public long getPlayTime() {
        return this.accumulatedTime + (System.currentTimeMillis() - this.baseTimeMillis);
    }
    /**
     * Measures elapsed time with the monotonic nanoTime, converted to milliseconds, so changes to
     * the wall clock do not shift it.
     */
    public long getPlayTimeNanos() {
        return this.accumulatedTime + (System.nanoTime() - this.baseNanoTime) / 1000000L;
    }
    /**
     * The "#" cache means there is no login, without reading the file again. A missing or short
     * cached value is reloaded from clouduser.data, and "#" is stored when the file is absent.
     */
    public String getCloudUserId() {
        if (this.cloudUserId != null && this.cloudUserId.equals("#")) {
            return null;
        }
        if (this.cloudUserId == null || this.cloudUserId.length() < 3) {
            final SaveFile c = Gdx.files.local("clouduser.data");
            if (!c.exists()) {
                this.cloudUserId = "#";
                return null;
            }
            this.cloudUserId = c.readString();
        }
        return this.cloudUserId;
    }
    /**
     * A cached id of 16 or more characters is reused. Otherwise device.data is read, or a new id
     * is hashed from the time and a random UUID and written to that file.
     */
    public String getDeviceId() {
        if (this.deviceId == null || this.deviceId.length() < 16) {
            final SaveFile c = Gdx.files.local("device.data");
            if (c.exists()) {
                this.deviceId = c.readString();
            } else {
                try {
                    this.deviceId = TextCodec.shortHash(System.currentTimeMillis() + "-" + UUID.randomUUID());
                    c.writeString(this.deviceId, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.deviceId = this.getDeviceId();
                }
            }
        }
        return this.deviceId;
    }
    public String getBuildCode() {
        if (System.currentTimeMillis() != 100L) {
            return "789";
        }
        return "234";
    }
    /**
     * Returns the team owner's name, or an empty string when there is no team.
     */
    public String getMatchInfo() {
        if (this.team == null) {
            return "";
        }
        return this.team.getOwnerName();
    }
    public boolean hasBufferedData() {
        return this.sideBar.getValue() > 0;
    }
    public boolean isReady() {
        return this.connection.isConnected();
    }
    /**
     * Takes the team card last recorded by the packet log and adds this player's member card with
     * the current level. The team id is stored as the device id, stats are sent, and the team is
     * polled at once with a counter of 0. team must be set before addCard.
     */
    public void joinMatch(final String deviceId) {
        this.teamBar.lobbyScreen.totalScrolled = 0L;
        this.context.game.hudSystem.teamPanel.deactivate();
        this.team = this.connection.packetLog.lastRecord;
        ScheduledItem c=new ScheduledItem(this.connection.credentials.getUserId() + ":" + TextCodec.encodeSpecialChars(this.connection.credentials.getName()) + ":0:"+this.context.game.player.playerLevel.get()+":0:0:0:0:0:0");
        this.team.addCard(c);
        this.connection.credentials.setDeviceId(deviceId);
        this.connection.packetLog.logStats(this.context);
        this.lastPollTime = System.currentTimeMillis();
        this.connection.packetLog.logDuration(this.teamBar.lobbyScreen.totalScrolled,this.context);
    }
    /**
     * Drops the team, the message counter, the cached team list and the device id. Only a forced
     * leave (b true) closes the panel and shows the kicked popup.
     */
    public void leaveMatch(final boolean b) {
        this.team = null;
        this.teamBar.lobbyScreen.totalScrolled = 0L;
        this.teamBar.teamListScreen.teams = null;
        this.connection.credentials.setDeviceId("");
        if (b) {
            this.context.game.hudSystem.teamPanel.deactivate();
            this.context.game.hudSystem.popup.showKicked();
        }
    }
    /**
     * Reads the fields in the order appendStatus writes them. When a team id is present, a
     * "Loading..." card is created for it and, if connected, requested by owner name.
     */
    public void applyAccountData(final String[] a) {
        this.connection.credentials.setUserId(FormatUtil.decodeIndices(a[24]));
        this.connection.credentials.setName(FormatUtil.decodeIndices(a[25]));
        this.connection.credentials.setDeviceId(FormatUtil.decodeIndices(a[26]));
        this.connection.credentials.setServerKey(FormatUtil.decodeIndices(a[28]));
        this.teamBar.lobbyScreen.lastRefreshTime = Integer.parseInt(a[27]);
        if (this.connection.credentials.hasDeviceId()) {
            this.team = new PlayerCard(this.connection.credentials.getDeviceId() + ":Loading...:0:0:0:0:0");
        }
        if (this.connection.isConnected()) {
            if (this.team != null) {
                this.connection.packetLog.logWord(this.team.getOwnerName());
            }
        }
    }
    public boolean isStreaming() {
        return this.sideBar.isFull();
    }
    /**
     * The retry count resets only when a live connection is closed. Clearing active stops update's
     * reconnect checks.
     */
    public void pause() {
        if (this.connection.isConnected()) {
            this.connection.disconnect(this.context);
            this.retryCount = 0L;
        }
        this.active = false;
    }
    /**
     * Setting pausedAt to now makes update wait at least 7 s before its first reconnect check.
     */
    public void resume() {
        if (!this.connection.isConnected()) {
            this.connection.requestConnect();
            this.connection.packetLog.logPause();
        }
        this.active = true;
        this.pausedAt = System.currentTimeMillis();
    }
    public boolean hasElapsedTime() {
        return this.accumulatedTime != 0L;
    }
    /**
     * On a compact, tall screen, the HUD is shifted by 9% of the screen width: width 1080 gives 97
     * px. Touch handlers subtract the same hudStyle. The bar is drawn at screen width minus its
     * open amount, so it slides in from the right.
     */
    public void render(final Canvas c) {
        if (this.context.compactLayout && this.context.isTallScreen()) {
            HudDraw.setScrollY(Gdx.graphics.getWidth() * 9 / 100);
            HudDraw.setHudStyle(Gdx.graphics.getWidth()*9/100);
        }
        else {
            HudDraw.setHudStyle(0);
            HudDraw.setScrollY(0);
        }
        this.updateProgress(c);
        if (this.sideBar.isAlive()) {
            this.teamBar.render(c,this.context.getScreenWidth() - this.sideBar.getValue(), this.sideBar.getMaxValue());
            this.drawBadge(this.context.getScreenWidth() - this.sideBar.getValue());
        }
        // scrollY is reset after the bar is drawn so the rest of the frame is not shifted.
        // hudStyle stays set for touch handling.
        if (this.context.compactLayout && this.context.isTallScreen()) {
            HudDraw.setScrollY(0);
        }
    }
    /**
     * Drawn separately from render, so floating messages appear even when the side bar is hidden.
     */
    public void renderOverlay(final Canvas gl) {
        FloatingMessages.drawAll(gl, this.context);
    }
}
