/*
 * A panel that compares current bricks per second with the value after one more upgrade, shows the
 * cost in player levels, and offers an upgrade button. The button becomes active only when the
 * player's level reaches getCost, which is the counter at levels[2][6] plus 2. A press inside the
 * button followed by a release inside it, with the cost still met, raises that counter, resets
 * progress, refreshes the board and closes the panel. Draw recomputes the button rectangle that
 * the touch handlers test against.
 */
package app.upgrade;

import fontrender.Canvas;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.game2.GameScreen;
import app.numeric.BigNumber;

public class UpgradePanel2 extends GameWidget {
    /**
     * The flag is set on touch down only when the press is inside the button and the cost is met;
     * every touch up clears it.
     */
    private boolean pressed = false;
    /**
     * The button geometry is rewritten on every draw, and touches test against the last frame's
     * values.
     */
    private int buttonX, buttonTop, buttonWidth, buttonHeight;
    GameScreen game;
    public UpgradePanel2(GameScreen game) {
        super("upgrade", 52, 60, true);
        this.game = game;
    }
    /**
     * The upgrade count is raised before the level resets.
     */
    private void purchaseUpgrade() {
        game.game.player.upgrades.levels[2][6].add(1);
        // After a purchase, the cost rises by one. For example, 3 upgrades cost 5; after buying,
        // the count is 4 and the cost is 6.
        game.game.player.resetProgress();
    }
    @Override
    public void draw(GameScreen screen, Canvas canvas) {
        // Past production level 700 at upgradeLevel 2, a smaller layout is used: text at 9% and 5%
        // of width instead of 10% and 6%.
        if(screen.game.player.production.getLevel()>700 && screen.game.player.upgradeLevel == 2) {
            // The "- " and " >" strings are drawn at almost the same height, so they stack into
            // one mark between the two columns.
            HudDraw.drawTextColored(width * 9 / 100f, x, y + width * 203/1000, width, "- ", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(width * 9 / 100f, x, y + width * 213/1000, width, " >", 1, 0.1f, 0.1f, 0.1f);
            // The left half shows the current rate and the right half shows the projected rate
            // from bricksPerSecAfterUpgrade.
            HudDraw.drawTextColored(width * 5 / 100f, x, y+width * 225/1000, width*50 / 100, screen.game.player.computeRewardBuffer() + " " + LanguageManager.translate("bricksPerSec"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(width * 5 / 100f, x + width * 50 / 100, y+width * 225/1000, width * 50 / 100, bricksPerSecAfterUpgrade() + " " + LanguageManager.translate("bricksPerSec"), 1, 0.1f, 0.1f, 0.1f);
        }
        else{
            HudDraw.drawTextColored(width * 10 / 100f, x, y + width * 20/100, width, "- ", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(width * 10 / 100f, x, y + width * 21/100, width, " >", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(width * 6 / 100f, x, y+width * 22/100, width*50 / 100, screen.game.player.computeRewardBuffer() + " " + LanguageManager.translate("bricksPerSec"), 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(width * 6 / 100f, x + width * 50 / 100, y+width * 22/100, width * 50 / 100, bricksPerSecAfterUpgrade() + " " + LanguageManager.translate("bricksPerSec"), 1, 0.1f, 0.1f, 0.1f);
        }
        // For a width of 1000, the button is 600x170, centred horizontally, with its top at y +
        // 900.
        buttonWidth = width * 60 / 100;
        buttonHeight = width * 17 / 100;
        buttonX = x + width/2 - buttonWidth/2;
        buttonTop = y + width * 90/100;
        HudDraw.drawTextColored(width * 55 / 1000f, x, y+width*40/100, width,LanguageManager.translate("youNeed")+":",1, 0.1f,0.1f,0.1f);
        // For a width of 1000, the cost box is 600 wide and 70 tall, and textWidth works out to
        // 45/5 = 9. That value serves as the box edge thickness.
        int costWidth = (width*60/100);
        int costLeft = x + width/2 - costWidth/2;
        int costTop = y + width * 52/100;
        int costHeight = width*35/100/5;

        int textWidth = width*45/1000/5;

        // Below the cost, the panel shows either the level-reset notice when affordable or the
        // current player level in red.
        if(canAfford()){
            HudDraw.drawTextColored(width * 40 / 1000f, x, y+width*75/100, width, LanguageManager.translate("levelReset"), 1, 0.1f,0.1f,0.1f);
        }
        else{
            HudDraw.drawTextColored(width * 45 / 1000f, x, y+width * 62/100, width, LanguageManager.translate("currently")+": "+LanguageManager.translate("level") + " " + screen.game.player.playerLevel, 1, 0.7f,0.2f,0.2f);
        }
        // The cost box is drawn as a fill plus a quarter-width segment, followed by four 9-px
        // edges: right, left, top and bottom.
        HudDraw.drawIconSprite(costLeft+textWidth, costTop, costWidth, costHeight, (byte)0, 4);
        HudDraw.drawIconSprite(costLeft+textWidth, costTop, costWidth/4, costHeight, (byte)3, 5);
        HudDraw.drawIconSprite(costLeft+costWidth, costTop, textWidth, costHeight, (byte)7, 4);
        HudDraw.drawIconSprite(costLeft, costTop, textWidth, costHeight, (byte)7, 4);

        HudDraw.drawIconSprite(costLeft, costTop, costWidth, textWidth, (byte)7, 4);
        HudDraw.drawIconSprite(costLeft, costTop+costHeight-textWidth, costWidth, textWidth, (byte)7, 4);

        HudDraw.drawText(width * 40 / 1000f, costLeft, costTop + costHeight * 30 / 100, costWidth, LanguageManager.translate("level") + " " + getCost());

        // The sprite indexes are 2/3 only when the cost is met and nothing is pressed, and 0/1
        // otherwise. A held button therefore looks the same as an unaffordable one.
        int lvl = 0;
        if(!pressed && canAfford()){
            lvl = 2;
        }
        int lvl2 = 1;
        if(!pressed && canAfford()){
            lvl2 = 3;
        }
        HudDraw.drawIconSprite(buttonX, buttonTop, buttonWidth,buttonHeight*3/4, (byte)3, lvl2);
        HudDraw.drawIconSprite(buttonX, buttonTop+buttonHeight/2, buttonWidth,buttonHeight/2, (byte)3, lvl);

        // Italian uses smaller text (62 vs 76 per 1000 of width). In both cases the label turns
        // grey at 0.6 when the cost is not met.
        if(LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
            if (canAfford()) {
                HudDraw.drawTextColored(width * 62 / 1000f, buttonX, buttonTop + buttonHeight * 37 / 100, buttonWidth, LanguageManager.translate("upgrade"), 1, 1, 1, 1);
            } else {
                HudDraw.drawTextColored(width * 62 / 1000f, buttonX, buttonTop + buttonHeight * 37 / 100, buttonWidth, LanguageManager.translate("upgrade"), 1, 0.6f, 0.6f, 0.6f);
            }
        }
        else{
            if(canAfford()) {
                HudDraw.drawTextColored(width * 76 / 1000f, buttonX, buttonTop + buttonHeight * 35 / 100, buttonWidth, LanguageManager.translate("upgrade"), 1, 1, 1, 1);
            }
            else{
                HudDraw.drawTextColored(width * 76 / 1000f, buttonX, buttonTop + buttonHeight * 35 / 100, buttonWidth, LanguageManager.translate("upgrade"), 1, 0.6f, 0.6f, 0.6f);
            }
        }
    }
    @Override
    public void onTouchDown(int px, int py) {
        super.onTouchDown(px, py);
        if (py >= buttonTop && py <= buttonTop + buttonHeight) {
            if(px >= buttonX && px <= buttonX+buttonWidth){
                // A touch on an unaffordable button arms nothing, so its release cannot buy.
                if(canAfford()) pressed = true;
            }
        }
    }
    @Override
    public void onTouchMove(int px, int py) {
        // Touch move only defers to the base widget; the pressed flag survives moves.
        super.onTouchMove(px, py);
    }
    @Override
    public void onTouchUp(int px, int py) {
        super.onTouchUp(px, py);
        if (py >= buttonTop && py <= buttonTop + buttonHeight) {
            if(px >= buttonX && px <= buttonX+buttonWidth){
                if(pressed) {
                    // The cost is checked again on release, so the level at release time decides
                    // the purchase.
                    if(canAfford()) {
                        purchaseUpgrade();
                        // The board is refreshed after the counter and the reset change, and the
                        // panel then closes.
                        game.game.board.refresh();
                        deactivate();
                    }

                }
            }
        }
        // The flag is cleared after every release, including ones that land outside the button.
        pressed = false;
    }
    /**
     * Base cost is the upgrade count plus 2, in player levels. Example: 3 upgrades give 5.
     */
    public long getCost() {
        return game.game.player.upgrades.levels[2][6].get() + 2;
    }
    /**
     * MORE BRICKS makes bricks 1.25 times faster per level, so one more level gives 5/4 of now.
     */
    private BigNumber bricksPerSecAfterUpgrade() {
        BigNumber after = new BigNumber(game.game.player.computeRewardBuffer());
        // The value is multiplied by 5 before being divided by 4. For example, 400 becomes 2000
        // and then 500.
        after.multiplyLong(5);
        after.divideByLong(4);
        return after;
    }
    public boolean canAfford() {
        // For example, with 3 upgrades (cost 5), level 5 can afford the upgrade and level 4
        // cannot.
        return game.game.player.playerLevel.get() >= getCost();
    }
}
