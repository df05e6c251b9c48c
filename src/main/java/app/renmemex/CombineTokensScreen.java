/*
 * Draws a panel with the player's token balance, a timer tile whose overlay pulses, and wrapped
 * translated text. All sizes derive from the panel width, and the timer tile's hit-box is
 * repositioned each frame.
 */
package app.renmemex;

import app.draw.Paint;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.FormatUtil;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;

/**
 * Combine tokens screen.
 * <p>
 */
public class CombineTokensScreen extends GameWidget {

    /**
     * Hit-box for the timer panel
     */
    private final PressableArea panel;

    public CombineTokensScreen(GameScreen game) {
        super("combineTokens", 52, 40, true);

        // Its size and position are assigned in draw each frame.
        this.panel = new PressableArea();
    }

    @Override
    public void draw(GameScreen game, Canvas c) {

        // Render barrel token
        Paint pt = c.getColor();
        // Saves the canvas alpha so the pulsing overlay below can change it and put it back.
        float tempAlpha = pt.alpha;

        final int BARREL_IMAGE_W = super.width * 20 / 100;
        final int BARREL_IMAGE_H = BARREL_IMAGE_W * 48 / 100;
        final float BARREL_IMAGE_Y = super.y + buttonSize + (super.width * 5 / 100);
        final int TOKEN_SIZE_W = BARREL_IMAGE_W * 20 / 10;
        final int TOKEN_SIZE_H = BARREL_IMAGE_H * 14 / 10;
        final int TOKEN_SIZE_X = super.x + (super.width * 50 / 100) - TOKEN_SIZE_W / 2;

        HudDraw.drawIconSprite(TOKEN_SIZE_X + BARREL_IMAGE_H / 7f, BARREL_IMAGE_Y, TOKEN_SIZE_W, BARREL_IMAGE_H, (byte) 0, 2);
        HudDraw.drawTexture(game.assets.iconTexture, TOKEN_SIZE_X - (TOKEN_SIZE_H * 32 / 100f), BARREL_IMAGE_Y + BARREL_IMAGE_H / 2f - TOKEN_SIZE_H / 2f, (TOKEN_SIZE_H),
                (TOKEN_SIZE_H), 384, 384, 128, 128);

        //Timer
        final int TIMER_W = super.width * 88 / 100;
        final int TIMER_H = TIMER_W * 28 / 100;
        HudDraw.drawIconSprite(super.x + super.width / 2 - TIMER_W / 2, super.y + super.width * 40 / 100, TIMER_W, TIMER_H, (byte) 0, 2);

        // The tile is a square 12% of panel width, placed 10% in and 44% down, left of the text
        // that starts at 25% or 27% of width.
        panel.width = super.width * 0.12f;
        panel.height = super.width * 0.12f;
        panel.x = super.x + super.width * 0.1f;
        panel.y = super.y + super.width * 0.44f;
        HudDraw.drawIconSprite(panel.x, panel.y, panel.width, panel.height, (byte) 3, 2);
        HudDraw.drawIconSprite(panel.x, panel.y, panel.width, panel.height / 2f, (byte) 3, 3);
        double x = System.currentTimeMillis();
        // Overlay alpha follows sin(ms/300), swinging between 0 and 0.275 with a period of about
        // 1.9 seconds.
        pt.alpha = ((float) Math.sin(x / 300d) + 1f) * 0.25f * 0.55f;
        c.setColor(pt);
        HudDraw.drawIconSprite(panel.x, panel.y, panel.width, panel.height, (byte) 0, 9);
        // Restoring the alpha here keeps the pulse value out of the text and balance drawn after
        // it.
        pt.alpha = tempAlpha;
        c.setColor(pt);

        // The time shown is the fixed string 09:59.
        HudDraw.drawTextColored(
                panel.height * 0.32f,
                panel.x,
                panel.y + (panel.height * 0.39f),
                panel.width,
                "09:59",
                1,
                1,
                1,
                1);
        pt.alpha = tempAlpha;
        c.setColor(pt);

        // Russian, Polish and Ukrainian text gets a smaller font and a wider column starting
        // further left.
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.polishCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            HudDraw.setFontScale(super.width * 40 / 1000f);
            // Font colour takes the restored canvas alpha, not the pulse value.
            game.assets.font.setColor(1f, 1f, 1f, c.getColor().alpha);
            game.assets.font.drawWrapped(c, LanguageManager.translate("combineTokensText"), super.x + super.width * 25 / 100f, super.y + super.width * 0.44f,
                    super.width * 66 / 100f, 8, true);
        } else {
            HudDraw.setFontScale(super.width * 44 / 1000f);
            game.assets.font.setColor(1f, 1f, 1f, c.getColor().alpha);
            game.assets.font.drawWrapped(c, LanguageManager.translate("combineTokensText"), super.x + super.width * 27 / 100f, super.y + super.width * 0.44f,
                    super.width * 62 / 100f, 8, true);
        }

        // Render balance
        HudDraw.drawTextColored(super.width * 0.065f, TOKEN_SIZE_X, BARREL_IMAGE_Y + (BARREL_IMAGE_W * 0.12f), TOKEN_SIZE_W * 0.9f,
                FormatUtil.formatLong(game.game.player.tokenPool.get()), 16, 1f, 1f, 1f);


    }
}
