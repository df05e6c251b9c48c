/*
 * Shows a password form in one of three modes (log in, create account, delete account), chosen by
 * switchToLogIn, switchToCreate or switchToDelete, each of which activates the widget and clears
 * both password fields. draw recomputes the password, confirm and submit areas from the widget's
 * x, y and width every frame, and the touch handlers hit-test those same areas, so hit-testing
 * follows the last draw. Tapping a text area opens the shared name entry editor. Tapping submit
 * checks lengths (and, when creating, that both entries match), then sends a report whose code
 * depends on the mode and clears the fields.
 */
package app.cloud.ui;

import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.team.NameEntryScreen;
import app.team.TeamPopup;
import fontrender.Canvas;
import fontrender.TextRenderer;

public class PasswordPage extends GameWidget {
    /**
     * Name sent with every submit. It is set through setUsername, or taken from the account menu's
     * device name by switchToDelete. Its length is read on submit, so it must be set by then.
     */
    private String username;
    private final int mode0_logIn;
    private final int mode1_create;
    private final int mode2_delete;
    // 0 = log in, 1 = create account, 2 = delete account
    private int mode;
    /**
     * Only the length of the typed text is ever drawn, as that many asterisks. It is reset to
     * empty after each send and on every mode switch.
     */
    private String password;
    private String confirmPassword;
    private final String passwordMask;
    private GameScreen context;
    /**
     * Hit areas whose geometry draw rewrites each frame; confirmBox is laid out only in create
     * mode and is collapsed to zero size in the other modes.
     */
    private PressableArea passwordBox;
    private PressableArea confirmBox;
    private PressableArea submitBox;

    public PasswordPage(GameScreen context2) {
        super("password", 52, 60, true);
        this.mode0_logIn = 0;
        this.mode1_create = 1;
        this.mode2_delete = 2;
        this.mode = 0;
        this.password = "";
        this.confirmPassword = "";
        this.passwordMask = "****************************************************************************************************";
        this.context = context2;
        this.passwordBox = new PressableArea();
        this.confirmBox = new PressableArea();
        this.submitBox = new PressableArea();
    }

