/*
 * Draws and handles input for the team tab. Each call to draw picks one of three views: a locked
 * view when the player's production level is below GameWorld.teamUnlockLevel, a notice when
 * outdated is set, and otherwise the board with its header, info strip and two buttons. The three
 * touch handlers apply the same level and outdated test and return early, so the locked and notice
 * views take no input. The normal view stores headerHeight and infoHeight and places both buttons
 * during draw, and onPress and onRelease read those values, so touches act on the layout of the
 * last frame drawn. countFailure is the only code here that sets outdated.
 */
package app.challenge;

import app.game.MapSync;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;
import app.clicker.GameWorld;
import app.net.SyncSession;
import app.ui.tools.BoardView;
import app.ui.tools.UnitOverlayRenderer;

/**
 * Team tab: draws the team board with its header, timer bars and buttons.
 * While the tab is still locked it shows the unlock requirement instead,
 * and once marked outdated it only shows an update notice.
 */
public class GameScreen extends TeamBarPanel {

    /** Height of the header drawn above the board. */
    private int headerHeight;
    /** Height of the timer section below the header, 0 when none is shown. */
	private int infoHeight;

    /** Set once more than six failures were counted; the tab then only shows an update notice. */
    public boolean outdated = false;

	/** Number of failures counted by {@link #countFailure()}. */
    private int failCount = 0;

    /** The team board shown in this tab. */
    public BoardView panel;
    private final PressableArea mergeButton;
    private final PressableArea sortButton;


    /**
     * The board shares the screen context; the two buttons get their size and position only inside
     * draw.
     */
    public GameScreen(app.game2.GameScreen context, SyncSession s) {
        super(context, s);
        panel = new BoardView(context);
        mergeButton = new PressableArea();
		sortButton = new PressableArea();
    }

