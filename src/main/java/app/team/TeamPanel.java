/*
 * Shows one team in a HUD panel: a header with the team's label, description, two totals, a
 * join/leave button and a sort button, and below it a scrollable member list that fades in. The
 * panel runs in member mode or recruit mode. openAsMember and openAsRecruit set the mode and call
 * bindTeam, which clears the members and sends a request keyed by the owner name, with reloads
 * throttled. handleData parses the reply and refills the team's card lists. draw stores layout
 * values in fields (headerHeight, gap, listX, listWidth, rowHeight, listHeight), and the touch
 * handlers and advanceProgress reuse them, so hit-testing depends on a prior draw. handleData,
 * draw, onTouchUp and advanceProgress synchronize on the panel, so parsing a reply cannot
 * interleave with drawing or touch handling.
 */
package app.team;

import app.challenge.LobbyScreen;
import app.challenge.TeamBarPanel;
import app.game.PlayerCard;
import app.game.ScheduledItem;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.hud.Sprite;
import app.net.SyncSession;
import fontrender.Canvas;
import fontrender.TextBounds;
import graphics.Paint;

public class TeamPanel extends GameWidget {
    /**
     * Total scrollable height of the current list. It is recomputed at the end of every draw and
     * passed to the scroller in advanceProgress.
     */
    private int listHeight;
    /**
     * Row height is 13% of the width, and rows sit 1.3 row heights apart.
     */
    private double rowHeight;
    private int listX;
    private int listWidth;
    /**
     * Both header sizes are set to zero in recruit mode, so the list then begins right under the
     * button bar.
     */
    private int headerHeight;
    private int gap;
    /**
     * Time of the last load sent by bindTeam, used for its 10-second throttle.
     */
    private long lastLoadTime;
    /**
     * Set on every reply; requestIfStale waits 8 seconds after it before asking again.
     */
    private long lastMessageTime;
    /**
     * When this is set and the session has a device id, the join/leave and sort buttons are
     * hidden. close also resets the team bar's picked slot while it is set.
     */
    private boolean compact2;
    private SyncSession client;
    private PlayerCard team;
    /**
     * Team bound by the last load. bindTeam compares it by reference, so a different object with
     * the same content still triggers a reload.
     */
    private PlayerCard lastTeam;
    /**
     * Index of the touched row in the current list, or -1 for none. It is set on touch-down,
     * dropped when a drag goes past a threshold, and reset after every touch-up.
     */
    private int hoveredIndex;
    /**
     * True while a request sent from this panel has no reply yet; handleData clears it.
     */
    private boolean requested;
    /**
     * Set when a join request or startLoading is sent. It changes the button label to "loading"
     * and blocks further join presses until close clears it.
     */
    private boolean loading;
    /**
     * Set by an "EE" reply so the next bindTeam reloads even inside the 10-second window.
     */
    private boolean forceRefresh;
    /**
     * The current mode; the next field records the mode of the last load, which lets bindTeam
     * reload when only the mode changed.
     */
    private boolean recruiting;
    private boolean recruitOpened;
    /**
     * Selects one of three card lists through getCardList; values run 0 to 2.
     */
    private int tabIndex;
    /**
     * Frame counter from 0 to 15 that controls the member list's fade-in alpha.
     */
    private long fadeTicks;
    /**
     * Names from the reply's third section. A marker is drawn beside these members in member mode.
     */
    private String[] whitelist;
    private final GameScreen game;
    private final ScrollPhysics scroller;
    private final PressableArea joinButton;
    private final PressableArea cycleButton;
    private final PressableArea actionButton;
    private final PressableArea manageButton;

    public TeamPanel(final GameScreen game) {
        super("team", 52, 78, true);
        this.hoveredIndex = -1;
        this.requested = false;
        this.loading = false;
        this.forceRefresh = false;
        this.recruiting = false;
        this.recruitOpened = false;
        this.tabIndex = 0;
        this.fadeTicks = 0L;
        this.whitelist = new String[0];
        this.game = game;
        this.scroller = new ScrollPhysics();
        this.joinButton = new PressableArea();
        this.cycleButton = new PressableArea();
        this.actionButton = new PressableArea();
        this.manageButton = new PressableArea();
    }

    /**
     * True only when the device id equals the team's owner name and the local user's card has
     * count 3 or 2, which the list labels leader and co-leader. It gates the manage button in draw
     * and both touch handlers.
     */
    private boolean isLocalLeader() {
        if (!this.game.game.network.connection.credentials.getDeviceId().equals(this.team.getOwnerName())) {
            return false;
        }
        // findCard returns null while the local user is not among the loaded cards, for example
        // before the first reply, so the null check gives false then.
        final ScheduledItem entry = this.team.findCard(this.game.game.network.connection.credentials.getUserId());
        return entry != null && (entry.getCount() == 3L || entry.getCount() == 2L);
    }

    /**
     * Returns false only when the session has a device id and the panel is in compact mode.
     */
    private boolean canAct() {
        return !this.client.connection.credentials.hasDeviceId() || !this.compact2;
    }

    /**
     * Requires a device id, non-compact mode and a player level of exactly 10; level 9 or 11 hides
     * the sort button.
     */
    private boolean canCycle() {
        return this.client.connection.credentials.hasDeviceId() && !this.compact2 && this.game.game.player.playerLevel.get() == 10L;
    }

    private void nextTab() {
        // Cycles 0, 1, 2, then back to 0. Resetting fadeTicks makes the newly selected list fade
        // in from transparent.
        this.tabIndex = ++this.tabIndex % 3;
        this.fadeTicks = 0L;
    }

