/*
 * Lists teams as PlayerCard rows parsed from a semicolon-separated string, under a search field
 * and a refresh button and above a create bar. teams is null while loading, and the first draw in
 * that state sends one request with a single-space name, guarded by requested. setTeamList fills
 * teams when the reply arrives. Buttons and cards take their geometry from draw, which the touch
 * handlers then test, and a drag past a threshold releases every card so it does not count as a
 * tap.
 */
package app.challenge;

import app.core.Gdx;
import app.game.PlayerCard;
import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.net.SyncSession;
import app.team.NameEntryScreen;
import fontrender.Canvas;

import static app.hud.HudDraw.*;

/**
 * Screen displaying available teams with search and create actions.
 */
public class TeamListScreen extends TeamBarPanel {
    /**
     * Search text shown in the search field and sent when the refresh button is released.
     */
    public String teamName = "";
    public String lastTeamName = "";
    /**
     * Set when a request is sent; only a non-empty list reply clears it.
     */
    public boolean requested = false;
    /**
     * Null while loading, and empty when no team was found.
     */
    public PlayerCard[] teams;
    private final PressableArea createButton = new PressableArea();
    private final PressableArea searchButton = new PressableArea();
    private final PressableArea nameButton = new PressableArea();
    private final ScrollPhysics scroller = new ScrollPhysics();
    /**
     * Time the last search was sent, for the five-second limit.
     */
    private long lastClickTime;
    private int contentHeight;

