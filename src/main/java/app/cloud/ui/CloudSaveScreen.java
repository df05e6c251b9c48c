/*
 * Asks for a username to register an online backup of the save. An info button opens an
 * explanatory popup, and the username box opens the shared name-entry editor, whose result comes
 * back through setUsername. The next button accepts a username of at least 3 characters. It then
 * sends a report tagged "00", closes this screen, and hands the name to the account menu and the
 * password page. Layout is recomputed from x, y and width on every draw, and touch handling uses
 * those positions.
 */
package app.cloud.ui;

import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.team.NameEntryScreen;
import fontrender.Canvas;
import fontrender.TextRenderer;

public class CloudSaveScreen extends GameWidget {

    private final GameScreen app;

    public CloudSaveScreen(GameScreen app) {
        super("cloudSave", 52, 60, true);
        this.app = app;
        infoButton = new PressableArea();
        usernameBox = new PressableArea();
        saveButton = new PressableArea();
    }

    @Override
    public void activate() {
        super.activate();
        // Clears the name each time the screen opens, so the name from an earlier run never
        // carries over.
        username = "";
    }

    private String username = "";

    @Override
    public void draw(GameScreen app, Canvas tr) {
        infoButton.width = buttonSize;
        infoButton.height = buttonSize;
        // A square buttonSize wide whose right edge sits one buttonSize in from the widget's right
        // edge, flush with the top.
        infoButton.x = x + width - buttonSize * 2;
        infoButton.y = y;
        // sprite indices: 1/3 for the upper part, 0/2 for the lower part (pressed/released)
        HudDraw.drawIconSprite(infoButton.x, infoButton.y, infoButton.width, infoButton.height * 3 / 4, (byte) 3, infoButton.pressed ? 1 : 3);
        HudDraw.drawIconSprite(infoButton.x, infoButton.y + infoButton.height / 2, infoButton.width, infoButton.height / 2, (byte) 3, infoButton.pressed ? 0 : 2);
        // The "i" glyph is half the button height and starts 30% of the way down it.
        HudDraw.drawTextColored(infoButton.height * 5 / 10, infoButton.x, infoButton.y + infoButton.height * 3 / 10, infoButton.width, "i", 1, 1, 1, 1);

        // Centred box 66% of width wide and 14% of width tall, placed 0.3 widths below the top,
        // with the label above it at 0.19 widths.
        usernameBox.width = width * 0.66f;
        usernameBox.height = width * 0.14f;
        usernameBox.x = x + (width - usernameBox.width) / 2;
        usernameBox.y = y + width * 0.3f;

        HudDraw.drawTextureStretched(app.assets.texture, usernameBox.x, usernameBox.y, usernameBox.width, usernameBox.height, 0, 896, 128, 128, 1);

        // For width 500 the button is 185×75 at x+157.5, y+425, below the wrapped info text that
        // starts at 0.54 widths.
        saveButton.width = width * 0.37f;
        saveButton.height = width * 0.15f;
        saveButton.y = y + width * 0.85f;
        saveButton.x = x + (width - saveButton.width) / 2;
        HudDraw.drawIconSprite(saveButton.x, saveButton.y, saveButton.width, saveButton.height * 3 / 4, (byte) 3, saveButton.pressed ? 1 : 3);
        HudDraw.drawIconSprite(saveButton.x, saveButton.y + saveButton.height / 2, saveButton.width, saveButton.height / 2, (byte) 3, saveButton.pressed ? 0 : 2);

        HudDraw.drawTextColored(width * 55 / 1000f, saveButton.x, saveButton.y + saveButton.height * 36 / 100, saveButton.width, LanguageManager.translate("next"), 1, 1, 1, 1);

        HudDraw.drawTextColored(height * 48 / 1000f, x, y + width * 0.19f, width, LanguageManager.translate("username") + ":", 1, 0.1f, 0.1f, 0.1f);
        HudDraw.drawTextAligned(height * 48 / 1000f, usernameBox.x + (usernameBox.height * 22 / 100), usernameBox.y + (usernameBox.height * 35 / 100), width, username, 8);

        // The info text is scaled to 3.5% of width and drawn dark grey, taking its alpha from the
        // canvas's current colour.
        HudDraw.setFontScale(width * 35f / 1000);
        TextRenderer textRenderer = app.assets.textRenderer;
        textRenderer.setColor(0.1f, 0.1f, 0.1f, tr.getColor().alpha);

        // Any "<n>" marker in the translation becomes a line break. French uses a 5.5% left margin
        // and 89% wrap width; other languages use 5% and 90%.
        if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
            textRenderer.drawWrapped(tr, LanguageManager.translate("usernameInfo").replace("<n>", "\n"), x + width * 0.055f, y + width * 0.54f, width * 0.89f, 1, true);
        } else {
            textRenderer.drawWrapped(tr, LanguageManager.translate("usernameInfo").replace("<n>", "\n"), x + width * 0.05f, y + width * 0.54f, width * 0.9f, 1, true);
        }
    }

    @Override
    public void onTouchDown(int mx, int my) {
        super.onTouchDown(mx, my);
        infoButton.tryPress(mx, my);
        usernameBox.tryPress(mx, my);
        saveButton.tryPress(mx, my);
    }

    @Override
    public void onTouchMove(int mx, int my) {
        super.onTouchMove(mx, my);
    }

    @Override
    public void onTouchUp(int mx, int my) {
        super.onTouchUp(mx, my);
        if (infoButton.tryRelease(mx, my)) {
            // This popup text is a fixed English string and does not go through translate like the
            // other strings here.
            app.game.hudSystem.popup.showActionB(LanguageManager.translate("info"), "Cloud Save can be used to create an online backup of your save. You will be able to recover your save if you lose it.\nCloud Save can be used on multiple " + "devices to make switching between devices easier.\nWe offer this service, but we can not guarantee that your save will be saved forever.");
        }
        if (usernameBox.tryRelease(mx, my)) {
            // The editor is opened with a limit argument of 15, compared with 20 on the password
            // form.
            app.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("username"), LanguageManager.translate("enterUsername") + ":", 15, NameEntryScreen.MODE_MANAGER_NAME);
        }
        if (saveButton.tryRelease(mx, my)) {
            // An empty name also fails this check and shows the name-too-short popup.
            if (username.length() < 3) {
                app.game.hudSystem.popup.showNameTooShort();
            } else {
                // The report is sent before the screen closes, and both other screens then receive
                // the unencoded name.
                app.game.network.sendReport("00", TextCodec.encodeSpecialChars(username));
                deactivate();
                app.game.hudSystem.accountMenu.setDeviceName(username);
                app.game.hudSystem.passwordPage.setUsername(username);
            }
        }
    }

    private final PressableArea infoButton;
    private final PressableArea usernameBox;
    private final PressableArea saveButton;

    @Override
    public void advanceProgress(long elapsed) {
        super.advanceProgress(elapsed);
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
