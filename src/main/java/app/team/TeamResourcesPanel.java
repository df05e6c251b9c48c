/*
 * Draws a HUD panel of four resource rows, each a background bar with an atlas token and a
 * formatted text line, plus a "+" card, an optional info card, and bank and upgrades cards along
 * the bottom. Every position and size is derived from the widget width during draw, and draw also
 * writes the bounds of the pressable areas, so touch handling tests whatever bounds the latest
 * draw left. A touch goes down through tryPress on the areas and comes up through tryRelease. Each
 * successful release activates one panel of the game's HUD system through the shared screen
 * reference.
 */
package app.team;

import app.game.MapSync;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;
import fontrender.Texture;

public class TeamResourcesPanel extends GameWidget
{
    /**
     * Kept so the touch handlers, which receive no screen, can reach the game's player and HUD
     * system.
     */
    private final GameScreen screen;
    private final PressableArea plusButton;
    private final PressableArea otherResourcesButton;
    private final PressableArea infoIconBox;
    private final PressableArea bankButton;
    private final PressableArea upgradesButton;

    public TeamResourcesPanel(GameScreen gameScreen)
    {
        super("teamResources", 52, 70, true);
        screen = gameScreen;
        plusButton = new PressableArea();
        otherResourcesButton = new PressableArea();
        infoIconBox = new PressableArea();
        bankButton = new PressableArea();
        upgradesButton = new PressableArea();
    }

    // The info box is only offered once the player's total reaches 50.
    private boolean isTeamUnlocked()
    {
        return screen.game.player.production.getTotal() >= 50L;
    }

