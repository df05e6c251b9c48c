/*
 * Shows the teams panel when there is no server connection: the header, then either a
 * "Connecting..." line while the socket connects, or two notice lines and a reconnect button. The
 * button's geometry is set only in the not-connecting branch of draw, so onTouchMove and onTouchUp
 * test the position from the last frame that drew it. A release on the button asks the session's
 * connection to connect.
 */
package app.challenge;

import app.core.Gdx;
import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.net.SyncSession;
import fontrender.Canvas;

public class ConnectionScreen extends TeamBarPanel {
    private PressableArea reconnectButton = new PressableArea();

    public ConnectionScreen(GameScreen game, SyncSession session) {
        super(game, session);
    }

    @Override
    public void draw(Canvas canvas) {
        HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, viewWidth, rowHeight, (byte) 0, 3);
        HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, viewWidth, rowHeight / 2, (byte) 0, 4);
        HudDraw.drawTexture(context.assets.hudSheet, originX, -HudDraw.viewHeight + rowHeight, viewWidth, rowHeight / 6, 0, 0, 128, 32);

        HudDraw.drawText(rowHeight * 61 / 100, originX, -HudDraw.viewHeight + rowHeight * 30 / 100, viewWidth, LanguageManager.translate("teams"));

        // While the socket is still connecting, only the fixed "Connecting..." text shows.
        // Otherwise the panel shows the no-connection lines and the reconnect button.
        if (session.connection.socketClient.isConnecting()) {
            HudDraw.setFontScale(rowHeight * 42 / 100f);
            context.assets.textRenderer.setColor(1, 1, 1, canvas.getColor().alpha);
            // This line calls the text renderer directly with an untranslated string, and takes
            // its alpha from the canvas colour.
            context.assets.textRenderer.drawText(canvas, "Connecting...", originX, Gdx.graphics.getHeight() * 45 / 100, viewWidth, 1, true);
        } else {
            HudDraw.drawTextColored(rowHeight * 42 / 100f, originX, context.getViewHeight() * 33 / 100, viewWidth, LanguageManager.translate("teamsNoConnectionText1"), 1, .1f, .1f, .1f);
            HudDraw.drawTextColored(rowHeight * 42 / 100f, originX, context.getViewHeight() * 37 / 100, viewWidth, LanguageManager.translate("teamsNoConnectionText2"), 1, .1f, .1f, .1f);

            // Integer math gives 70% of the panel width and 18% of it as height, centered; a
            // viewWidth of 500 gives 350 by 90 at originX + 75.
            reconnectButton.width = viewWidth * 7 / 10;
            reconnectButton.height = viewWidth * 18 / 100;
            reconnectButton.x = originX + viewWidth / 2 - reconnectButton.width / 2f;
            reconnectButton.y = context.getViewHeight() * 45 / 100;
            // Two sprites from sheet 3 form the button, a lower one 3/4 high and an upper one half
            // high; when pressed, indexes 1 and 0 replace 3 and 2.
            HudDraw.drawIconSprite(reconnectButton.x, reconnectButton.y, reconnectButton.width, (reconnectButton.height * 3f / 4f), (byte) 3, (reconnectButton.pressed ? 1 : 3));
            HudDraw.drawIconSprite(reconnectButton.x, reconnectButton.y + reconnectButton.height / 2f, reconnectButton.width, (reconnectButton.height / 2f), (byte) 3, (reconnectButton.pressed ? 0 : 2));
            HudDraw.drawText(context.getViewHeight() * 30 / 1000f, reconnectButton.x, reconnectButton.y + reconnectButton.height * 35f / 100f, reconnectButton.width, LanguageManager.translate("reconnect"));

        }

    }

    @Override
    public void onTouchMove(int x, int y) {
        reconnectButton.tryPress(x, y);
    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchUp(int x, int y) {
        if (reconnectButton.tryRelease(x, y)) {
            session.connection.requestConnect();
        }
    }

    public void onOpen() {

    }
}