    /**
     * A join is allowed only when the team's rank does not exceed the player's stars, the button
     * can act, the session has no device id, and the team has fewer than 50 members.
     */
    private boolean canRequestJoin() {
        if (this.team.getRank() > this.game.game.player.prestige.stars.get()) {
            return false;
        }
        if (!this.canAct()) {
            return false;
        }
        if (this.client.connection.credentials.hasDeviceId()) {
            return false;
        }
        if (this.client.connection.credentials.hasDeviceId() && !this.client.connection.credentials.getDeviceId().equals(this.team.getOwnerName())) {
            return false;
        }
        // 50 is the capacity shown as "n/50" in the header, so a team with 50 cards cannot be
        // joined.
        if (this.team.getCount() >= 50L) {
            return false;
        }
        return true;
    }

    /**
     * Runs at the end of each draw. It asks again by owner name only for the player's own team
     * outside recruit loads, with no request pending, the network ready and more than 8 seconds
     * since the last reply. For example, a reply at t=0 allows a resend at the first frame after
     * 8000 ms.
     */
    private void requestIfStale() {
        if (this.game.game.network.connection.credentials.getDeviceId().equals(this.team.getOwnerName()) && !this.recruitOpened) {
            if (!this.requested && this.game.game.network.isReady()) {
                if (System.currentTimeMillis() - this.lastMessageTime > 8000L) {
                    this.client.connection.packetLog.logTag(this.team.getOwnerName());
                    this.requested = true;
                }
            }
        }
    }

    /**
     * Sums the team's limit and the player's unlockFlag value; for example, a limit of 1200 and a
     * flag of 300 give 1500. The sum is the second header total and the value sent to the league
     * refresh.
     */
    private long computeScore() {
        long score = this.team.getLimit() + this.game.game.player.unlockFlag.get();
        if (this.game.game.player.unlockFlag.get() != 0L) {
            score = this.team.getLimit() + this.game.game.player.unlockFlag.get();
        }
        return score;
    }

