/*
 * Shows one player's profile card, either on its own through showPlayer or as a team member
 * through showTeamPlayer; those methods set the player, team and mode flags that draw and the
 * touch handlers read on each frame. draw lays out three panels with the name, stats and action
 * buttons, and it recomputes button bounds every frame, so onTouchDown and onTouchUp hit-test the
 * latest positions. Kick, demote and promote first open a confirmation popup. After that,
 * sendAction or requestPromote marks a request as pending, and onKickResult or onPromoteResult
 * clears the flag and either shows a cooldown or applies the rank change locally before closing.
 */
package app.team;

import app.game.PlayerCard;
import app.game.ScheduledItem;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import graphics.Paint;
import fontrender.Canvas;
import fontrender.TextBounds;

public class PlayerProfileDialog extends GameWidget {
    /**
     * Set by sendAction and cleared by onKickResult. While it is set, the kick button shows the
     * loading label, and taps on kick or promote open no popup.
     */
    private boolean actionPending;
    /**
     * Plays the same role as actionPending, but for promotion: requestPromote sets it and
     * onPromoteResult clears it.
     */
    private boolean promotePending;
    public ScheduledItem player;
    public PlayerCard team;
    /**
     * True when the dialog is opened through showPlayer, where team is null. canKick and
     * canPromote return false in this mode before they touch team.
     */
    private boolean soloMode;
    /**
     * Set only through setNotInTeam and reset by both show methods. It hides the info and invite
     * buttons, shows the not-in-team notice, and makes onTouchDown ignore every button.
     */
    private boolean notInTeam;
    private final GameScreen context;
    private final PressableArea profileButton;
    private final PressableArea badgeButton;
    private final PressableArea infoButton;
    private final PressableArea kickButton;
    private final PressableArea promoteButton;
    private final PressableArea inviteButton;

    public PlayerProfileDialog(GameScreen context) {
        super("playerProfile", 52, 65,true);
        this.context = context;
        this.profileButton = new PressableArea();
        this.badgeButton = new PressableArea();
        this.infoButton = new PressableArea();
        this.kickButton = new PressableArea();
        this.promoteButton = new PressableArea();
        this.inviteButton = new PressableArea();
    }

    // Only a higher-ranked member of the local player's own team may kick or demote
    private boolean canKick() {
        if(this.soloMode)
            return false;
        if(player.getName().equals(context.game.network.connection.credentials.getUserId()))
            return false;
        if(!context.game.network.connection.credentials.getDeviceId().equals(team.getOwnerName()))
            return false;
        // The local player must appear in this team's cards. A null lookup denies the action.
        ScheduledItem teamMember = this.team.findCard(context.game.network.connection.credentials.getUserId());
        if(teamMember == null)
            return false;
        // Ranks are compared through getCount, and the comparison is strict: local rank 2 against
        // target rank 1 allows the action, while two rank-2 members cannot act on each other.
        return teamMember.getCount() > player.getCount();
    }

    /**
     * Applies the same self, ownership and membership checks as canKick. Beyond those, rank 3 may
     * promote any other member, while rank 2 may promote only members below 2: local 2 with target
     * 1 gives true, and target 2 gives false.
     */
    private boolean canPromote() {
        if(this.soloMode)
            return false;
        if(player.getName().equals(this.context.game.network.connection.credentials.getUserId()))
            return false;
        if(!this.context.game.network.connection.credentials.getDeviceId().equals(this.team.getOwnerName()))
            return false;
        ScheduledItem teamMember = this.team.findCard(this.context.game.network.connection.credentials.getUserId());
        if(teamMember == null)
            return false;
        return teamMember.getCount() == 3 || teamMember.getCount() == 2 && player.getCount() < 2;
    }

    public void setNotInTeam() {
        this.notInTeam = true;
    }

