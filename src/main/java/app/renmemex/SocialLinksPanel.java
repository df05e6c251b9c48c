/*
 * Draws a panel with two labelled link buttons and opens the matching link when a touch is pressed
 * and released on the same button. draw recomputes the button rectangles from the widget's x, y
 * and width every frame and stores them in fields; the touch handlers hit-test against those
 * stored values, so a touch before the first draw tests against zeroed bounds.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import fontrender.Canvas;

public class SocialLinksPanel extends GameWidget {
    /**
     * Set on touch-down inside a button and cleared on every touch-up; draw uses it to pick the
     * pressed sprite variant.
     */
    private boolean discordPressed = false;
    private boolean redditPressed = false;
    GameScreen game;
    private int discordButtonY;
    private int redditButtonY;
    private int thirdButtonY;
    private int buttonX;
    private int buttonWidth;
    private int buttonHeight;

    public SocialLinksPanel(GameScreen game) {
        super("social", 52, 40, true);
        this.game = game;
    }

    @Override
    public void activate() {
        super.activate();
    }

    @Override
    public void draw (GameScreen game, Canvas canvas) {
        // All sizes scale with width alone: for width 500 the buttons are 300 wide and 85 tall,
        // buttonX is x+100, and the two buttons start at y+120 and y+240.
        buttonWidth = width*60/100;
        buttonHeight = width * 17 / 100;
        buttonX = x+ width/2 - buttonWidth / 2;
        discordButtonY = y+width*24/100;
        redditButtonY = y+width*24*2/100;
        thirdButtonY = y+width*24*3/100;

        int discordSize = discordPressed?1:3;
        int discordTextSize = discordPressed?0:2;
        // Each button is two sprites, a body three quarters of the button height and a strip over
        // its lower half; pressing switches the variants from 3 and 2 to 1 and 0.
        HudDraw.drawIconSprite(buttonX, discordButtonY, buttonWidth, buttonHeight*3/4, (byte) 3, discordSize);
        HudDraw.drawIconSprite(buttonX, discordButtonY + buttonHeight/2, buttonWidth, buttonHeight/2, (byte) 3, discordTextSize);


        int redditSize = redditPressed?1:3;
        int redditTextSize = redditPressed?0:2;
        HudDraw.drawIconSprite(buttonX, redditButtonY, buttonWidth, buttonHeight*3/4, (byte) 3, redditSize);
        HudDraw.drawIconSprite(buttonX, redditButtonY + buttonHeight/2, buttonWidth, buttonHeight/2, (byte) 3, redditTextSize);


        HudDraw.drawTextColored(width*70/1000f, buttonX, discordButtonY + buttonHeight*35/100, buttonWidth, "Discord", 1, 1f, 1f,1f);
        HudDraw.drawTextColored(width*70/1000f, buttonX, redditButtonY + buttonHeight*35/100, buttonWidth, "Reddit", 1, 1f, 1f,1f);

    }

    @Override
    public void onTouchDown(int touchX, int touchY) {
        super.onTouchDown(touchX, touchY);
        if(touchX>=buttonX && touchX<=buttonX+buttonWidth) {
            if(touchY>=discordButtonY && touchY<=discordButtonY+buttonHeight) {
                discordPressed = true;
            }
            else if(touchY>=redditButtonY && touchY<=redditButtonY+buttonHeight) {
                redditPressed = true;
            }
        }
    }

    @Override
    public void onTouchMove(int touchX, int touchY) {
        super.onTouchMove(touchX, touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY) {
        super.onTouchUp(touchX, touchY);
        // A link opens only if the release lands inside the same button that was pressed, so
        // sliding off cancels it; both flags are cleared afterwards whatever happened.
        if(touchX>=buttonX && touchX<=buttonX+buttonWidth) {
            if(touchY>=discordButtonY && touchY<=discordButtonY+buttonHeight && discordPressed) {
                game.listener.openUrl("https://discord.com/invite/EXAMPLE");
            }
            else if(touchY>=redditButtonY && touchY<=redditButtonY+buttonHeight && redditPressed) {
                game.listener.openReddit();
            }
        }
        discordPressed = false;
        redditPressed= false;
    }
}
