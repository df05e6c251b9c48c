/*
 * Shows a form with three masked password fields and a submit button for changing an account
 * password. Each frame, draw recomputes every box and button from x, y and width, so touch hit
 * tests use the layout of the last drawn frame. Tapping a field opens the shared name-entry
 * editor, and the typed text reaches this screen through the three setters, which draw then reads.
 * On submit, the new and confirmed passwords must match and be long enough before a report goes
 * out through the game's network object. begin must run first, because it supplies the username
 * that the submit check and the report both use.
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

public class ChangePasswordScreen extends GameWidget {

    private GameScreen app;

    public ChangePasswordScreen(GameScreen app) {
        super("changePassword", 52, 70, true);
        this.app = app;
        oldPasswordBox = new PressableArea();
        newPasswordBox = new PressableArea();
        confirmPasswordBox = new PressableArea();
        submitButton = new PressableArea();
    }

    @Override
    public void draw(GameScreen app, Canvas tr) {
        // All three boxes share one geometry: 66% of width wide, 14% of width tall (also based on
        // width, not height), centred, and stacked at 30%, 60% and 90% of width below the top. For
        // example, width 500 gives 330×70 boxes at x+85, with tops at y+150, y+300 and y+450.
        oldPasswordBox.width = width * 66 / 100;
        oldPasswordBox.height = width * 14 / 100;
        oldPasswordBox.x = x + width / 2 - oldPasswordBox.width / 2;
        oldPasswordBox.y = y + width * 30 / 100;

        newPasswordBox.width = width * 66 / 100;
        newPasswordBox.height = width * 14 / 100;
        newPasswordBox.x = x + width / 2 - newPasswordBox.width / 2;
        newPasswordBox.y = y + width * 60 / 100;

        confirmPasswordBox.width = width * 66 / 100;
        confirmPasswordBox.height = width * 14 / 100;
        confirmPasswordBox.x = x + width / 2 - confirmPasswordBox.width / 2;
        confirmPasswordBox.y = y + width * 90 / 100;

        // Each box stretches the same 128×128 source region of the shared texture to its own size.
        HudDraw.drawTextureStretched(app.assets.texture, oldPasswordBox.x, oldPasswordBox.y, oldPasswordBox.width, oldPasswordBox.height, 0, 896, 128, 128, 1);
        HudDraw.drawTextureStretched(app.assets.texture, newPasswordBox.x, newPasswordBox.y, newPasswordBox.width, newPasswordBox.height, 0, 896, 128, 128, 1);
        HudDraw.drawTextureStretched(app.assets.texture, confirmPasswordBox.x, confirmPasswordBox.y, confirmPasswordBox.width, confirmPasswordBox.height, 0, 896, 128, 128, 1);

        // The button is 45%×15% of width, centred, and placed 1.12 widths below the top, under the
        // third box. For width 500 that is 225×75 at x+137.5, y+560.
        submitButton.width = width * 0.45f;
        submitButton.height = width * 0.15f;
        submitButton.x = x + (width - submitButton.width) / 2;
        submitButton.y = y + width * 1.12f;
        // sprite indices: 1/3 for the upper part, 0/2 for the lower part (pressed/released)
        HudDraw.drawIconSprite(submitButton.x, submitButton.y, submitButton.width, submitButton.height * 3 / 4, (byte) 3, submitButton.pressed ? 1 : 3);
        // The lower half starts at half height, while the upper part runs to three quarters, so
        // the two sprites overlap by a quarter of the button height.
        HudDraw.drawIconSprite(submitButton.x, submitButton.y + submitButton.height / 2, submitButton.width, submitButton.height / 2, (byte) 3, submitButton.pressed ? 0 : 2);
        HudDraw.drawTextColored(width * 55 / 1000f, submitButton.x, submitButton.y + submitButton.height * 36 / 100, submitButton.width, LanguageManager.translate("change"), 1, 1, 1, 1);

        // passwords are shown masked, one '*' per character
        HudDraw.drawTextAligned(height * 48 / 1000f, oldPasswordBox.x + (oldPasswordBox.height * 22 / 100), oldPasswordBox.y + (oldPasswordBox.height * 35 / 100), width, mask.substring(0, oldPassword.length()), 8);
        // Box height sets the inner padding: 22% of it from the left and 35% of it from the top.
        HudDraw.drawTextAligned(height * 48 / 1000f, newPasswordBox.x + (newPasswordBox.height * 22 / 100), newPasswordBox.y + (newPasswordBox.height * 35 / 100), width, mask.substring(0, newPassword.length()), 8);
        HudDraw.drawTextAligned(height * 48 / 1000f, confirmPasswordBox.x + (confirmPasswordBox.height * 22 / 100), confirmPasswordBox.y + (confirmPasswordBox.height * 35 / 100), width, mask.substring(0, confirmPassword.length()), 8);

        // French and Spanish labels use a smaller font, 3.9% of height instead of 4.4%. Both
        // branches place the labels at the same offsets of 22%, 52% and 82% of width, just above
        // each box.
        if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode) || LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
            HudDraw.drawTextColored(height * 0.039f, x, y + width * 0.22f, width, LanguageManager.translate("enterOldPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(height * 0.039f, x, y + width * 0.52f, width, LanguageManager.translate("chooseNewPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(height * 0.039f, x, y + width * 0.82f, width, LanguageManager.translate("confirmNewPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTextColored(height * 0.044f, x, y + width * 0.22f, width, LanguageManager.translate("enterOldPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(height * 0.044f, x, y + width * 0.52f, width, LanguageManager.translate("chooseNewPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(height * 0.044f, x, y + width * 0.82f, width, LanguageManager.translate("confirmNewPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
        }

    }

    @Override
    public void onTouchDown(int mx, int my) {
        super.onTouchDown(mx, my);
        // Every area is tested on its own, and each one that contains the touch records its own
        // pressed state.
        oldPasswordBox.tryPress(mx, my);
        newPasswordBox.tryPress(mx, my);
        confirmPasswordBox.tryPress(mx, my);
        submitButton.tryPress(mx, my);
    }

    @Override
    public void onTouchMove(int mx, int my) {
        super.onTouchMove(mx, my);
    }

    @Override
    public void onTouchUp(int mx, int my) {
        super.onTouchUp(mx, my);
        // Each box opens the same editor with a different prompt and a different mode constant;
        // the prompt, the mode and the 20 passed are all that vary.
        if (oldPasswordBox.tryRelease(mx, my)) {
            app.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("password"), LanguageManager.translate("enterOldPassword") + ":", 20, NameEntryScreen.MODE_CAPTAIN_NAME);
        }
        if (newPasswordBox.tryRelease(mx, my)) {
            app.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("password"), LanguageManager.translate("chooseNewPassword") + ":", 20, NameEntryScreen.MODE_COACH_NAME);
        }
        if (confirmPasswordBox.tryRelease(mx, my)) {
            app.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("password"), LanguageManager.translate("confirmNewPassword") + ":", 20, NameEntryScreen.MODE_SCOUT_NAME);
        }
        if (submitButton.tryRelease(mx, my)) {
            // The mismatch check comes first, so a pair that differs and is also short reports the
            // mismatch rather than the length.
            if (!newPassword.equals(confirmPassword)) {
                app.game.hudSystem.popup.showActionA(LanguageManager.translate("error") + "!", LanguageManager.translate("passwordsDoNotMatch"));
            } else if (newPassword.length() < 4 || username.length() < 3) {
                // The same too-short message appears when the username is under 3 characters, even
                // if the password is long enough.
                app.game.hudSystem.popup.showActionA(LanguageManager.translate("attention"), LanguageManager.translate("passwordTooShort"));
            } else {
                try {
                    // The payload is colon-separated: encoded username, device id, short hash of
                    // the encoded old password, then short hash of the encoded new one. Only
                    // hashes of the passwords go into it. Any exception is printed, and the fields
                    // are still cleared below.
                    app.game.network.sendReport("12", TextCodec.encodeSpecialChars(username) + ":" + app.game.network.getDeviceId() + ":" + TextCodec.shortHash(TextCodec.encodeSpecialChars(oldPassword)) + ":" + TextCodec.shortHash(TextCodec.encodeSpecialChars(newPassword)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing runs whether or not the send threw, so every field must be typed again
                // before another submit.
                oldPassword = "";
                newPassword = "";
                confirmPassword = "";
            }
        }
    }

    /**
     * Positions and sizes of these areas are overwritten on every draw; only their pressed state
     * carries between touch events.
     */
    private PressableArea oldPasswordBox;
    private PressableArea newPasswordBox;
    private PressableArea confirmPasswordBox;
    private PressableArea submitButton;

    @Override
    public void advanceProgress(long elapsed) {
        super.advanceProgress(elapsed);
    }

    /**
     * Activates the widget and resets all three fields, so a reopened form never shows earlier
     * input.
     */
    public void begin(String username) {
        super.activate();
        this.username = username;
        oldPassword = "";
        newPassword = "";
        confirmPassword = "";
    }


    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";
    private String username;

    /**
     * Holds 100 asterisks. draw takes a prefix as long as each password, so masking only works for
     * passwords up to 100 characters.
     */
    private final String mask = "****************************************************************************************************";

    /**
     * None of the setters validates its input; lengths are checked only when submit is released.
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