    @Override
    public void draw(GameScreen context, Canvas canvas) {
        // Nothing is drawn until showPlayer or showTeamPlayer has supplied a player.
        if(player == null)
            return;

        // Two square panels of rectSize sit side by side, and a wide panel spans both below them.
        // With width 500: rectSize is 200 and rectWidth is 155, xLeft is x+38 and xRight is x+262.
        // That leaves a 24-pixel gap centred on the middle, and the lower panel is 424 wide.
        int rectSize = 40*width/100;
        int rectWidth = 31*width/100;
        int xLeft = x+width/2-rectSize*106/100;
        int xRight = x+width/2+rectSize*6/100;
        int y1 = y+buttonSize+width*32/100;
        int y2 = y+buttonSize+width*32/100+rectSize+width*10/100;

        HudDraw.drawIconSprite(xLeft,y1,rectSize,rectWidth, (byte) 0,2);
        HudDraw.drawIconSprite(xRight,y1,rectSize,rectWidth, (byte) 0,2);
        HudDraw.drawIconSprite(xLeft,y2,xRight-xLeft+rectSize,0.8f*rectWidth, (byte) 0,2);

        HudDraw.drawTextureRegion(context.assets.mainAtlas, xLeft+(rectSize-rectWidth)/2.0f,y1-rectWidth/100f, rectWidth,rectWidth,768,0, 256, 256,0, 0.75f);

        // Limits of 10 or more get a tappable info button on the left panel, and onTouchDown and
        // onTouchUp reuse its bounds.
        if(player.getLimit() >= 10 && !notInTeam) {
            infoButton.width = width*0.1f;
            infoButton.height = width*0.1f;
            infoButton.x = xLeft+rectSize*0.705f;
            infoButton.y = y1+rectWidth*0.055f;
            HudDraw.drawCard(infoButton);
        }

        HudDraw.drawTextureRegion(context.assets.mainAtlas, xRight+(rectSize-rectWidth*0.36f)/2.0f,y1+rectWidth*0.13f, rectWidth*0.4f,rectWidth*0.4f,512,0, 256, 256,0, 1.0f);

        float dy = 0.02f;
        // Names show at most their first eight characters, uppercased, with a leading #.
        if(player.getName().length() < 8) {
            HudDraw.drawTextColored(width*32/1000f,x+width*2/100f,y+buttonSize+width*dy, width,"#"+player.getName().toUpperCase(),8,0.4f,0.4f,0.4f);
        } else {
            HudDraw.drawTextColored(width*32/1000f,x+width*2/100f,y+buttonSize+width*dy, width,"#"+player.getName().substring(0,8).toUpperCase(),8,0.4f,0.4f,0.4f);
        }

        // On the local player's own profile, the credential name replaces the label and two extra
        // buttons appear. One starts name entry and sits just right of the centred name, using
        // half the measured text width. The other toggles online status and is centred in the
        // title square.
        if(player.getName().equals(context.game.network.connection.credentials.getUserId())) {
            TextBounds textBounds = HudDraw.drawTextColored(width*0.075f, x, y+buttonSize+width*0.060f, width, context.game.network.connection.credentials.getName(), 1, 0.1f, 0.1f, 0.1f);
            profileButton.width = width*0.1f;
            profileButton.height = width*0.1f;
            profileButton.x = x+width*0.53f+(int) (textBounds.width/2);
            profileButton.y = y+buttonSize+width*0.037f;

            HudDraw.drawTextureStretched(context.assets.mainAtlas, profileButton.x,profileButton.y,profileButton.width,profileButton.height,256,896,128,128,profileButton.updateScale());

            badgeButton.width = buttonSize*0.8f;
            badgeButton.height = buttonSize*0.8f;
            badgeButton.x = x+(buttonSize-badgeButton.width)/2.0f;
            badgeButton.y = y+(buttonSize-badgeButton.height)/2.0f;

            HudDraw.drawTextureStretched(context.assets.extraAtlas, badgeButton.x,badgeButton.y,badgeButton.width,badgeButton.height,512,768,256,256,badgeButton.updateScale());

        } else {
            HudDraw.drawTextColored(width*0.075f, x, y+buttonSize+width*0.060f, width, player.getLabel(), 1, 0.1f, 0.1f, 0.1f);
        }

        if(notInTeam) {
            HudDraw.drawTextColored(width*0.04f, x, y+buttonSize+width*0.175f, width, LanguageManager.translate("playerNotInTeam"), 1, 0.1f, 0.1f, 0.1f);
        }

        // When promote is also available, kick moves to the left slot at 0.29 of the width so the
        // two buttons sit side by side. Otherwise kick takes the right slot that promote and
        // invite also use.
        if(canKick()) {
            kickButton.x = x+width*(canPromote()?0.29f:0.62f);
            kickButton.width = width*0.3f;
            kickButton.height = buttonSize*0.76f;
            kickButton.y = y+buttonSize+width*0.19f;
            HudDraw.drawFrame(kickButton);
        }
        if(canPromote()) {
            promoteButton.x = x+width*0.62f;
            promoteButton.width = width*0.3f;
            promoteButton.height = buttonSize*0.76f;
            promoteButton.y = y+buttonSize+width*0.19f;
            HudDraw.drawCard(promoteButton);
        }
        // Invite shows only in solo mode, and tapping it opens the team panel in onTouchUp.
        if(soloMode && !notInTeam) {
            inviteButton.x = x+width*0.62f;
            inviteButton.width = width*0.3f;
            inviteButton.height = buttonSize*0.76f;
            inviteButton.y = y+buttonSize+width*0.19f;

            HudDraw.drawCard(inviteButton);
            HudDraw.drawTextColored(width*0.046f,inviteButton.x,inviteButton.y+inviteButton.height*0.32f,inviteButton.width, LanguageManager.translate("team"),1,1,1,1);
        }

        if(canKick()) {
            // Rank-0 members are kicked and higher ranks are demoted. The label is replaced while
            // a request is pending.
            String action = LanguageManager.translate(player.getCount()==0?"kick":"demote");
            if(actionPending)
                action = LanguageManager.translate("loading");
            HudDraw.drawTextColored(width*0.046f,kickButton.x,kickButton.y+kickButton.height*0.32f,kickButton.width, action ,1,1,1,1);
        }

        if(canPromote()) {
            String action = LanguageManager.translate(promotePending?"loading":"promote");
            HudDraw.drawTextColored(width*0.046f,promoteButton.x,promoteButton.y+promoteButton.height*0.32f,promoteButton.width, action ,1,1,1,1);
        }

        HudDraw.drawTextColored(width*55/1000f, x, y+buttonSize+width*0.730f, width, LanguageManager.translate("mergedBarrels")+":", 1, 0.1f, 0.1f, 0.1f);

        // For the language in russianCode, the labels use a smaller font and a slightly lower
        // baseline.
        if(LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
            HudDraw.drawTextColored(width*45/1000f, xLeft, y2+rectWidth*0.140f, rectSize, LanguageManager.translate("thisWeek")+":", 1,0.7f,0.7f,0.7f);
            HudDraw.drawTextColored(width*45/1000f, xRight, y2+rectWidth*0.140f, rectSize, LanguageManager.translate("total")+":", 1,0.7f,0.7f,0.7f);
        } else {
            HudDraw.drawTextColored(width*50/1000f, xLeft, y2+rectWidth*0.13f, rectSize, LanguageManager.translate("thisWeek")+":", 1,0.7f,0.7f,0.7f);
            HudDraw.drawTextColored(width*50/1000f, xRight, y2+rectWidth*0.13f, rectSize, LanguageManager.translate("total")+":", 1,0.7f,0.7f,0.7f);
        }
        // Stats fade in. The elapsed value is capped at 80 and scales the paint's alpha, so an
        // elapsed of 40 draws at half the original alpha and 80 or more draws at full alpha. The
        // original alpha is restored after the stats are drawn.
        long el = Math.min(80,player.getElapsed());
        Paint paint = canvas.getPaint();
        float origYOffset = paint.alpha;
        float m = el/80.0f;
        paint.alpha = m*origYOffset;
        canvas.setPaint(paint);

        if(player.isLoaded()) {
            // Larger intervals get smaller fonts so the formatted number fits the panel. Values
            // from 10,000,000 up to just below 100,000,000 fall into the final else branch.
            if(player.getInterval()>=1000000000000L) {
                HudDraw.drawText(width*42/1000f, xRight, y1+rectWidth*0.71f, rectSize,FormatUtil.formatLong(player.getInterval()));
            } else if(player.getInterval()>=100000000000L) {
                HudDraw.drawText(width*45/1000f, xRight, y1+rectWidth*0.70f, rectSize,FormatUtil.formatLong(player.getInterval()));
            } else if(player.getInterval()>=100000000L) {
                HudDraw.drawText(width*48/1000f, xRight, y1+rectWidth*0.69f, rectSize,FormatUtil.formatLong(player.getInterval()));
            } else if(player.getInterval()<10000000L) {
                HudDraw.drawText(width*65/1000f, xRight, y1+rectWidth*0.67f, rectSize,FormatUtil.formatLong(player.getInterval()));
            } else {
                HudDraw.drawText(width*55/1000f, xRight, y1+rectWidth*0.69f, rectSize,FormatUtil.formatLong(player.getInterval()));
            }

            // Both the weekly and total values take their size from getNextTime alone, so the two
            // lower numbers always match in size.
            if(player.getNextTime()>=10000000) {
                HudDraw.drawText(width*52/1000f, xLeft, y2+rectWidth*0.49f, rectSize,FormatUtil.formatLong(player.getExtra()));
                HudDraw.drawText(width*52/1000f, xRight, y2+rectWidth*0.49f, rectSize,FormatUtil.formatLong(player.getNextTime()));
            } else {
                HudDraw.drawText(width*65/1000f, xLeft, y2+rectWidth*0.47f, rectSize,FormatUtil.formatLong(player.getExtra()));
                HudDraw.drawText(width*65/1000f, xRight, y2+rectWidth*0.47f, rectSize,FormatUtil.formatLong(player.getNextTime()));
            }
        }

        paint.alpha = origYOffset;
        canvas.setPaint(paint);

        if(player.getLimit() >= 10)
            HudDraw.drawTextColored(5*infoButton.height/10.0f,infoButton.x,infoButton.y+3*infoButton.height/10.0f,infoButton.width,"i",1,1,1,1);

        // Limit text is plain up to 10 and prefixed with x above 10: 7 draws "7", 10 draws "10",
        // and 25 draws "x25". Values of 1000 or more get the smallest font.
        if(player.getLimit()>=0) {
            String text = ""+ player.getLimit();
            if(player.getLimit()>10)
                text = "x"+ player.getLimit();

            if(player.getLimit()>=1000) {
                HudDraw.drawTextColored(rectWidth*0.15f,xLeft+(rectSize-rectWidth)/2.0f,y1+rectWidth*0.47f,rectWidth,text,1, 0.1f, 0.1f, 0.1f);
            } else if(player.getLimit()>10) {
                HudDraw.drawTextColored(rectWidth*0.18f,xLeft+(rectSize-rectWidth)/2.0f,y1+rectWidth*0.46f,rectWidth,text,1, 0.1f, 0.1f, 0.1f);
            } else {
                HudDraw.drawTextColored(rectWidth * 0.28f, xLeft + (rectSize - rectWidth) / 2.0f, y1 + rectWidth * 0.43f, rectWidth * (player.getLimit() == 10 ? 0.97f : 0.98f),
                        text, 1, 0.1f, 0.1f, 0.1f);
            }
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x,y);
        // With notInTeam set, no button can be pressed, although the base handler still runs.
        if(this.notInTeam)
            return;
        profileButton.tryPress(x, y);
        badgeButton.tryPress(x, y);
        // Kick and promote can be pressed only when the same permission checks that draw uses
        // pass.
        if(canKick())
            kickButton.tryPress(x, y);
        if(canPromote())
            promoteButton.tryPress(x, y);
        if(soloMode && team!=null)
            inviteButton.tryPress(x, y);
        if(player.getLimit() >= 10)
            infoButton.tryPress(x,y);
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x,y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x,y);
        // Each tryRelease completes a press started in onTouchDown. The pending checks below stop
        // a second popup while a kick or promote request is outstanding.
        if(profileButton.tryRelease(x, y))
            this.context.game.hudSystem.nameEntry.beginNameEntry();
        if(badgeButton.tryRelease(x, y))
            this.context.game.hudSystem.onlineStatusToggle.activate();
        if(kickButton.tryRelease(x, y) && !actionPending && !promotePending) {
            if(player.getCount() == 0) {
                // For a rank-0 target, a rank-3 local player gets ban options and everyone else
                // gets plain kick options. Demotion always uses the kick options with the demote
                // text.
                long myCount = this.team.findCard(this.context.game.network.connection.credentials.getUserId()).getCount();
                TeamPopup dm = context.game.hudSystem.popup;
                if(myCount == 3) dm.showBanOptions(LanguageManager.translate("kick")+"?", LanguageManager.translate("kickPlayer").replace("<name>", player.getLabel()), "");
                else dm.showKickOptions(LanguageManager.translate("kick")+"?", LanguageManager.translate("kickPlayer").replace("<name>", player.getLabel()), "");
            } else context.game.hudSystem.popup.showKickOptions(LanguageManager.translate("demote")+"?", LanguageManager.translate("demotePlayer").replace("<name>", player.getLabel()), "");
        }
        if(promoteButton.tryRelease(x, y) && !actionPending && !promotePending) {
            // Promoting a rank-2 member to 3 shows a warning popup, because onPromoteResult then
            // drops the local player to rank 2.
            if(player.getCount() == 2)
                context.game.hudSystem.popup.showDetails(LanguageManager.translate("attention")+"!", LanguageManager.translate("promotePlayer").replace("<name>", player.getLabel()), LanguageManager.translate("promoteAttention"));
            else context.game.hudSystem.popup.showDetails(LanguageManager.translate("promote")+"?", LanguageManager.translate("promotePlayer").replace("<name>", player.getLabel()), "");
        }
        if(inviteButton.tryRelease(x, y)) {
            // Opens the team panel for this team, then closes this dialog.
            this.context.game.hudSystem.teamPanel.openAsMember(this.context.game.network, this.team, true);
            deactivate();
        }
        if(infoButton.tryRelease(x, y))
            this.context.game.hudSystem.starsDialog.setStarCounts(player.getValues());
    }

    /**
     * Marks the kick or demote as pending until onKickResult arrives, and logs the action for this
     * player through the connection's packet log.
     */
    public void sendAction(int action) {
        this.actionPending = true;
        this.context.game.network.connection.packetLog.logLevel(player, action);
    }

    /**
     * In solo mode the team is cleared, so kick and promote are never offered.
     */
    public void showPlayer(ScheduledItem player) {
        activate();
        this.player = player;
        this.team = null;
        this.soloMode = true;
        this.notInTeam = false;
    }

    public void showTeamPlayer(PlayerCard team, ScheduledItem player) {
        activate();
        this.team = team;
        this.player = player;
        this.soloMode = false;
        this.notInTeam = false;
    }

    /**
     * A reply starting with AI carries a remaining cooldown after the first colon; for example,
     * AI:120 passes 120 to formatDuration, and the dialog stays open. Any other reply counts as
     * success: a rank-0 player is removed from the team, a higher rank drops by one, and the
     * dialog closes.
     */
    public void onKickResult(String data) {
        actionPending = false;
        if (data.startsWith("AI")) {
            long timeLeft = Long.parseLong(data.split(":")[1]);
            context.game.hudSystem.popup.showChoice(LanguageManager.translate("cooldownText1"), LanguageManager.translate("cooldownText2"), FormatUtil.formatDuration(timeLeft));
        } else {
            if (player.getCount() == 0) {team.removeCard(player.getName());}
            else player.setCount(player.getCount() - 1);
            deactivate();
        }
    }
    public void onPromoteResult(String data) {
        promotePending = false;
        if (data.startsWith("AI")) {
            long timeLeft = Long.parseLong(data.split(":")[1]);
            context.game.hudSystem.popup.showChoice(LanguageManager.translate("cooldownText1"), LanguageManager.translate("cooldownText2"), FormatUtil.formatDuration(timeLeft));
        } else {
            // On success the target rises one rank. Reaching 3 hands over the top rank, so the
            // local player's card drops to 2.
            player.setCount(player.getCount() + 1);
            if (player.getCount() == 3) {team.findCard(context.game.network.connection.credentials.getUserId()).setCount(2);}
            deactivate();
        }
    }

    /**
     * Marks promotion as pending until onPromoteResult arrives, and sends the request for this
     * player.
     */
    public void requestPromote() {
        promotePending = true;
        context.game.network.connection.packetLog.logGroup(player);
    }
}