    private void bindTeam(final SyncSession client, final PlayerCard team, final boolean recruiting) {
        this.client = client;
        this.team = team;
        // Every open scrolls back to the top, even when no reload happens.
        this.scroller.setOffset(0.0F);
        // A reload happens when 10 seconds have passed, an "EE" reply forced one, a different team
        // object is bound, or the mode differs from the last load.
        if (System.currentTimeMillis() - this.lastLoadTime > 10000L || this.forceRefresh
                || team != this.lastTeam || this.recruitOpened != recruiting) {
            this.forceRefresh = false;
            this.lastTeam = team;
            this.recruitOpened = recruiting;
            // Clearing the cards empties the list, so the fade restarts and recruit mode shows
            // "loading" until handleData refills it.
            team.cards.clear();
            client.connection.packetLog.logTag(team.getOwnerName());
            this.requested = true;
            this.lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * Linear search over the whitelist. It returns false while the network is not ready, and an
     * empty array also gives false.
     */
    private boolean isWhitelisted(final String s) {
        if (!this.game.game.network.isReady()) {
            return false;
        }
        if (this.whitelist != null) {
            for (final String name : this.whitelist) {
                if (name.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Member mode uses 78% height and the first sort tab. tabIndex is set after bindTeam, so it
     * overrides any tab left over from recruit mode.
     */
    public void openAsMember(final SyncSession session, final PlayerCard team, final boolean compact) {
        super.activate();
        this.heightPercent = 78;
        this.compact2 = compact;
        this.recruiting = false;
        this.bindTeam(session, team, false);
        this.tabIndex = 0;
    }

    /**
     * Recruit mode uses 72% height and tab 2, and it sets recruiting before bindTeam so replies
     * are inserted through addCardByHeight.
     */
    public void openAsRecruit(final SyncSession session, final PlayerCard team, final boolean compact) {
        super.activate();
        this.heightPercent = 72;
        this.compact2 = compact;
        this.recruiting = true;
        this.bindTeam(session, team, true);
        this.tabIndex = 2;
    }

    public void close() {
        // Clearing loading lets the join button work again on the next open.
        this.loading = false;
        if (this.compact2) {
            TeamBarPanel.pickedSlot = 0;
        }
    }

    /**
     * Handles a team reply: "EE" forces a reload on next open, "AC" closes the panel,
     * anything else is "team#member;member;...#whitelisted,names".
     */
    public synchronized void handleData(final String s) {
        // This timestamp starts requestIfStale's 8-second wait, and clearing requested allows the
        // next request.
        this.lastMessageTime = System.currentTimeMillis();
        this.requested = false;

        if (s.equals("EE")) {
            this.forceRefresh = true;
        } else if (s.equals("AC")) {
            // An "AC" reply hides the panel and sets the team list screen's teams to null.
            this.deactivate();
            this.client.teamBar.teamListScreen.teams = null;
        } else {
            // Sections split on "#": index 0 holds team fields, 1 holds members separated by ";",
            // 2 holds whitelisted names separated by ",". For example, "T#a;b#a" loads team T with
            // members a and b, and a is whitelisted.
            final String[] sections = s.split("#");
            this.team.load(sections[0]);
            if (sections.length > 1) {
                // The fade is reset only when the list was empty, so refreshing an already shown
                // list does not make it flicker.
                if (this.team.cards.size() == 0) {
                    this.fadeTicks = 0L;
                }
                final String[] memberBlocks = sections[1].split(";");
                // All three lists are cleared before refilling, so repeated replies never
                // duplicate members.
                this.team.cards.clear();
                this.team.cardsByLevel.clear();
                this.team.cardsByRank.clear();
                for (final String block : memberBlocks) {
                    final ScheduledItem member = new ScheduledItem(block);
                    // For the local user's own entry: with no device id, the session stores this
                    // team as packetLog.lastRecord and joins the owner's match. Selection in the
                    // lobby is enabled when the user's count is 2 or higher.
                    if (member.getName().equals(this.client.connection.credentials.getUserId())) {
                        if (!this.client.connection.credentials.hasDeviceId()) {
                            this.client.joinMatch((this.client.connection.packetLog.lastRecord = this.team).getOwnerName());
                        }
                        LobbyScreen.setSelectionEnabled(member.getCount() >= 2L);
                    }
                    if (this.recruiting) {
                        this.team.addCardByHeight(member);
                    } else {
                        this.team.addCard(member);
                    }
                }
            }
            // The whitelist is replaced on every full reply, and a reply without a third section
            // empties it.
            if (sections.length > 2) {
                this.whitelist = sections[2].split(",");
            } else {
                this.whitelist = new String[0];
            }
        }
    }

    @Override
    public void draw(final GameScreen screen, final Canvas canvas) {
        synchronized (this) {
            // Recruit mode draws no header, so the body begins right under the button bar.
            if (this.recruiting) {
                this.headerHeight = 0;
                this.gap = 0;
            } else {
                // Example at width 400: header 104, gap 50, dividerHeight 10, labelGap 114. The
                // two boxes below the label then start 44 px down and are 52 px tall.
                this.headerHeight = this.width * 26 / 100;
                this.gap = this.width * 25 / 100 / 2;
                HudDraw.drawIconSprite(this.x, this.y + this.buttonSize, this.width, this.headerHeight, (byte) 0, 4);
                final int dividerHeight = this.width * 25 / 1000;
                final int labelGap = this.width * 285 / 1000;
                HudDraw.drawIconSprite(this.x + dividerHeight, this.y + this.buttonSize + this.width * 11 / 100.0F,
                        labelGap, this.width * 13 / 100.0F, (byte) 0, 3);
                HudDraw.drawIconSprite(this.x + labelGap + dividerHeight * 2, this.y + this.buttonSize + this.width * 11 / 100.0F,
                        this.width - dividerHeight * 3 - labelGap, this.width * 13 / 100.0F, (byte) 0, 3);

                // The action button appears only on the player's own team above level 6. It takes
                // the top-left square of the button bar.
                if (this.team.getOwnerName().equals(this.client.connection.credentials.getDeviceId()) && screen.game.player.playerLevel.get() > 6L) {
                    this.actionButton.width = this.actionButton.height = this.buttonSize;
                    this.actionButton.x = this.x;
                    this.actionButton.y = this.y;
                    // Pressing swaps both halves of the button to their pressed sprite variants.
                    final int topHalf = this.actionButton.pressed ? 0 : 2;
                    final int bottomHalf = this.actionButton.pressed ? 1 : 3;
                    HudDraw.drawIconSprite(this.actionButton.x, this.actionButton.y, this.actionButton.width, this.actionButton.height * 3.0F / 4.0F, (byte) 3, bottomHalf);
                    HudDraw.drawIconSprite(this.actionButton.x, this.actionButton.y + this.actionButton.height / 2.0F, this.actionButton.width, this.actionButton.height / 2.0F, (byte) 3, topHalf);
                    HudDraw.drawTextureRegion(screen.assets.buttonAtlas, this.actionButton.x, this.actionButton.y, this.actionButton.width, this.actionButton.height, 256, 256, 128, 128, 0.0F, 0.55F);
                }

                // Icons are drawn twice: shifted as a shadow, then in place.
                HudDraw.setOffsetFromInt(this.width * 3 / 1000);
                screen.fadeToHalf();
                HudDraw.drawTextureRegion(screen.assets.atlas, this.x + this.width * 0.03F, this.y + this.buttonSize + this.width * 109 / 1000.0F, this.width * 70 / 1000.0F, this.width * 70 / 1000.0F, 768, 0, 256, 256, 0.0F, 0.8F);
                HudDraw.drawTextureRegion(screen.assets.atlas, this.x + this.width * 0.03F, this.y + this.buttonSize + this.width * 169 / 1000.0F, this.width * 70 / 1000.0F, this.width * 70 / 1000.0F, 0, 256, 256, 256, 0.0F, 0.8F);
                HudDraw.setOffsetFromInt(0);

                // applyTint ends the shadow pass, so the second copies of the icons draw in place
                // at full tint.
                screen.applyTint();
                HudDraw.drawTextureRegion(screen.assets.atlas, this.x + this.width * 0.03F, this.y + this.buttonSize + this.width * 109 / 1000.0F, this.width * 70 / 1000.0F, this.width * 70 / 1000.0F, 768, 0, 256, 256, 0.0F, 0.8F);
                HudDraw.drawTextureRegion(screen.assets.atlas, this.x + this.width * 0.03F, this.y + this.buttonSize + this.width * 169 / 1000.0F, this.width * 70 / 1000.0F, this.width * 70 / 1000.0F, 0, 256, 256, 256, 0.0F, 0.8F);

                // Draws the bar that holds the count, the sort button and the join/leave button.
                HudDraw.drawIconSprite(this.x, this.y + this.buttonSize + this.headerHeight, this.width, this.gap, (byte) 0, 1);
                HudDraw.drawIconSprite(this.x, this.y + this.buttonSize + this.headerHeight, this.width, this.gap / 2.0F, (byte) 0, 2);

                // Places the join button at 61% to 98% of the width, vertically centred in the bar
                // (13% margin, 76% height).
                this.joinButton.x = this.x + this.width * 0.61F;
                this.joinButton.width = this.width * 0.37F;
                this.joinButton.height = this.gap * 0.76F;
                this.joinButton.y = this.y + this.buttonSize + this.headerHeight + this.gap * 0.13F;

                // The bright variants 3 and 2 are used when the button is not pressed and a join
                // is possible or the player is already in a team; otherwise the dimmer variants 1
                // and 0 are used.
                final int topColor = !this.joinButton.pressed && (this.canRequestJoin() || this.client.connection.credentials.hasDeviceId()) ? 3 : 1;
                final int bottomColor = !this.joinButton.pressed && (this.canRequestJoin() || this.client.connection.credentials.hasDeviceId()) ? 2 : 0;
                boolean hasRankBadge = false;

                if (this.canAct()) {
                    HudDraw.drawIconSprite(this.joinButton.x, this.joinButton.y, this.joinButton.width, this.joinButton.height * 3.0F / 4.0F, !this.client.connection.credentials.hasDeviceId() ? (byte) 3 : (byte) 1, topColor);
                    HudDraw.drawIconSprite(this.joinButton.x, this.joinButton.y + this.joinButton.height / 2.0F, this.joinButton.width, this.joinButton.height / 2.0F, !this.client.connection.credentials.hasDeviceId() ? (byte) 3 : (byte) 1, bottomColor);

                    // The required rank is shown instead of the button label while it is too high.
                    if (this.team.getRank() > screen.game.player.prestige.stars.get() && !this.client.connection.credentials.hasDeviceId() && this.team.cards.size() < 50L) {
                        hasRankBadge = true;
                        final float size = this.joinButton.height;
                        final float badgeX = this.joinButton.x + this.joinButton.width / 2.0F - size / 2.0F;
                        final float badgeY = this.joinButton.y;
                        screen.fadeToHalf();
                        HudDraw.setOffset(this.width * 0.004F, this.width * 0.004F);
                        HudDraw.drawTexture(screen.assets.atlas, badgeX, badgeY, size, size, 768, 0, 256, 256);
                        screen.applyTint();
                        HudDraw.setOffset(0.0F, 0.0F);
                        HudDraw.drawTexture(screen.assets.atlas, badgeX, badgeY, size, size, 768, 0, 256, 256);

                        // A rank of 0 is shown as 1. Ranks up to 10 are plain digits, and larger
                        // ranks get an "x" prefix and a smaller font, so rank 12 reads "x12".
                        final long rank = this.team.getRank() == 0L ? 1L : this.team.getRank();
                        if (rank <= 10L) {
                            final float r = 0.1F, g = 0.1F, b = 0.1F;
                            HudDraw.drawTextColored(size * 33.0F / 100.0F, badgeX, badgeY + size * 425.0F / 1000.0F, size * 99.0F / 100.0F, "" + rank, 1, r, g, b);
                        } else {
                            final float r2 = 0.1F, g2 = 0.1F, b2 = 0.1F;
                            HudDraw.drawTextColored(size * 24.0F / 100.0F, badgeX, badgeY + size * 44.0F / 100.0F, size, "x" + rank, 1, r2, g2, b2);
                        }
                    }
                }

                // The sort button is a square of 76% of the bar height at 49.5% of the width, just
                // left of the join button.
                this.cycleButton.x = this.x + this.width * 0.495F;
                this.cycleButton.width = this.gap * 0.76F;
                this.cycleButton.height = this.gap * 0.76F;
                this.cycleButton.y = this.y + this.buttonSize + this.headerHeight + this.gap * 0.13F;

                if (this.canCycle()) {
                    HudDraw.drawCard(this.cycleButton);
                    if (this.tabIndex == 0) {
                        HudDraw.drawIcon(Sprite.SORT_DEFAULT, this.cycleButton.x, this.cycleButton.y, this.cycleButton.width, this.cycleButton.height, 0.7F);
                    } else if (this.tabIndex == 1) {
                        HudDraw.drawIcon(Sprite.SORT_LEVEL, this.cycleButton.x, this.cycleButton.y, this.cycleButton.width, this.cycleButton.height, 0.7F);
                    } else {
                        HudDraw.drawIcon(Sprite.SORT_RANK, this.cycleButton.x, this.cycleButton.y, this.cycleButton.width, this.cycleButton.height, 0.625F);
                    }
                }

                // For a leader, the manage button sits right of centre, offset by half the drawn
                // label width so it follows the end of the centred label text.
                if (this.isLocalLeader()) {
                    final TextBounds tb = HudDraw.drawText(this.width * 70 / 1000.0F, this.x, this.y + this.buttonSize + this.width * 0.03F, this.width, this.team.getLabel());
                    this.manageButton.width = this.manageButton.height = this.width * 0.1F;
                    this.manageButton.x = (int) (tb.width / 2.0F) + (this.x + this.width * 0.53F);
                    this.manageButton.y = this.width * 0.0057F + (this.y + this.buttonSize);
                    HudDraw.drawTextureStretched(screen.assets.atlas, this.manageButton.x, this.manageButton.y, this.manageButton.width, this.manageButton.height, 384, 896, 128, 128, this.manageButton.updateScale());
                } else {
                    HudDraw.drawText(this.width * 70 / 1000.0F, this.x, this.y + this.buttonSize + this.width * 0.03F, this.width, this.team.getLabel());
                }

                // Shows the member count against the 50 capacity, for example "   37/50".
                HudDraw.drawTextAligned(this.gap * 0.61F, this.x, this.y + this.buttonSize + this.headerHeight + this.gap * 0.3F, this.width, "   " + this.team.getCount() + "/50", 8);

                // The label is skipped while the rank badge takes the button's place.
                if (this.canAct() && !hasRankBadge) {
                    String buttonText = LanguageManager.translate(!this.client.connection.credentials.hasDeviceId() ? "join" : "leave");
                    if (this.loading) {
                        buttonText = LanguageManager.translate("loading");
                    }
                    // Ukrainian text uses 39% of the bar height instead of 45%.
                    final int percent = LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) ? 39 : 45;
                    HudDraw.drawTextColored(this.gap * percent / 100.0F, this.joinButton.x, this.joinButton.y + this.joinButton.height * 0.3F, this.joinButton.width, buttonText, 1, 1.0F, 1.0F, 1.0F);
                }

                // These two rows sit beside the two icons drawn above: the team amount, then
                // computeScore.
                HudDraw.drawTextAligned(this.width * 0.042F, this.x + this.width * 0.1F, this.y + this.buttonSize + this.width * 0.13F, this.width, FormatUtil.formatLong(this.team.getAmount()), 8);
                HudDraw.drawTextAligned(this.width * 0.042F, this.x + this.width * 0.1F, this.y + this.buttonSize + this.width * 0.19F, this.width, FormatUtil.formatLong(this.computeScore()), 8);

                HudDraw.setFontScale(this.width * 0.03F);
                final Paint teamColor = this.team.getColor();
                // The description is drawn in the team's colour, with the alpha of the current
                // canvas paint.
                screen.assets.textRenderer.setColor(teamColor.red, teamColor.green, teamColor.blue, canvas.getPaint().alpha);
                final float innerPadding = this.width * 0.011F;
                final float contentX = this.x + labelGap + dividerHeight * 2 + innerPadding;
                final float contentY = this.y + this.buttonSize + this.width * 11 / 100.0F + innerPadding;
                final float contentW = this.width - dividerHeight * 3 - labelGap - innerPadding * 2.0F;
                final float contentH = this.width * 13 / 100.0F;
                HudDraw.drawRectangle(contentX, contentY - innerPadding, contentW, contentH);
                screen.assets.textRenderer.drawWrapped(canvas, this.team.getDisplayText(), contentX, contentY, contentW, 12, true);

                HudDraw.flush();
            }

            // The body fills the rest of the panel below the button bar, header and bar.
            final float bodyTop = this.y + this.buttonSize + this.headerHeight + this.gap;
            HudDraw.drawRectangle(this.x, bodyTop, this.width, this.height - this.buttonSize - this.headerHeight - this.gap);

            // The member list fades in over 15 frames once it has entries.
            if (this.team.cards.size() > 0) {
                // fadeTicks rises by one each frame while there are members and is capped at 15,
                // so the fade lasts 15 frames.
                ++this.fadeTicks;
            } else {
                this.fadeTicks = 0L;
            }
            if (this.fadeTicks > 15L) {
                this.fadeTicks = 15L;
            }

            // The multiplier runs from 0 to 1; at tick 6 the list is drawn at 40% of the previous
            // alpha.
            final float multiplier = this.fadeTicks / 15.0F;
            final Paint fadePaint = canvas.getPaint();
            // The previous alpha is kept so it can be restored after the list, leaving later
            // drawing unfaded.
            final float previousAlpha = fadePaint.alpha;
            fadePaint.alpha = previousAlpha * multiplier;
            canvas.setPaint(fadePaint);

            this.listWidth = this.width * 82 / 100;
            // Computed in double to keep fractions; width 400 gives rowHeight 52.0 and a row pitch
            // of 67.6.
            this.rowHeight = this.width * 13;
            this.rowHeight /= 100.0;
            this.listX = this.x + this.width / 2 - this.listWidth / 2;
            // The right-hand badge is half a row tall and 1.4 rows wide, and it is inset from the
            // list's right edge by a tenth of its width.
            final int badgeHeight = (int) this.rowHeight * 50 / 100;
            final int avatarSize = (int) this.rowHeight * 140 / 100;
            final int avatarX = this.listX + this.listWidth - avatarSize * 11 / 10;

            int i;
            // The first pass draws row backgrounds, avatars, badges and markers; the second pass
            // draws all text over them.
            for (i = 0; i < this.team.getCardList(this.tabIndex).size(); ++i) {
                final ScheduledItem entry = this.team.getCardList(this.tabIndex).get(i);
                // Row top equals body top plus 4% of the panel height, plus i times 1.3 row
                // heights, plus the scroll offset scaled by width over the panel's share of the
                // view height. onTouchDown and onTouchUp repeat this formula, so the three must
                // stay identical.
                final int baseY = (int) (this.y + this.buttonSize + this.headerHeight + this.gap + this.height * 4 / 100 + this.rowHeight * i * 1.3 + this.scroller.getOffset() * this.width / (screen.getViewHeight() * this.sizePercent / 100.0F));
                final int badgeY = (int) this.rowHeight / 2 + baseY - badgeHeight / 2;
                // Rows wholly above the body or below the panel are skipped.
                if (baseY + this.rowHeight > this.y + this.buttonSize + this.headerHeight + this.gap && baseY < this.y + this.height) {
                    // The local user's row uses the highlight variants, a touched row uses the
                    // hover variants, and any other row uses the plain variants.
                    if (entry.getName().equals(this.client.connection.credentials.getUserId())) {
                        HudDraw.drawIconSprite((float) this.listX, (float) baseY + (float) this.rowHeight / 2.0F, this.listWidth, (float) this.rowHeight / 2.0F, (byte) 9, 0);
                        HudDraw.drawIconSprite((float) this.listX, (float) baseY, this.listWidth, (float) this.rowHeight / 2.0F, (byte) 9, 1);
                    } else if (this.hoveredIndex == i) {
                        HudDraw.drawIconSprite((float) this.listX, (float) baseY + (float) this.rowHeight / 2.0F, this.listWidth, (float) this.rowHeight / 2.0F, (byte) 9, 2);
                        HudDraw.drawIconSprite((float) this.listX, (float) baseY, this.listWidth, (float) this.rowHeight / 2.0F, (byte) 9, 3);
                    } else {
                        HudDraw.drawIconSprite((float) this.listX, (float) baseY + (float) this.rowHeight / 2.0F, this.listWidth, (float) this.rowHeight / 2.0F, (byte) 0, 3);
                        HudDraw.drawIconSprite((float) this.listX, (float) baseY, this.listWidth, (float) this.rowHeight / 2.0F, (byte) 0, 4);
                    }

                    final int avatarDisplaySize = this.width * 12 / 100;
                    final int photoX = this.listX + avatarDisplaySize * 55 / 1000;
                    final int photoY = baseY + avatarDisplaySize * 50 / 1000;
                    HudDraw.drawTexture(screen.assets.atlas, photoX, photoY, (float) avatarDisplaySize, (float) avatarDisplaySize, 768, 0, 256, 256);
                    // The badge shows its hover variant only for a touched row that is not the
                    // local user's.
                    if (this.hoveredIndex == i && !entry.getName().equals(this.client.connection.credentials.getUserId())) {
                        HudDraw.drawIconSprite((float) avatarX, (float) badgeY, avatarSize, (float) badgeHeight, (byte) 0, 0);
                    } else {
                        HudDraw.drawIconSprite((float) avatarX, (float) badgeY, avatarSize, (float) badgeHeight, (byte) 0, 2);
                    }

                    // Recruit mode draws a different icon on the badge. Member mode uses the
                    // standard icon and adds a marker after the avatar for whitelisted members.
                    if (this.recruiting) {
                        HudDraw.drawTextureRegion(screen.assets.atlas, avatarX - (float) badgeHeight / 10.0F, (float) badgeY, (float) badgeHeight, (float) badgeHeight, 512, 896, 128, 128, 0.0F, 0.8F);
                    } else {
                        HudDraw.drawTextureRegion(screen.assets.atlas, avatarX - (float) badgeHeight / 10.0F, (float) badgeY, (float) badgeHeight, (float) badgeHeight, 0, 256, 256, 256, 0.0F, 0.8F);
                        if (this.isWhitelisted(entry.getName())) {
                            HudDraw.drawTexture(screen.assets.atlas, this.listX + (float) this.rowHeight, (float) baseY + (float) this.rowHeight * 0.26F, (float) badgeHeight * 0.5F, (float) badgeHeight * 0.5F, 768, 640, 128, 128);
                        }
                    }
                }
            }

            for (i = 0; i < this.team.getCardList(this.tabIndex).size(); ++i) {
                final ScheduledItem entry = this.team.getCardList(this.tabIndex).get(i);
                final int baseY = (int) (this.y + this.buttonSize + this.headerHeight + this.gap + this.height * 4 / 100 + this.rowHeight * i * 1.3 + this.scroller.getOffset() * this.width / (screen.getViewHeight() * this.sizePercent / 100.0F));
                final int badgeY = (int) this.rowHeight / 2 + baseY - badgeHeight / 2;
                if (baseY + this.rowHeight > this.y + this.buttonSize + this.headerHeight + this.gap && baseY < this.y + this.height) {
                    // The local user's row shows the session's own name rather than the card's
                    // label.
                    final String displayName = entry.getName().equals(this.client.connection.credentials.getUserId()) ? this.client.connection.credentials.getName() : entry.getLabel();

                    // Whitelisted rows start their name at 1.3 row heights instead of 1.1, to
                    // clear the marker drawn in the first pass.
                    if (!this.recruiting && this.isWhitelisted(entry.getName())) {
                        final float fontSize = (float) this.rowHeight * 40.0F / 100.0F;
                        final float textX = this.listX + (float) this.rowHeight * 1.3F;
                        final float textY = (float) baseY + (float) this.rowHeight * 0.23F;
                        HudDraw.drawTextAligned(fontSize, textX, textY, this.listWidth, displayName, 8);
                    } else {
                        final float fontSize = (float) this.rowHeight * 40.0F / 100.0F;
                        final float textX = this.listX + (float) this.rowHeight * 1.1F;
                        final float textY = (float) baseY + (float) this.rowHeight * 0.23F;
                        HudDraw.drawTextAligned(fontSize, textX, textY, this.listWidth, displayName, 8);
                    }

                    // Count 3 is labelled leader, 2 co-leader, 1 elder, and any other value
                    // member.
                    String roleText = LanguageManager.translate("rank_member");
                    if (entry.getCount() == 3L) {
                        roleText = LanguageManager.translate("rank_leader");
                    } else if (entry.getCount() == 2L) {
                        roleText = LanguageManager.translate("rank_coleader");
                    } else if (entry.getCount() == 1L) {
                        roleText = LanguageManager.translate("rank_elder");
                    }
                    // The inactive suffix is shown only when the device id equals the team owner,
                    // and only on other members' rows.
                    if (!entry.getName().equals(this.client.connection.credentials.getUserId()) && !entry.isEnabled() && this.team.getOwnerName().equals(screen.game.network.connection.credentials.getDeviceId())) {
                        roleText += " (" + LanguageManager.translate("inactive") + ")";
                    }
                    final float roleFontSize = (float) this.rowHeight * 20.0F / 100.0F;
                    final float roleX = this.listX + (float) this.rowHeight * 1.1F;
                    final float roleY = (float) baseY + (float) this.rowHeight * 0.7F;
                    HudDraw.drawTextAligned(roleFontSize, roleX, roleY, this.listWidth, roleText, 8);

                    final int avatarDisplaySize = this.width * 12 / 100;
                    final int badgeX = this.listX + avatarDisplaySize * 55 / 1000;
                    final int badgeYInner = baseY + avatarDisplaySize * 50 / 1000;
                    // Rank text rules: -1 becomes "0", values above 10 get an "x" prefix, and
                    // values of 1000 or more use the smallest font. So 5 reads "5" at 0.3, 40
                    // reads "x40" at 0.26, and 1500 reads "x1500" at 0.22.
                    String rankText = "" + entry.getLimit();
                    if (entry.getLimit() == -1L) {
                        rankText = "0";
                    }
                    if (entry.getLimit() > 10L) {
                        rankText = "x" + entry.getLimit();
                    }
                    if (entry.getLimit() >= 1000L) {
                        final float fs = (float) avatarDisplaySize * 0.22F;
                        final float r = 0.1F, g = 0.1F, b = 0.1F;
                        HudDraw.drawTextColored(fs, badgeX, badgeYInner + (float) avatarDisplaySize * 0.47F, (float) avatarDisplaySize, rankText, 1, r, g, b);
                    } else if (entry.getLimit() > 10L) {
                        final float fs = (float) avatarDisplaySize * 0.26F;
                        final float r2 = 0.1F, g2 = 0.1F, b2 = 0.1F;
                        HudDraw.drawTextColored(fs, badgeX, badgeYInner + (float) avatarDisplaySize * 0.47F, (float) avatarDisplaySize, rankText, 1, r2, g2, b2);
                    } else {
                        final float fs = (float) avatarDisplaySize * 0.3F;
                        final float r3 = 0.1F, g3 = 0.1F, b3 = 0.1F;
                        HudDraw.drawTextColored(fs, badgeX, badgeYInner + (float) avatarDisplaySize * 0.45F, (float) avatarDisplaySize, rankText, 1, r3, g3, b3);
                    }

                    String scoreText;
                    float rightFs, rightX, rightY, rightW;
                    // The right column shows lastCount in full during recruit mode and extra in
                    // compact form otherwise, with the same geometry in both modes.
                    if (this.recruiting) {
                        rightFs = (float) this.rowHeight * 27.0F / 100.0F;
                        rightX = avatarX;
                        rightY = badgeY + badgeHeight * 0.3F;
                        rightW = avatarSize * 0.9F;
                        scoreText = FormatUtil.formatLong(entry.getLastCount());
                    } else {
                        rightFs = (float) this.rowHeight * 27.0F / 100.0F;
                        rightX = avatarX;
                        rightY = badgeY + badgeHeight * 0.3F;
                        rightW = avatarSize * 0.9F;
                        scoreText = FormatUtil.formatCompact(entry.getExtra());
                    }
                    HudDraw.drawTextAligned(rightFs, rightX, rightY, rightW, scoreText, 16);
                }
            }

            // The alpha is restored before the loading text and shadow so they are not faded.
            fadePaint.alpha = previousAlpha;
            canvas.setPaint(fadePaint);

            // Recruit mode shows "loading" until a reply fills the list.
            if (this.team.cards.size() == 0 && this.recruiting) {
                HudDraw.drawTextColored(this.width * 6 / 100.0F, this.x, this.y + this.width * 0.6F, this.width, LanguageManager.translate("loading"), 1, 1.0F, 1.0F, 1.0F);
            }

            // Example: 10 rows of 52.0 on a 600-tall panel give 10*67.6 + 24 = 700. The multiplier
            // is 1.3 held as a float, so it matches the row pitch used above.
            this.listHeight = (int) (this.team.getCardList(this.tabIndex).size() * (this.rowHeight * 1.2999999523162842)) + this.height * 4 / 100;
            HudDraw.flush();
            // A thin shadow at the body top covers rows that scroll under the header.
            HudDraw.drawTexture(screen.assets.shadowTexture, this.x, this.y + this.buttonSize + this.headerHeight + this.gap, this.width, this.width / 40.0F, 0, 0, 128, 32);
            // Called on every frame, so stale data is re-requested without an explicit refresh.
            this.requestIfStale();
        }
    }

    @Override
    public void onTouchDown(final int x, final int y) {
        super.onTouchDown(x, y);
        this.actionButton.tryPress(x, y);
        // A scroll drag starts only for touches inside the panel that land in the body, below the
        // header and bar.
        if (!this.touchedOutside && y >= this.y + this.buttonSize + this.headerHeight + this.gap) {
            this.scroller.beginDrag(y);
        }
        this.cycleButton.tryPress(x, y);
        this.joinButton.tryPress(x, y);

        // Hit-tests every visible row with the same position formula as draw. Rows are 1.3 row
        // heights apart, so at most one row matches a touch.
        for (int i = 0; i < this.team.getCardList(this.tabIndex).size(); ++i) {
            final int rowY = (int) (this.y + this.buttonSize + this.headerHeight + this.gap + this.height * 4 / 100 + this.rowHeight * i * 1.3 + this.scroller.getOffset() * this.width / (this.game.getViewHeight() * this.sizePercent / 100.0F));
            if (y > this.y + this.buttonSize + this.headerHeight + this.gap && y < this.y + this.height
                    && x >= this.listX && x <= this.listX + this.listWidth && y >= rowY && y <= rowY + this.rowHeight) {
                this.hoveredIndex = i;
            }
        }
        // Presses on the manage button register only for a leader, matching where it is drawn.
        if (this.isLocalLeader()) {
            this.manageButton.tryPress(x, y);
        }
    }

    @Override
    public void onTouchMove(final int x, final int y) {
        super.onTouchMove(x, y);
        this.scroller.trackDrag(y);
        // A drag longer than a twentieth of the width cancels the hover so scrolling does not open
        // a profile; at width 400 that is 20 px.
        if (this.scroller.distance > this.width / 20) {
            this.hoveredIndex = -1;
        }
    }

    @Override
    public synchronized void onTouchUp(final int x, final int y) {
        super.onTouchUp(x, y);
        this.scroller.endDrag();

        // The sort button works only in member mode and only while canCycle holds, the same
        // condition under which it is drawn.
        if (this.cycleButton.tryRelease(x, y) && !this.recruiting && this.canCycle()) {
            this.nextTab();
        }

        // With no device id, a permitted join sets loading and sends the snapshot and the join
        // entry. With a device id, the press opens the leave-team popup instead.
        if (this.joinButton.tryRelease(x, y) && !this.recruiting && !this.loading && this.canAct()) {
            if (!this.client.connection.credentials.hasDeviceId()) {
                if (this.canRequestJoin()) {
                    this.loading = true;
                    this.client.connection.packetLog.logSnapshot(this.game);
                    this.client.connection.packetLog.logRecordEntry(this.team, this.game.game.player);
                }
            } else {
                this.game.game.hudSystem.popup.showLeaveTeam();
            }
        }

        // A profile opens only when the release lands on the same row that the touch-down
        // selected.
        for (int i = 0; i < this.team.getCardList(this.tabIndex).size(); ++i) {
            final int rowY = (int) (this.y + this.buttonSize + this.headerHeight + this.gap + this.height * 4 / 100.0F + this.rowHeight * i * 1.3 + this.scroller.getOffset() * this.width / (this.game.getViewHeight() * this.sizePercent / 100.0F));
            if (x >= this.listX && x <= this.listX + this.listWidth && y >= rowY && y <= rowY + this.rowHeight && this.hoveredIndex == i) {
                this.game.game.hudSystem.playerProfile.showTeamPlayer(this.team, this.team.getCardList(this.tabIndex).get(this.hoveredIndex));
                // Releasing on one's own row also sends the device and user id pair, at most once
                // every 5 seconds, tracked by the network's lastActivityTime.
                if (this.team.getCardList(this.tabIndex).get(this.hoveredIndex).getName().equals(this.game.game.network.connection.credentials.getUserId()) && System.currentTimeMillis() - this.game.game.network.lastActivityTime > 5000L) {
                    this.game.game.network.lastActivityTime = System.currentTimeMillis();
                    this.client.connection.packetLog.logPairBoth(this.client.connection.credentials.getDeviceId(), this.client.connection.credentials.getUserId());
                }
                // A stale entry asks for an update keyed "owner:member".
                if (this.team.getCardList(this.tabIndex).get(this.hoveredIndex).isStale()) {
                    this.client.connection.packetLog.logUpdate(this.team.getOwnerName() + ":" + this.team.getCardList(this.tabIndex).get(this.hoveredIndex).getName());
                }
            }
        }

        // Below level 8 the action button shows an attention popup with 8. Otherwise it refreshes
        // the team leagues with computeScore.
        if (this.actionButton.tryRelease(x, y) && !this.recruiting) {
            if (this.game.game.player.playerLevel.get() < 8L) {
                this.game.game.hudSystem.infoPopup.showAttention(8L);
            } else {
                this.game.game.hudSystem.teamLeagues.refresh(this.computeScore());
            }
        }

        // isLocalLeader is checked first, so tryRelease is not called on the manage button for
        // non-leaders.
        if (this.isLocalLeader() && !this.recruiting && this.manageButton.tryRelease(x, y)) {
            this.game.game.hudSystem.teamOptions.setTeam(this.team);
        }

        // The hover is cleared after every release, so a later touch must select a row again.
        this.hoveredIndex = -1;
    }

    @Override
    public synchronized void advanceProgress(final long n) {
        super.advanceProgress(n);
        // The content height includes a third of a button of padding, and the viewport is the body
        // height. Both come from the last draw.
        this.scroller.updateScaled(this.listHeight + this.buttonSize / 3, this.height - this.buttonSize - this.headerHeight - this.gap, this);
    }

    /**
     * Needs a prior open to have set client and team. loading stays set until close.
     */
    public void startLoading() {
        this.loading = true;
        this.client.connection.packetLog.logMessage(this.team.getOwnerName());
    }
}