    public TeamListScreen(GameScreen context, SyncSession session) {
        super(context, session);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (teams == null) {
            HudDraw.drawText(context.getViewHeight() * .03f, originX, context.getViewHeight() * .46f, viewWidth, LanguageManager.translate("loading"));
            if (!requested) {
                requested = true;
                session.connection.packetLog.logWithName(context.game.player, " ");
            }
        } else if (teams.length == 0) {
            HudDraw.drawText(context.getViewHeight() * 30 / 1000f, originX, context.getViewHeight() * .46f, viewWidth, LanguageManager.translate("noTeamFound"));
        } else {
            drawRectangle(originX, context.getViewHeight() * 17 / 100f - viewHeight + scrollY, viewWidth, Gdx.graphics.getHeight());
            // Cards are 70% of viewWidth wide and 20% of it high, centered; a viewWidth of 1000
            // gives 700 by 200 at originX + 150, stepped 1.2 heights apart, which leaves gaps of
            // 40.
            int width = viewWidth * 70 / 100;
            int height = viewWidth * 20 / 100;
            int originX2 = originX + (viewWidth - width) / 2;
            int index = 0;
            // All cards draw first, then all progress overlays, then one flush; null entries still
            // take their slot.
            for (PlayerCard match : this.teams) {
                float originY = context.getViewHeight() * .19f + height * index * 1.2f + scroller.getOffset() - viewHeight;
                if (match != null) {
                    match.draw(context, originX2, originY, width, height, rowHeight);
                }
                index++;
            }
            index = 0;
            for (PlayerCard card : this.teams) {
                float originY = context.getViewHeight() * .19f + height * index * 1.2f + scroller.getOffset() - viewHeight;
                if (card != null) {
                    card.drawProgress(context, originX2, originY, width, height, rowHeight);
                }
                index++;
            }
            flush();
            // Five cards 200 high give 5 × 200 × 1.2 = 1200.
            contentHeight = (int) (teams.length * height * 1.2f);
        }
        // The search field is 66% wide and the name button is a square 14% wide, both on one row
        // at 9% of the view height.
        searchButton.width = viewWidth * .66f;
        searchButton.height = viewWidth * .14f;
        searchButton.x = originX + viewWidth * .09f;
        searchButton.y = context.getViewHeight() * .09f - viewHeight;
        nameButton.width = viewWidth * .14f;
        nameButton.height = viewWidth * .14f;
        nameButton.x = originX + viewWidth * .78f;
        nameButton.y = searchButton.y;

        drawTextureStretched(context.assets.buttonSheet, searchButton.x, searchButton.y, searchButton.width, searchButton.height, 0, 896, 128, 128, 1f);
        drawTextureStretched(context.assets.buttonSheet, nameButton.x, nameButton.y, nameButton.width, nameButton.height, 128, 896, 128, 128, nameButton.updateScale());
        createButton.width = viewWidth;
        createButton.height = rowHeight;
        createButton.x = originX;
        createButton.y = Gdx.graphics.getHeight() - rowHeight - viewHeight - scrollY;
        drawCardFlagged(createButton, session.started);
        drawTexture(context.assets.hudSheet, originX, Gdx.graphics.getHeight() - rowHeight - (rowHeight / 6f) - viewHeight - scrollY, viewWidth, rowHeight / 6f, 0, 32, 128, 32);
        drawText(context.getViewHeight() * 30 / 1000f, createButton.x, createButton.y + createButton.height * 35f / 100f, createButton.width, LanguageManager.translate("createTeam"));
        drawTextAligned(viewWidth * .057f, searchButton.x + .22f * searchButton.height, searchButton.y + searchButton.height * .35f, viewWidth, teamName, 8);
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
        createButton.tryPress(x, y);
        searchButton.tryPress(x, y);
        nameButton.tryPress(x, y);
        if (teams != null) {
            for (PlayerCard card : teams) {
                // Cards take presses only inside the list band, below 17% of the view height and
                // above the create bar.
                if (y >= context.getViewHeight() * 17 / 100 - viewHeight && hudStyle + y < Gdx.graphics.getHeight() - rowHeight - viewHeight) {
                    card.onPress(x, y);
                }
            }
        }
        // Drags start only right of originX, below two and a half rows and above the create bar.
        if (x > originX && hudStyle + y < Gdx.graphics.getHeight() - rowHeight - viewHeight && y > rowHeight * 5 / 2 - viewHeight) {
            scroller.beginDrag(y);
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        try {
            // A drag of a twentieth of the view height or more releases all cards at -1, -1, so
            // the scroll does not act as a tap; exceptions are printed.
            if (teams != null && scroller.distance >= context.getViewHeight() / 20) {
                for (PlayerCard card : teams) {
                    card.onRelease(context, -1, -1, false);
                }
            }
            scroller.trackDrag(y);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);
        // Create acts only while the session has not started. Below level 20 it shows the
        // "unlocked at 20" notice, otherwise the team name panel with a 20-character limit.
        if (createButton.tryRelease(x, y) && !session.started) {
            if (context.game.player.production.getLevel() < 20L) {
                context.game.hudSystem.infoPopup.showAttention(20L);
            } else {
                context.game.hudSystem.teamNameEntry.startCreate(20);
            }
        }
        if (searchButton.tryRelease(x, y)) {
            // Opens text entry for a team name of up to 20 characters in team-name mode.
            context.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("searchForTeam"), LanguageManager.translate("teamName") + ":", 20, NameEntryScreen.MODE_TEAM_NAME);
        }
        if (nameButton.tryRelease(x, y)) {
            // Repeats of the same name are limited to one per 5000 ms; a changed name is sent at
            // once.
            if (System.currentTimeMillis() - lastClickTime > 5000 || !teamName.equals(lastTeamName)) {
                lastClickTime = System.currentTimeMillis();
                // Clears the list held by the network team bar and marks it requested, so it shows
                // loading until the reply.
                TeamListScreen teamList = context.game.network.teamBar.teamListScreen;
                teamList.requested = true;
                teamList.teams = null;
                // An empty name is sent as one space, the same as the first request from draw.
                if (teamName.equals("")) {
                    teamName = " ";
                }
                lastTeamName = teamName;
                context.game.network.connection.packetLog.logWithName(context.game.player, lastTeamName);
            }
        }
        if (teams != null) {
            for (PlayerCard card : teams) {
                if (card != null) {
                    card.onRelease(context, x, y, false);
                }
            }
        }
        scroller.endDrag();
    }

    public void setTeamList(String data) {
        // The "AC", "EE" and empty replies all yield an empty list, and requested stays set for
        // them.
        if (data.equals("AC") || data.equals("EE") || data.equals("")) {
            this.teams = new PlayerCard[0];
        } else {
            // String.split drops trailing empty fields, so "a;b;" yields two cards.
            String[] rows = data.split(";");
            teams = new PlayerCard[rows.length];
            for (int index = 0; index < rows.length; index++) {
                teams[index] = new PlayerCard(rows[index]);
            }
            requested = false;
        }
    }

    public void updateScrollBounds() {
        // Visible height: 82% of the screen, less one row, plus one and half of viewHeight, less
        // hudStyle.
        scroller.update(contentHeight, Gdx.graphics.getHeight() * 82 / 100 - rowHeight + 1 + viewHeight / 2 - hudStyle);
    }
}
