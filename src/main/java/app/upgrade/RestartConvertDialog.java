/*
 * A yes/no confirmation dialog that serves four modes: restart, restart for a star, convert a
 * tile, and close the app. Each draw lays out the text for the current mode and then recomputes
 * the button rectangles. The touch handlers hit-test against those last-drawn rectangles. A press
 * on touch down arms a flag, and the mode's action runs only if the release lands on the same
 * button. setMode or openConvert activates the dialog first, and only openConvert supplies the
 * tile and name that mode 3 draws and acts on.
 */
package app.upgrade;

import app.clicker.Tile;
import fontrender.Canvas;
import fontrender.TextBounds;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.game2.GameScreen;

public class RestartConvertDialog extends GameWidget {
    /**
     * Each flag is set only when touch down lands on that button, and every touch up clears both.
     */
    private  boolean noPressed = false, yesPressed = false;

    private int mode = 0;//0 - restart, 2 - restart for a star, 3 - convert to fragments, 4 - close app
    /**
     * These are rewritten on every draw from the current x, y, width and height, so touches use
     * the geometry of the last frame drawn.
     */
    private int noX, yesX, buttonTop, buttonHeight, buttonWidth;
    public long cachedCost;//last non-zero gain, shown while the current gain is 0
    private final GameScreen game;
    private Tile barrel;
    private String barrelName;