    @Override
    public void draw(GameScreen p, Canvas c) {
        // Each branch lays out its areas in widget pixels. With width 400, the password area is
        // 264 by 56, centred at x + 68, placed at y + 120, and the submit area's top sits at y +
        // 360.
        int i = this.mode;
        if (i == 1) {
            // Integer division happens before the float cast, so a width of 155 gives a 102-pixel
            // area, not 102.3; the delete branch multiplies in floats and keeps the fraction.
            this.passwordBox.width = (float) ((this.width * 66) / 100);
            this.passwordBox.height = (float) ((this.width * 14) / 100);
            PressableArea pressableArea = this.passwordBox;
            pressableArea.x = (((float) this.x) + ((float) (this.width / 2))) - (pressableArea.width / 2.0f);
            this.passwordBox.y = (float) (this.y + ((this.width * 30) / 100));
            this.confirmBox.width = (float) ((this.width * 66) / 100);
            this.confirmBox.height = (float) ((this.width * 14) / 100);
            PressableArea pressableArea2 = this.confirmBox;
            pressableArea2.x = (((float) this.x) + ((float) (this.width / 2))) - (pressableArea2.width / 2.0f);
            this.confirmBox.y = (float) (this.y + ((this.width * 60) / 100));
            HudDraw.drawTextureStretched(p.assets.icons, this.passwordBox.x, this.passwordBox.y, this.passwordBox.width, this.passwordBox.height, 0, 896, 128, 128, 1.0f);
            HudDraw.drawTextureStretched(p.assets.icons, this.confirmBox.x, this.confirmBox.y, this.confirmBox.width, this.confirmBox.height, 0, 896, 128, 128, 1.0f);
            this.submitBox.width = (float) ((this.width * 55) / 100);
            this.submitBox.height = (float) ((this.width * 15) / 100);
            PressableArea pressableArea3 = this.submitBox;
            // Submit sits at 90% of the width below the top, under the password box at 30% and the
            // confirm box at 60%.
            pressableArea3.y = (float) (this.y + ((this.width * 90) / 100));
            pressableArea3.x = (((float) this.x) + ((float) (this.width / 2))) - (pressableArea3.width / 2.0f);
            byte b = this.submitBox.pressed ? (byte) 0 : 2;
            // The button is two sprites from set 3. The upper one is three quarters of the area
            // high, with frame 1 when pressed and 3 otherwise. The lower half, drawn afterwards
            // over its bottom, uses frame 0 or 2.
            HudDraw.drawIconSprite(this.submitBox.x, this.submitBox.y, this.submitBox.width, this.submitBox.height * 3.0f * 0.25f, (byte) 3, this.submitBox.pressed ? 1 : 3);
            HudDraw.drawIconSprite(this.submitBox.x, this.submitBox.y + (this.submitBox.height / 2.0f), this.submitBox.width, this.submitBox.height / 2.0f, (byte) 3, (int) b);
            HudDraw.drawTextColored(((float) (this.width * 55)) / 1000.0f, this.submitBox.x, this.submitBox.y + ((this.submitBox.height * 36.0f) / 100.0f), this.submitBox.width, LanguageManager.translate("createAccount"), 1, 1.0f, 1.0f, 1.0f);
            // One asterisk per character, taken as a prefix of the 100-character literal, so the
            // entered text itself is never drawn.
            HudDraw.drawTextAligned(((float) (this.height * 48)) / 1000.0f, this.passwordBox.x + ((this.passwordBox.height * 22.0f) / 100.0f), this.passwordBox.y + ((this.passwordBox.height * 35.0f) / 100.0f), this.width, "****************************************************************************************************".substring(0, this.password.length()), 8);
            HudDraw.drawTextAligned(((float) (this.height * 48)) / 1000.0f, this.confirmBox.x + ((this.confirmBox.height * 22.0f) / 100.0f), this.confirmBox.y + ((this.confirmBox.height * 35.0f) / 100.0f), this.width, "****************************************************************************************************".substring(0, this.confirmPassword.length()), 8);
            // Labels sit at 19% and 50% of the width, just above their boxes at 30% and 60%.
            HudDraw.drawTextColored(((float) (this.height * 48)) / 1000.0f, (float) this.x, (float) (this.y + ((this.width * 19) / 100)), this.width, LanguageManager.translate("choosePassword") + ":", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(((float) (this.height * 48)) / 1000.0f, (float) this.x, (float) (this.y + ((this.width * 50) / 100)), this.width, LanguageManager.translate("confirmPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
        } else if (i == 0) {
            // Zeroing the confirm area at the origin removes any create-mode layout, so that area
            // no longer occupies screen space in this mode.
            this.confirmBox.height = 0.0f;
            this.confirmBox.width = 0.0f;
            this.confirmBox.y = 0.0f;
            this.confirmBox.x = 0.0f;
            this.passwordBox.width = (float) ((this.width * 66) / 100);
            this.passwordBox.height = (float) ((this.width * 14) / 100);
            PressableArea pressableArea4 = this.passwordBox;
            pressableArea4.x = (((float) this.x) + ((float) (this.width / 2))) - (pressableArea4.width / 2.0f);
            this.passwordBox.y = (float) (this.y + ((this.width * 30) / 100));
            HudDraw.drawTextureStretched(p.assets.icons, this.passwordBox.x, this.passwordBox.y, this.passwordBox.width, this.passwordBox.height, 0, 896, 128, 128, 1.0f);
            // Submit is 35% of the width here, against 55% in create mode and 60% in delete mode.
            this.submitBox.width = (float) ((this.width * 35) / 100);
            this.submitBox.height = (float) ((this.width * 15) / 100);
            PressableArea pressableArea5 = this.submitBox;
            pressableArea5.y = (float) (this.y + ((this.width * 90) / 100));
            pressableArea5.x = (((float) this.x) + ((float) (this.width / 2))) - (pressableArea5.width / 2.0f);
            byte b2 = this.submitBox.pressed ? (byte) 0 : 2;
            HudDraw.drawIconSprite(this.submitBox.x, this.submitBox.y, this.submitBox.width, this.submitBox.height * 3.0f * 0.25f, (byte) 3, this.submitBox.pressed ? 1 : 3);
            HudDraw.drawIconSprite(this.submitBox.x, this.submitBox.y + (this.submitBox.height / 2.0f), this.submitBox.width, this.submitBox.height / 2.0f, (byte) 3, (int) b2);
            HudDraw.drawTextColored(((float) (this.width * 55)) / 1000.0f, this.submitBox.x, this.submitBox.y + (this.submitBox.height * 0.36f), this.submitBox.width, LanguageManager.translate("logIn"), 1, 1.0f, 1.0f, 1.0f);
            HudDraw.drawTextAligned(((float) (this.height * 48)) / 1000.0f, this.passwordBox.x + (this.passwordBox.height * 0.22f), this.passwordBox.y + ((this.passwordBox.height * 35.0f) / 100.0f), this.width, "****************************************************************************************************".substring(0, this.password.length()), 8);
            HudDraw.drawTextColored(((float) (this.height * 48)) / 1000.0f, (float) this.x, (float) this.y + (((float) this.width) * 0.19f), this.width, LanguageManager.translate("enterPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
            // Font scale and colour are shared font state and are set right before the wrapped
            // note, in dark grey with the canvas's current alpha.
            HudDraw.setFontScale(((float) (this.width * 35)) / 1000.0f);
            p.assets.font.setColor(0.1f, 0.1f, 0.1f, c.getColor().alpha);
            // Spanish gets a wider wrap box, 92% of the width from a 4% margin, instead of 90%
            // from 5%.
            if (LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
                TextRenderer textRenderer = p.assets.font;
                String translate = LanguageManager.translate("usernameAlreadyExists");
                float f = this.x;
                int i2 = this.width;
                textRenderer.drawWrapped(c, translate, f + (((float) i2) * 0.04f), ((float) this.y) + (((float) i2) * 0.54f), ((float) i2) * 0.92f, 1, true);
            } else {
                p.assets.font.drawWrapped(c, LanguageManager.translate("usernameAlreadyExists"), ((float) this.x) + (((float) this.width) * 0.05f), ((float) this.y) + (((float) this.width) * 0.54f), ((float) this.width) * 0.9f, 1, true);
            }
        } else if (i == 2) {
            this.confirmBox.height = 0.0f;
            this.confirmBox.width = 0.0f;
            this.confirmBox.y = 0.0f;
            this.confirmBox.x = 0.0f;
            this.passwordBox.width = ((float) this.width) * 0.66f;
            this.passwordBox.height = ((float) this.width) * 0.14f;
            PressableArea pressableArea6 = this.passwordBox;
            // Same centring as the other branches, written as x + (width - boxWidth) / 2 and kept
            // in floats.
            pressableArea6.x = ((float) this.x) + ((((float) this.width) - pressableArea6.width) / 2.0f);
            PressableArea pressableArea7 = this.passwordBox;
            pressableArea7.y = ((float) this.y) + (((float) this.width) * 0.3f);
            HudDraw.drawTextureStretched(p.assets.icons, this.passwordBox.x, this.passwordBox.y, this.passwordBox.width, this.passwordBox.height, 0, 896, 128, 128, 1.0f);
            this.submitBox.width = ((float) this.width) * 0.6f;
            this.submitBox.height = ((float) this.width) * 0.15f;
            PressableArea pressableArea8 = this.submitBox;
            pressableArea8.y = ((float) this.y) + (((float) this.width) * 0.9f);
            pressableArea8.x = ((((float) this.width) - pressableArea8.width) / 2.0f) + ((float) this.x);
            byte b3 = this.submitBox.pressed ? (byte) 0 : 2;
            // Delete mode draws its button from sprite set 1 instead of 3.
            HudDraw.drawIconSprite(this.submitBox.x, this.submitBox.y, this.submitBox.width, this.submitBox.height * 3.0f * 0.25f, (byte) 1, this.submitBox.pressed ? 1 : 3);
            HudDraw.drawIconSprite(this.submitBox.x, this.submitBox.y + (this.submitBox.height / 2.0f), this.submitBox.width, this.submitBox.height / 2.0f, (byte) 1, (int) b3);
            HudDraw.drawTextColored(((float) this.width) * 0.055f, this.submitBox.x, this.submitBox.y + (this.submitBox.height * 0.36f), this.submitBox.width, LanguageManager.translate("deleteAccount"), 1, 1.0f, 1.0f, 1.0f);
            HudDraw.drawTextAligned(((float) this.height) * 0.048f, this.passwordBox.x + (this.passwordBox.height * 0.22f), this.passwordBox.y + (this.passwordBox.height * 0.35f), this.width, "****************************************************************************************************".substring(0, this.password.length()), 8);
            HudDraw.drawTextColored(((float) this.height) * 0.048f, (float) this.x, ((float) this.y) + (((float) this.width) * 0.19f), this.width, LanguageManager.translate("enterPassword") + ":", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.setFontScale(((float) (this.width * 35)) / 1000.0f);
            p.assets.font.setColor(0.1f, 0.1f, 0.1f, c.getColor().alpha);
            // The warning uses the same 5% margin and 90% wrap width as the log-in note.
            p.assets.font.drawWrapped(c, LanguageManager.translate("deleteAccountWarning"), ((float) this.x) + (((float) this.width) * 0.05f), ((float) this.y) + (((float) this.width) * 0.54f), ((float) this.width) * 0.9f, 1, true);
        }
    }

    @Override
    public void onTouchDown(int xx, int yy) {
        // The super handler runs first, then every area is offered the touch; confirmBox can only
        // matter in create mode, since it has zero size otherwise.
        super.onTouchDown(xx, yy);
        this.passwordBox.tryPress(xx, yy);
        this.confirmBox.tryPress(xx, yy);
        this.submitBox.tryPress(xx, yy);
    }

    @Override
    public void onTouchUp(int xx, int yy) {
        super.onTouchUp(xx, yy);
        // Opens the name entry editor with a limit of 20, using the first name mode for the
        // password field and the last name mode for the confirm field. In this class the password
        // fields change only through setPassword, setConfirmPassword and the resets.
        if (this.passwordBox.tryRelease(xx, yy)) {
            GameScreen gameScreen = this.context;
            gameScreen.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("password"), LanguageManager.translate("enterPassword") + ":", 20, NameEntryScreen.MODE_PLAYER_FIRST_NAME);
        }
        if (this.confirmBox.tryRelease(xx, yy)) {
            GameScreen gameScreen2 = this.context;
            gameScreen2.game.hudSystem.nameEntry.beginEdit(LanguageManager.translate("password"), LanguageManager.translate("confirmPassword") + ":", 20, NameEntryScreen.MODE_PLAYER_LAST_NAME);
        }
        if (this.submitBox.tryRelease(xx, yy)) {
            // A password shorter than 4 characters or a username shorter than 3 shows the
            // passwordTooShort popup, sends nothing and keeps both fields. For example, abc with
            // bob fails, while abcd with bob passes.
            int i = this.mode;
            if (i == 1) {
                // Create mode tests that the entries match before checking lengths, so a mismatch
                // shows the error popup even when the entries are short.
                if (this.password.equals(this.confirmPassword)) {
                    String str = "passwordTooShort";
                    if (this.password.length() < 4 || this.username.length() < 3) {
                        TeamPopup teamPopup = this.context.game.hudSystem.popup;
                        String translate = LanguageManager.translate("attention");
                        StringBuilder sb = new StringBuilder();
                        teamPopup.showActionA(translate, sb.append(LanguageManager.translate(str)).append("!").toString());
                    } else {
                        try {
                            GameScreen gameScreen3 = this.context;
                            // Fields are joined with ':'. The password leaves only as the
                            // shortHash of its encoded form, and the device id is appended
                            // without encoding.
                            gameScreen3.game.network.sendReport("10", TextCodec.encodeSpecialChars(this.username) + ":" + TextCodec.shortHash(TextCodec.encodeSpecialChars(this.password)) + ":" + this.context.game.network.getDeviceId());
                        } catch (Exception ex) {
                            // A failure while building or sending the report is only printed; the
                            // fields are still cleared below.
                            ex.printStackTrace();
                        }
                        this.password = "";
                        this.confirmPassword = "";
                    }
                } else {
                    TeamPopup teamPopup2 = this.context.game.hudSystem.popup;
                    teamPopup2.showActionA(LanguageManager.translate("error") + "!", LanguageManager.translate("passwordsDoNotMatch") + "!");
                }
            } else if (i == 0) {
                // The same length rules as create mode, without the match test; on failure it
                // returns before the fields are cleared.
                if (this.password.length() < 4 || this.username.length() < 3) {
                    this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("attention"), LanguageManager.translate("passwordTooShort") + "!");
                    return;
                }
                try {
                    GameScreen gameScreen4 = this.context;
                    // Log in sends code 11 with the same username, hashed password and device id
                    // layout that account creation uses.
                    gameScreen4.game.network.sendReport("11", TextCodec.encodeSpecialChars(this.username) + ":" + TextCodec.shortHash(TextCodec.encodeSpecialChars(this.password)) + ":" + this.context.game.network.getDeviceId());
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                this.password = "";
                this.confirmPassword = "";
            } else if (i == 2) {
                if (this.password.length() < 4 || this.username.length() < 3) {
                    this.context.game.hudSystem.popup.showActionA(LanguageManager.translate("attention"), LanguageManager.translate("passwordTooShort") + "!");
                    return;
                }
                try {
                    GameScreen gameScreen5 = this.context;
                    // Delete sends code 14 in the same layout; its username was filled in by
                    // switchToDelete.
                    gameScreen5.game.network.sendReport("14", TextCodec.encodeSpecialChars(this.username) + ":" + TextCodec.shortHash(TextCodec.encodeSpecialChars(this.password)) + ":" + this.context.game.network.getDeviceId());
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
                this.password = "";
                this.confirmPassword = "";
            }
        }
    }

    /**
     * Mode switches leave username as it is; only switchToDelete overwrites it.
     */
    public void switchToCreate() {
        super.activate();
        this.mode = 1;
        this.password = "";
        this.confirmPassword = "";
    }

    public void switchToDelete() {
        super.activate();
        this.mode = 2;
        this.username = this.context.game.hudSystem.accountMenu.getDeviceName();
        this.password = "";
        this.confirmPassword = "";
    }

    public void switchToLogIn() {
        super.activate();
        this.mode = 0;
        this.password = "";
        this.confirmPassword = "";
    }

    /**
     * The text is stored unchanged; the asterisk mask shows the new length on the next draw.
     */
    public void setPassword(String text) {
        this.password = text;
    }

    public void setConfirmPassword(String text) {
        this.confirmPassword = text;
    }

    public void setUsername(String text) {
        this.username = text;
    }
}
