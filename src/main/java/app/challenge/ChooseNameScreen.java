/*
 * Shows a panel saying teams are unlocked, with one button that starts name entry. draw lays out
 * the header, title, notice and button every frame, so the touch handlers test the button position
 * from the latest draw.
 */
package app.challenge;

import app.game2.GameScreen;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.net.SyncSession;
import fontrender.Canvas;

import static app.hud.HudDraw.*;

public class ChooseNameScreen extends TeamBarPanel {
    private final PressableArea button = new PressableArea();

    public ChooseNameScreen(GameScreen context, SyncSession session) {
        super(context, session);
    }

    @Override
    public void draw(Canvas canvas) {
        drawIconSprite(originX, -viewHeight, viewWidth, rowHeight, (byte) 0, 3);
        drawIconSprite(originX, -viewHeight, viewWidth, rowHeight / 2f, (byte) 0, 4);
        drawTexture(context.assets.hudSheet, originX, -viewHeight + rowHeight, viewWidth, rowHeight / 6f, 0, 0, 128, 32);

        // The button is 75% of the panel width wide and 18% of it high, centered; a viewWidth of
        // 400 gives 300 by 72 at originX + 50.
        button.width = viewWidth * .75f;
        button.height = viewWidth * .18f;
        button.x = originX + (viewWidth - button.width) / 2f;
        button.y = context.getViewHeight() * .4f;
        drawCard(button);
        drawText(rowHeight * .61f, originX, -viewHeight + rowHeight * .30f, viewWidth, LanguageManager.translate("teams"));
        drawTextColored(rowHeight * .48f, originX, context.getViewHeight() * .30f, viewWidth, LanguageManager.translate("teamsUnlocked"), 1, .1f, .1f, .1f);
        drawText(context.getViewHeight() * .03f, button.x, button.y + button.height * .35f, button.width, LanguageManager.translate("chooseAName"));
    }

    @Override
    public void onTouchMove(int x, int y) {
        button.tryPress(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        // Only a release that tryRelease accepts starts name entry in the HUD's nameEntry screen.
        if (button.tryRelease(x, y)) {
            context.game.hudSystem.nameEntry.beginNameEntry();
        }
    }

    public void onOpen() {
    }
}