    @Override
    public void draw(GameScreen gameScreen, Canvas canvas)
    {
        int cw = width;
        // With cw = 200, rowGap = 200*40/100*24/100 = 19.2, rowWidth = 90, tokenSize = 26.88 and
        // x0 = x + 55, which centres each row bar in the widget.
        float rowGap = cw * 40 / 100.0F * 24.0F / 100.0F;
        float rowWidth = cw * 45 / 100.0F;
        float tokenSize = (rowGap * 14.0F) / 10.0F;
        float x0 = (float) x + (float) cw / 2.0F - rowWidth / 2.0F;
        int y0 = y;
        // Rows sit at fixed fractions of the width below y, so for cw = 200 they start at y+60,
        // y+120, y+156 and y+192.
        float rowRow1 = y0 + cw * 30 / 100.0F;
        float rowRow2 = y0 + cw * 60 / 100.0F;
        float rowRow3 = y0 + cw * 78 / 100.0F;
        float rowRow4 = cw * 96 / 100.0F + y0;
        HudDraw.drawIconSprite(x0, rowRow1, rowWidth, rowGap, (byte) 0, 2);
        HudDraw.drawIconSprite(x0, rowRow2, rowWidth, rowGap, (byte) 0, 2);
        HudDraw.drawIconSprite(x0, rowRow3, rowWidth, rowGap, (byte) 0, 2);
        HudDraw.drawIconSprite(x0, rowRow4, rowWidth, rowGap, (byte) 0, 2);
        // The chained assignments give both areas the same square size, a tenth of the width.
        otherResourcesButton.width = plusButton.width = (float) cw * 0.1F;
        otherResourcesButton.height = plusButton.height = (float) cw * 0.1F;
        otherResourcesButton.x = plusButton.x = x + cw - 16.0F * plusButton.width / 10.0F;
        otherResourcesButton.y = (float) ((int) rowRow2) - (float) cw * 0.13F;
        plusButton.y = (float) ((int) rowRow1) - (float) cw * 0.13F;
        // This x replaces the one set by the chain above for plusButton, putting the "+" card 2.2
        // card widths in from the right edge; with cw = 200 that is x + 200 - 44 = x + 156.
        plusButton.x = x + cw - plusButton.width * 22.0F / 10.0F;
        otherResourcesButton.y = (float) ((int) rowRow2) - (float) cw * 0.16F;
        HudDraw.drawCard(plusButton);
        // The info card's bounds are written only while unlocked, so while locked its bounds are
        // left as they were and nothing is drawn for it.
        if (isTeamUnlocked())
        {
            infoIconBox.x = x;
            infoIconBox.y = y;
            // buttonSize is inherited, and the card sits at the widget's top-left corner.
            infoIconBox.width = buttonSize;
            infoIconBox.height = buttonSize;
            HudDraw.drawCard(infoIconBox);
        }

        upgradesButton.width = bankButton.width = (float) cw * 0.43F;
        upgradesButton.height = bankButton.height = (float) cw * 0.14F;
        // Both bottom cards share size and row; with cw = 200 they are 86 by 28 at y + 232, below
        // the fourth row.
        upgradesButton.y = bankButton.y = (float) y + (float) cw * 1.16F;
        // Each card sits cw/50 from the vertical centre line, leaving a gap of cw/25 between them;
        // for cw = 200 the bank card starts at x + 10 and the upgrades card at x + 104.
        bankButton.x = (float) x + (float) cw / 2.0F - bankButton.width - (float) cw / 50.0F;
        upgradesButton.x = (float) x + (float) cw / 2.0F + (float) cw / 50.0F;
        HudDraw.drawCard(bankButton);
        HudDraw.drawCard(upgradesButton);
        
        Texture atlas = gameScreen.assets.atlas;
        // Tokens sit left of the row bars by 32% of their size and are centred on a point 48% down
        // each bar, except the second row, which uses 46%.
        float xp = x0 - 32.0F * tokenSize / 100.0F;
        float yp = 48.0F * rowGap / 100.0F;
        float halfToken = tokenSize / 2.0F;
        
        HudDraw.drawTexture(atlas, xp, rowRow1 + yp - halfToken, tokenSize, tokenSize, 0, 768, 256, 256); 
        HudDraw.drawTextureRegion(gameScreen.assets.atlas, xp, rowRow2 + rowGap * 46.0F / 100.0F - halfToken, tokenSize, tokenSize, 256, 1536, 256, 256, 0.0F, 1.2F);
        HudDraw.drawTextureRegion(gameScreen.assets.atlas, xp, rowRow3 + yp - halfToken, tokenSize, tokenSize, 0, 1536, 256, 256, 0.0F, 1.2F);
        HudDraw.drawTextureRegion(gameScreen.assets.atlas, xp, yp + rowRow4 - halfToken, tokenSize, tokenSize, 256, 1280, 256, 256, 0.0F, 1.2F);
        // Row text is 6.5% of the width high, dropped 5.4% of the bar width below the bar top, and
        // limited to 90% of the bar width.
        float tokenLabelSize = (float) width * 0.065F;
        float tokenLabelOffset = rowWidth * 54.0F / 1000.0F;
        float tokenLabelWidth = rowWidth * 90.0F / 100.0F;
        
        HudDraw.drawTextColored(tokenLabelSize, x0, rowRow1 + tokenLabelOffset, tokenLabelWidth, MapSync.formatCooldownA(), 16, 1.0F, 1.0F, 1.0F);
        HudDraw.drawTextColored((float) width * 0.065F, x0, rowRow2 + tokenLabelOffset, tokenLabelWidth, MapSync.formatCooldownB(), 16, 1.0F, 1.0F, 1.0F);
        HudDraw.drawTextColored((float) width * 0.065F, x0, rowRow3 + tokenLabelOffset, tokenLabelWidth, MapSync.formatCooldownC(), 16, 1.0F, 1.0F, 1.0F);
        HudDraw.drawTextColored((float) width * 0.065F, x0, rowRow4 + tokenLabelOffset, tokenLabelWidth, MapSync.formatCooldownD(), 16, 1.0F, 1.0F, 1.0F);
        // The "+" and "i" glyphs are half the card height and start 30% down the card.
        HudDraw.drawTextColored(plusButton.height * 0.5F, plusButton.x, plusButton.y + plusButton.height * 3.0F / 10.0F, plusButton.width, "+", 1, 1.0F, 1.0F, 1.0F);
        // The two dark headings sit a tenth of the width above the first two rows.
        HudDraw.drawTextColored(width * 5 / 100.0F, x, rowRow1 - width * 10 / 100.0F, width, LanguageManager.translate("teamTokens"), 1, 0.1F, 0.1F, 0.1F);
        HudDraw.drawTextColored(width * 5 / 100.0F, x, rowRow2 - width * 10 / 100.0F, width, LanguageManager.translate("otherResources"), 1, 0.1F, 0.1F, 0.1F);

        if (isTeamUnlocked())
        {
            HudDraw.drawTextColored(infoIconBox.height * 5.0F / 10.0F, infoIconBox.x, infoIconBox.y + infoIconBox.height * 3.0F / 10.0F, infoIconBox.width, "i", 1, 1.0F, 1.0F, 1.0F);
        }

        // Label size and vertical offset depend on the current language; the upgrades label reuses them.
        float labelPercent;
        // labelScale holds the width times a per-mille factor, so dividing by 1000 reproduces the
        // bank label's size; for width 200 in the last branch that is 9800 / 1000 = 9.8.
        int labelScale;
        // Portuguese gets the smallest text, Turkish and Italian a middle size, and every other
        // language the largest.
        if (LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode))
        {
            labelPercent = 39.0F;
            HudDraw.drawTextColored((float) (width * 40) / 1000.0F, bankButton.x, bankButton.y + bankButton.height * 39.0F / 100.0F, bankButton.width, LanguageManager.translate("bankOfMerges"), 1, 1.0F, 1.0F, 1.0F);
            labelScale = width * 40;
        }
        else if (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode) || LanguageManager.currentLanguage.equals(LanguageManager.italianCode))
        {
            labelPercent = 38.0F;
            HudDraw.drawTextColored((float) (width * 44) / 1000.0F, bankButton.x, bankButton.y + bankButton.height * 38.0F / 100.0F, bankButton.width, LanguageManager.translate("bankOfMerges"), 1, 1.0F, 1.0F, 1.0F);
            labelScale = width * 44;
        }
        else
        {
            labelPercent = 37.0F;
            HudDraw.drawTextColored((float) (width * 49) / 1000.0F, bankButton.x, bankButton.y + bankButton.height * 37.0F / 100.0F, bankButton.width, LanguageManager.translate("bankOfMerges"), 1, 1.0F, 1.0F, 1.0F);
            labelScale = width * 49;
        }

        HudDraw.drawTextColored((float) labelScale / 1000.0F, upgradesButton.x, upgradesButton.y + upgradesButton.height * labelPercent / 100.0F, upgradesButton.width, LanguageManager.translate("upgrades"), 1, 1.0F, 1.0F, 1.0F);
    }

    @Override
    public void onTouchDown(int touchX, int touchY)
    {
        // The base widget handles the touch first, then each card runs its own press test.
        super.onTouchDown(touchX, touchY);
        plusButton.tryPress(touchX, touchY);
        infoIconBox.tryPress(touchX, touchY);
        bankButton.tryPress(touchX, touchY);
        upgradesButton.tryPress(touchX, touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY)
    {
        super.onTouchUp(touchX, touchY);
        // The releases are checked one after another rather than as else-if, so every area whose
        // tryRelease returns true activates its own panel.
        if (plusButton.tryRelease(touchX, touchY))
        {
            screen.game.hudSystem.tokenOffer.activate();
        }
        if (infoIconBox.tryRelease(touchX, touchY))
        {
            screen.game.hudSystem.activityPanel.activate();
        }
        if (bankButton.tryRelease(touchX, touchY))
        {
            screen.game.hudSystem.mergeBank.activate();
        }
        if (upgradesButton.tryRelease(touchX, touchY))
        {
            screen.game.hudSystem.teamUpgrades.activate();
        }
    }
}