    public RestartConvertDialog(GameScreen game) {
        // The title starts empty; setMode or openConvert fills it in when the dialog is shown.
        super("", 52, 44, false);
        this.game = game;
    }
    @Override
    public void draw(GameScreen screen, Canvas canvas) {

        if(mode == 0){
            // With a width of 1000 px, the text size is 45 px for Ukrainian, 42 px for Turkish and
            // 50 px otherwise.
            float mult0;
            if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)){
                mult0 = 0.045f;
            }
            else if(LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)){
                mult0 = 0.042f;
            }
            else{
                mult0 = 0.05f;
            }
            HudDraw.drawTextColored(width*mult0, x, y+height*0.22f, width, LanguageManager.translate("restartGameText1"),1, 0.1f,0.1f,0.1f);
            HudDraw.drawTextColored(width*mult0, x, y+height*0.31f, width, LanguageManager.translate("restartGameText2"),1, 0.1f,0.1f,0.1f);
            HudDraw.drawTextColored(width*mult0, x, y+height*0.48f, width, LanguageManager.translate("restartGameText3"),1, 0.1f,0.1f,0.1f);
            // The gain restart() adds: pending golden scrap times the gain multiplier.
            long gain = screen.game.player.prestige.pendingGoldenScrap.getValue() * screen.game.player.prestige.getGainMultiplier();
            // When the gain is below 1000, the number and its icon are drawn slightly larger and
            // the icon sits a little further left. For example, a gain of 750 uses 0.08 of width
            // instead of 0.075.
            boolean zeros = false;
            if(gain == 0){
                gain = cachedCost;
            }
            else{
                cachedCost = gain;
            }
            if(gain < 1000){
                zeros = true;
            }
            float intscale = width*0.075f;
            if(zeros){
                intscale = width*0.08f;
            }
            // The returned bounds are kept so the icon can be placed past the centred number; the
            // trailing space is part of the measured text.
            TextBounds bounds = HudDraw.drawTextColored(intscale, x, y+height*0.575f, width, "+"+ FormatUtil.formatLong(gain)+" ",1, 0.1f,0.1f,0.1f);

            float pounscale = width*0.08f;
            // Despite its name, pounX0 is the vertical position, taken from y and height.
            float pounX0 = y+height*0.5575f;
            // The icon's left edge is the centre plus half the text width. For example, with x 0,
            // width 1000 and text 200 wide: 481 + 100 = 581.
            float pounX = x+width*0.481f + bounds.width/2;
            if(zeros) {
                pounX = x + width * 0.478f + bounds.width / 2;
                pounscale = width * 0.085f;
            }
            // The icon is drawn twice: first faded and shifted by pounscale/30, then tinted at
            // zero offset. This order places the shifted copy beneath the second one.
            screen.fadeToHalf();
            HudDraw.setUniformOffset(pounscale/30f);
            HudDraw.drawTexture(screen.assets.iconSheet, pounX, pounX0, pounscale, pounscale,512, 0, 256, 256);
            screen.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(screen.assets.iconSheet, pounX, pounX0, pounscale, pounscale,512, 0, 256, 256);

        }
        else if(mode == 2){
            // This branch uses the same layout as mode 0, but with a fixed "+1", a different
            // iconSheet cell at 768, and an offset of pounscale/25.
            float mult0;
            if(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)){
                mult0 = 0.045f;
            }
            else if(LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)){
                mult0 = 0.041f;
            }
            else{
                mult0 = 0.05f;
            }
            HudDraw.drawTextColored(width*mult0, x, y+height*0.22f, width, LanguageManager.translate("restartGameStarText1"),1, 0.1f,0.1f,0.1f);
            HudDraw.drawTextColored(width*mult0, x, y+height*0.31f, width, LanguageManager.translate("restartGameStarText2"),1, 0.1f,0.1f,0.1f);
            HudDraw.drawTextColored(width*mult0, x, y+height*0.48f, width, LanguageManager.translate("restartGameStarText3"),1, 0.1f,0.1f,0.1f);
            TextBounds bounds = HudDraw.drawTextColored(width*0.08f, x, y+height*0.575f, width, "+1 ",1, 0.1f,0.1f,0.1f);

            float pounscale = width*0.085f;
            float pounX0 = y+height*0.5525f;
            float pounX = x+width*0.483f + bounds.width/2;

            screen.fadeToHalf();
            HudDraw.setUniformOffset(pounscale/25f);
            HudDraw.drawTexture(screen.assets.iconSheet, pounX, pounX0, pounscale, pounscale,768, 0, 256, 256);
            screen.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(screen.assets.iconSheet, pounX, pounX0, pounscale, pounscale,768, 0, 256, 256);
        }
        else if(mode == 3){
            // Once the tile is gone or its ticks reach zero, the dialog deactivates, though the
            // text below is still drawn this frame.
            if(barrel == null || barrel.getTicks() == 0){
                deactivate();
            }
            // Turkish places the name inside a single sentence over two lines; other languages use
            // three lines.
            if(LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
                HudDraw.drawTextColored(width*6/100f, x, y+height*0.31f, width, LanguageManager.translate("convertToFragmentsText1")+" "+barrelName+" "+LanguageManager.translate("convertToFragmentsText2"),1, 0.1f,0.1f,0.1f);
                HudDraw.drawTextColored(width*6/100f, x, y+height*0.43f, width, LanguageManager.translate("convertToFragmentsText3"),1, 0.1f,0.1f,0.1f);
            }
            else{
                HudDraw.drawTextColored(width*6/100f, x, y+height*0.31f, width, LanguageManager.translate("convertToFragmentsText1"),1, 0.1f,0.1f,0.1f);
                HudDraw.drawTextColored(width*6/100f, x, y+height*0.43f, width, barrelName+" "+LanguageManager.translate("convertToFragmentsText2"),1, 0.1f,0.1f,0.1f);
                HudDraw.drawTextColored(width*6/100f, x, y+height*0.55f, width, LanguageManager.translate("convertToFragmentsText3"),1, 0.1f,0.1f,0.1f);
            }
        }
        else if(mode == 4){
            HudDraw.drawTextColored(width*6/100f, x, y+height*0.32f, width, LanguageManager.translate("closeAppText1"),1, 0.1f,0.1f,0.1f);
            HudDraw.drawTextColored(width*6/100f, x, y+height*0.45f, width, LanguageManager.translate("closeAppText2"),1, 0.1f,0.1f,0.1f);
        }
        // Integer layout example with x 0, y 0, width 1000 and height 800: buttons are 370x150 at
        // top 600; noX = 250 − 185 + 30 = 95, and yesX = 750 − 185 − 30 = 535.
        buttonWidth = width*37/100;
        buttonHeight = width*15/100;
        buttonTop = y + height * 75/100;
        noX = x+width/4-buttonWidth/2+(buttonWidth/12);
        yesX = x+3*width/4-buttonWidth/2-(buttonWidth/12);
        // Each button is drawn as a full sprite with its lower half overlaid. Sprite indexes are
        // 1/0 while pressed and 3/2 otherwise.
        HudDraw.drawIconSprite(noX, buttonTop, buttonWidth, buttonHeight, (byte)1, noPressed ? 1 : 3);
        HudDraw.drawIconSprite(noX, buttonTop+buttonHeight/2f, buttonWidth, buttonHeight/2f, (byte)1, noPressed ? 0 : 2);
        HudDraw.drawIconSprite(yesX, buttonTop, buttonWidth, buttonHeight, (byte)2, yesPressed ? 1 : 3);
        HudDraw.drawIconSprite(yesX, buttonTop+buttonHeight/2f, buttonWidth, buttonHeight/2f, (byte)2, yesPressed ? 0 : 2);
        HudDraw.drawText(height*0.07f, noX, buttonTop+buttonHeight*0.36f, buttonWidth, LanguageManager.translate("no"));
        HudDraw.drawText(height*0.07f, yesX, buttonTop+buttonHeight*0.36f, buttonWidth, LanguageManager.translate("yes"));
    }

    @Override
    public void onTouchDown(int px, int py) {
        super.onTouchDown(px, py);
        // Because of the else-if, only one flag can be armed per touch, and the no area is tested
        // first.
        if (py >= buttonTop && py <= buttonTop + buttonHeight) {
            if (px >= noX && px <= noX + buttonWidth) {
                noPressed = true;
            } else if (px >= yesX && px <= yesX + buttonWidth) {
                yesPressed = true;
            }
        }
    }

    @Override
    public void onTouchUp(int px, int py) {
        super.onTouchUp(px, py);
        // Every mode uses the same hit test. No just closes the dialog; yes runs the mode's action
        // and then closes.
        if(mode == 0) {
            if (py >= buttonTop && py <= buttonTop + buttonHeight) {
                if (px >= noX && px <= noX + buttonWidth) {
                    if(noPressed) deactivate();
                } else if (px >= yesX && px <= yesX + buttonWidth) {
                    if(yesPressed){
                        // The action runs before deactivate, so the dialog is still active while
                        // restart executes.
                        game.game.player.prestige.restart();
                        deactivate();
                    }
                }
            }
        }
        else if(mode == 2){
            if (py >= buttonTop && py <= buttonTop + buttonHeight) {
                if (px >= noX && px <= noX + buttonWidth) {
                    if(noPressed) deactivate();
                } else if (px >= yesX && px <= yesX + buttonWidth) {
                    if(yesPressed){
                        game.game.player.prestige.restartForStar();
                        deactivate();
                    }
                }
            }

        }
        else if(mode == 3){
            if (py >= buttonTop && py <= buttonTop + buttonHeight) {
                if (px >= noX && px <= noX + buttonWidth) {
                    if(noPressed) deactivate();
                } else if (px >= yesX && px <= yesX + buttonWidth){
                    if(yesPressed) {
                        // The tile captured by openConvert is what gets passed to buyBuilding.
                        game.game.player.buyBuilding(barrel);
                        deactivate();
                    }
                }
            }
        }
        else if(mode == 4){
            if (py >= buttonTop && py <= buttonTop + buttonHeight) {
                if (px >= noX && px <= noX + buttonWidth) {
                    if(noPressed) deactivate();
                } else if (px >= yesX && px <= yesX + buttonWidth) {
                    if(yesPressed){
                        game.requestExit();
                        deactivate();
                    }
                }
            }
        }
        // The flags are cleared after every release wherever it lands, so a press that is moved
        // off its button and released elsewhere does nothing.
        noPressed = yesPressed = false;
    }

    /**
     * setMode activates the dialog and sets the title but leaves barrel and barrelName as they
     * were. Any mode other than 3 gets the restart title.
     */
    public void setMode(int m){
        super.activate();
        this.mode = m;
        title = (mode == 3 ? LanguageManager.translate("convertBarrel") :  LanguageManager.translate("restartGame")) + "?";
    }

    /**
     * The name is formatted once here from getTileLabel, so it stays fixed while the dialog is
     * open.
     */
    public void openConvert(Tile t){
        super.activate();
        this.mode = 3;
        title = LanguageManager.translate("convertBarrel") + "?";
        barrelName = FormatUtil.formatDouble(game.game.player.production.getTileLabel(t));
        barrel = t;
    }
}