	/** Renders the team tab. */
	@Override
    public void draw(Canvas g) {
        super.draw(g);
        // The same level comparison gates onPress, onDrag and onRelease, so the locked view
        // ignores all touches.
        if (context.game.player.production.getLevel() < GameWorld.teamUnlockLevel.get())
        {
            // h is the side of the square item icon and h2 its top edge; for viewWidth 1000, h is
            // 300, h2 is 900 and offX is originX + 350, which centres the icon.
            int h = viewWidth*30/100;
            int h2 = viewWidth*90/100;
            int offX = originX + viewWidth/2-h/2;
            context.fadeToHalf();
            // The item image is drawn twice: first after fadeToHalf, shifted by
            // 35*viewWidth/100/90 (3 for viewWidth 1000), then after applyTint at the unshifted
            // spot, with the offset reset in between.
            HudDraw.setOffsetFromInt(35*viewWidth/100/90);
            HudDraw.drawTexture(context.assets.itemSheet, offX, h2, h, h,768,0,256,256);
            context.applyTint();
            HudDraw.setOffset(0,0);
            HudDraw.drawTexture(context.assets.itemSheet, offX, h2, h, h,768,0,256,256);
            // The unlock level is written over the icon with an "x" prefix, starting 45% of the
            // way down it.
            HudDraw.drawTextColored(22*h/100f, offX, h2+45*h/100f, h, "x"+ GameWorld.teamUnlockLevel.get(), 1, 0.1f,0.1f, 0.1f);
            HudDraw.drawTextColored(context.getScreenWidth()*35/1000f, originX, viewWidth*80/100f, viewWidth,  LanguageManager.translate("unlockedAt")+":", 1, 0.1f,0.1f, 0.1f);

        }
        else if(outdated) {
            // The notice text has fixed line breaks and is drawn from 5% of the width, in a box
            // 90% of the width wide.
            HudDraw.setFontScale(context.getScreenWidth()*20/1000f);
            context.assets.font.x(0.1f, 0.1f, 0.1f,g.w().d);
            context.assets.font.q(g,  "Your game version is outdated.\nPlease update your game\n\n If there is no update available in the \n app store / play store,\nplease wait a few hours / days.",originX + viewWidth*5/100f, viewWidth * 80 / 100f, viewWidth * 90 / 100f, 1, true);
        }
        else {
            UnitOverlayRenderer.init(context, g);
            // The background rectangle runs from rowHeight down to the bottom of the area that the
            // board is drawn into.
            HudDraw.drawRectangle(originX, rowHeight, viewWidth, y0.g_2.b.getHeight() - rowHeight);

            panel.render(g, originX, viewWidth, rowHeight);


            // Queued drawing for the board is flushed before the header sprites that follow are
            // drawn.
            HudDraw.flush();
            // Kept in a field because onPress uses it to find where the board's touch area begins;
            // for rowHeight 100 it is 110.
            headerHeight = rowHeight * 110 / 100;

            HudDraw.drawIconSprite(originX, rowHeight - HudDraw.viewHeight, viewWidth, headerHeight, (byte) 0, 3);
            HudDraw.drawIconSprite(originX, rowHeight - HudDraw.viewHeight, viewWidth, headerHeight/2f, (byte) 0, 4);

            // Reset on every frame, so the strip is 0 high when none of the cases below applies.
            infoHeight = 0;

            if(MapSync.isZoneReady()) {
                if (MapSync.hasCountdown()) {
                    // Two stacked bars: for rowHeight 100, infoHeight is 124 and each bar is 43
                    // high and viewWidth - 19 wide; y sits 10 below the top of the strip and y2 is
                    // 62 further down.
                    infoHeight = rowHeight * 62 * 2 / 100;
                    int w = viewWidth - (infoHeight / 2 - infoHeight * 35 / 100);
                    int x = originX + viewWidth / 2 - w / 2;
                    int y = rowHeight + headerHeight - HudDraw.viewHeight + infoHeight / 4 - infoHeight * 35 / 100 / 2;
                    int y2 = infoHeight / 2 + y;
                    HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight / 2f, (byte) 0, 3);
                    HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight / 4f, (byte) 0, 4);
                    HudDraw.drawIconSprite(originX, infoHeight / 2f + (rowHeight + headerHeight - HudDraw.viewHeight), viewWidth, infoHeight / 2f, (byte) 0, 3);
                    HudDraw.drawIconSprite(originX, infoHeight / 2f + (rowHeight + headerHeight - HudDraw.viewHeight), viewWidth, infoHeight / 4f, (byte) 0, 4);
                    // The upper bar shows time spent against the time limit and the lower bar
                    // shows the countdown against the capacity, with the last flag set only for
                    // the lower bar.
                    HudDraw.drawLabeledBar(x,y,w,infoHeight*35/100, MapSync.getTimeLimit(), MapSync.getTimeSpent(), false);
                    HudDraw.drawLabeledBar(x,y2,w,infoHeight*35/100, MapSync.getZCapacity(), MapSync.getCountdown(), true);
                } else {
                    // One bar: infoHeight is 62 for rowHeight 100, which gives the same 43-high,
                    // viewWidth - 19 wide bar as the two-bar case, centred in the strip.
                    infoHeight = rowHeight * 62 / 100;
                    int w = viewWidth - (infoHeight - infoHeight * 70 / 100);
                    int x = originX + viewWidth / 2 - w / 2;
                    int y = rowHeight + headerHeight - HudDraw.viewHeight + infoHeight / 2 - infoHeight * 70 / 100 / 2;
                    HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight , (byte) 0, 3);
                    HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight / 2f, (byte) 0, 4);
                    HudDraw.drawLabeledBar(x,y,w,infoHeight*70/100, MapSync.getTimeLimit(), MapSync.getTimeSpent(), false);
                }
            }
            else if(MapSync.isRecentlyChanged()){
                // The strip shows "+1" and, for change kinds 0, 1 and 2, a matching icon; any
                // other kind shows only the text.
                infoHeight = rowHeight*62/100;
                HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight, (byte) 0, 3);
                HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight / 2f, (byte) 0, 4);
                HudDraw.drawTextColored(6*viewWidth/100f, originX, rowHeight + headerHeight - HudDraw.viewHeight+infoHeight*25/100.0f, viewWidth, "+1 ", 1,1,1,1);
                float size = viewWidth*6/100f;
                // The icon is 6% of the width, starts at 54% of the width and is centred on the
                // strip's vertical middle.
                float ix = originX + viewWidth*54/100f;
                float iy = rowHeight + headerHeight - HudDraw.viewHeight+infoHeight/2f - size/2f;
                if(MapSync.getChangeKind()==0)
                    HudDraw.drawTextureRegion(context.assets.iconSheet, ix, iy, size, size, 256, 1536, 256, 256,0,1.2f);
                else if(MapSync.getChangeKind()==1)
                    HudDraw.drawTextureRegion(context.assets.iconSheet, ix, iy, size, size, 0, 1536, 256, 256,0,1.2f);
                else if(MapSync.getChangeKind()==2)
                    HudDraw.drawTextureRegion(context.assets.iconSheet, ix, iy, size, size, 256, 1280, 256, 256,0,1.2f);

            }
            else if(MapSync.hasCountdown() || MapSync.getZCapacity()>0){

                // Reached only when the zone is not ready and nothing changed recently; it shows
                // only the capacity and countdown bar.
                infoHeight = rowHeight*62/100;
                int w = viewWidth-(infoHeight-infoHeight*70/100);
                int x = originX + viewWidth/2-w/2;
                int y = rowHeight + headerHeight - HudDraw.viewHeight + infoHeight/2 - infoHeight*70/100/2;
                HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight, (byte) 0, 3);
                HudDraw.drawIconSprite(originX, rowHeight + headerHeight - HudDraw.viewHeight, viewWidth, infoHeight / 2f, (byte) 0, 4);
                HudDraw.drawLabeledBar(x,y,w,infoHeight*70/100, MapSync.getZCapacity(), MapSync.getCountdown(), true);
            }

            // Both buttons are 11% of the width (110 for viewWidth 1000) and centred in the
            // header; sort starts 0.2 button widths from the left edge, and merge ends 0.2 button
            // widths from the right edge.
            float buttonSize = viewWidth*11/100f;
            sortButton.height = buttonSize;
            sortButton.width = buttonSize;
            mergeButton.height = buttonSize;
            mergeButton.width = buttonSize;
            mergeButton.y = sortButton.y = rowHeight + headerHeight*50/100.0f-buttonSize/2 - HudDraw.viewHeight;
            mergeButton.x = viewWidth + originX - 12.0f*buttonSize/10.0f;
            sortButton.x = originX + buttonSize*2/10.0f;
            HudDraw.drawCard(mergeButton);
			HudDraw.drawCard(sortButton);
            // The strip is drawn at the lower edge of header plus info strip, the same line below
            // which onPress passes touches to the board.
            HudDraw.drawTexture(context.assets.shadowStrip, originX, rowHeight + headerHeight + infoHeight - HudDraw.viewHeight, viewWidth, rowHeight/6f,   0, 0, 128, 32);


            // The title sprite is 36% of the width wide and 24% of that high, centred on the
            // header.
            float tabIconSize = viewWidth * 36/100f;
            float tabIconOrgX = originX+viewWidth*50/100f-tabIconSize/2;
            float tabIconOrgY = rowHeight - HudDraw.viewHeight + headerHeight/2.0f - tabIconSize*24/100f/2;

            HudDraw.drawIconSprite(tabIconOrgX, tabIconOrgY, tabIconSize, tabIconSize*24/100f, (byte) 0, 2);
            HudDraw.drawTextureRegion(context.assets.iconSheet, sortButton.x, sortButton.y, sortButton.width, sortButton.height, 256, 384, 128, 128,0,0.65f);
            // The small icon is 1.4 times the title height and is placed so that it overlaps the
            // title's left edge by 32% of its own size.
            float miniButtonSize = tabIconSize*24/100f*14/10f;
            HudDraw.drawTextureRegion(context.assets.iconSheet, tabIconOrgX-miniButtonSize*32/100f, tabIconOrgY+tabIconSize*24/100f*47/100f-miniButtonSize/2, miniButtonSize, miniButtonSize, 0, 768, 256, 256,0,1);
            float textSize;
            float textY;
            float widthScale;
            // Smaller text for larger cooldown values
            if(MapSync.getCooldownA() >= 1000000L)
            {
                textSize = viewWidth*0.0525f;
                textY = tabIconOrgY + 0.065f*tabIconSize;
                widthScale = 0.93f;
            }
            else{
                long v = MapSync.getCooldownA();
                float width = viewWidth;
                if(v >= 100000L) {
                    textSize = width * 0.06f;
                    textY = tabIconOrgY + 0.058f * tabIconSize;
                    widthScale = 0.905f;
                }
                else {
                    textSize = width * 0.065f;
                    textY = tabIconOrgY + 0.055f * tabIconSize;
                    widthScale = 0.9f;
                }
            }
            HudDraw.drawTextColored(textSize, tabIconOrgX, textY, tabIconSize*widthScale, MapSync.formatCooldownA(), 16, 1,1,1);

            // The merge button is labelled "i", half the button high.
            HudDraw.drawTextColored(mergeButton.height*5/10f, mergeButton.x, mergeButton.y+mergeButton.height*3/10f, mergeButton.width, "i",1,1,1,1);

        }
    }

    /** Counts a failure; after more than six the tab is marked outdated. */
    public void countFailure(){
        // The counter is never reset, so the seventh call sets outdated and it stays set.
        failCount++;
        if(failCount>6)
            outdated = true;
    }

    public void onPress(int x, int y, int pointer) {
        // The parent receives this as a touch move before the lock check, so it still sees the
        // touch while the tab is locked.
        super.onTouchMove(x, y);
        if(context.game.player.production.getLevel()<GameWorld.teamUnlockLevel.get() || outdated)
            return;
        // Only the first pointer can press the buttons, while any pointer below the header strip
        // and right of originX reaches the board.
        if(pointer==0){
            mergeButton.tryPress(x, y);
            sortButton.tryPress(x, y);
        }
        if(y> rowHeight + headerHeight + infoHeight - HudDraw.viewHeight&&x>originX)
            panel.onTouchDown(x, y, pointer);
    }

    public void onDrag(int x, int y, int pointer) {
        if(context.game.player.production.getLevel()<GameWorld.teamUnlockLevel.get() || outdated)
            return;
        // Drags go to the board wherever they are, since the board decides what a drag means after
        // its own touch down.
        panel.onTouchDrag(x, y, pointer);
    }

    public void onRelease(int x, int y, int pointer) {
        super.onTouchUp(x, y);
        if(context.game.player.production.getLevel()<GameWorld.teamUnlockLevel.get() || outdated)
            return;
        if(pointer==0){
			// A button fires only on release after its own press; the board still gets the touch
			// up below, even when a button fired.
			if(mergeButton.tryRelease(x, y)){
				context.game.hudSystem.teamResources.activate();
			}
			if(sortButton.tryRelease(x, y)){
				panel.viewport.recenter();
			}
		}
        panel.onTouchUp(x, y, pointer);
    }

    /** Resets the team board. */
    public void refresh() {
        // Clearing the board is left to BoardView.release.
        panel.release();
    }

}
