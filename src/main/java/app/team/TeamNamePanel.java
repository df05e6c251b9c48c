/*
 * Lets the player type a team name, either to create a team or to rename one. startCreate and
 * startChangeName set the mode, length limit and starting text and open text input; one of them
 * must run before draw or appendChar. Characters arrive through appendChar, which filters them.
 * draw renders the name, an underline, a blinking cursor and a confirm button showing the price,
 * and stores layout values that appendChar and the touch handlers read. Releasing the button
 * either starts team creation through the network or asks the popup to confirm a rename, once the
 * name has at least three encoded characters.
 */
package app.team;

import app.game.PlayerCard;
import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;
import fontrender.TextBounds;
import fontrender.Texture;

/*:TEAMS:*/
public class TeamNamePanel extends GameWidget {

    private final GameScreen game;

    /**
     * Null until startCreate or startChangeName runs. draw and appendChar need one of them first.
     */
    private StringBuilder nameInput;
    /**
     * Layout values set by draw and read by onTouchDown to locate the input field.
     */
    private int inputY, textSize;
    /**
     * textWidth is the name's width from the last draw and maxTextWidth is 70% of the panel width;
     * appendChar stops adding characters once either limit is reached.
     */
    private int maxNameLength = 10, textWidth = 0, maxTextWidth = 0;

    private final int createMode = 0, changeMode = 1;
    private int mode = createMode;

    /**
     * Shown on the button and replaced by the cost passed to startChangeName.
     */
    private long changeCost = 100;

    private PlayerCard targetTeam;

    /**
     * canRename is set only by startChangeName and drives both the disabled look and the release
     * check in rename mode.
     */
    private boolean editing = false, canRename;

    private final PressableArea confirmButton;

    /*:NAME_EDITING:*/
    private String[] allowedChars = ("1234567890" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").split("(?<=\\G.)");

    public TeamNamePanel(GameScreen g) {
        super(LanguageManager.translate("createTeam"), 50, 55, false);
        this.game = g;
        confirmButton = new PressableArea();
    }

    /**
     * A character passes if it equals one of allowedChars or one of TextCodec.specialCharsBasic.
     */
    private boolean isAllowedChar(String ch) {
        for (String s : allowedChars)
            if (ch.equals(s)) return true;
        for (String s : TextCodec.specialCharsBasic)
            if (ch.equals(s)) return true;
        return false;
    }

    private boolean hasCooldownPassed() {
        // Creating stays disabled until the player holds the 10000 the button shows.
        return game.game.player.gemPool.get() >= 10000;
    }

    @Override
    public void draw(GameScreen s, Canvas c) {
        textSize = width * 70 / 1000;
        int titleY = y + width * 22 / 100;
        inputY = y + width * 35 / 100;
        if (mode == 0)
            HudDraw.drawTextColored((float) textSize, x, titleY, (float) width, LanguageManager.translate("chooseTeamName") + ":", 1, 0.1f, 0.1f, 0.1f);
        else {
            HudDraw.drawTextColored(
                    LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ? width * 60 / 1000 : textSize, x, titleY, (float) width,
                    LanguageManager.translate("changeTeamName") + ":",
                    1, 0.1f,
                    0.1f, 0.1f);

            // The limit note uses 0.027 of the width for Russian and French, 0.032 for Italian and
            // Polish, and 0.035 otherwise.
            HudDraw.drawTextColored(
                    (float) width *
                            (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ? 27 :
                                    (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode) ? 27 :
                                            (LanguageManager.currentLanguage.equals(LanguageManager.italianCode) ? 32 :
                                                    (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) ? 32 :
                                                            35)))) / 1000, x,
                    y + (float) width * 65 / 100, (float) width,
                    LanguageManager.translate("changeTeamNameLimit"),
                    1, 0.1f,
                    0.1f, 0.1f);
        }
        TextBounds nb = HudDraw.drawTextColored(textSize, x, inputY, width, nameInput.toString(), 1, 0.1f, 0.1f, 0.1f);
        maxTextWidth = width * 7 / 10;
        textWidth = (int) nb.width;

        // The underline matches the measured text width and is centred, so an empty name draws a
        // zero-width underline.
        HudDraw.drawIconSprite(x + width * 50 / 100 - textWidth / 2, inputY + textSize * 11 / 10, textWidth, width * 10 / 1000, (byte) 0, 1);

        if (editing) {
            // sin of milliseconds over 200 is positive half the time, so the cursor shows for
            // about 628 ms and then hides for about 628 ms.
            boolean cursorVisible = Math.sin((double) System.currentTimeMillis() / 200) > 0;
            if (cursorVisible)
                HudDraw.drawIconSprite((int) (x + width * 51 / 100 + nb.width / 2f), inputY - textSize * 6 / 100, width * 8 / 1000, textSize * 9 / 10, (byte) 0, 1);
        }
        int btnW = width * 45 / 100, btnH = width * 17 / 100, btnY = y + width * 77 / 100;
        confirmButton.x = x + width / 2 - btnW / 2;
        confirmButton.y = btnY;
        confirmButton.width = btnW;
        confirmButton.height = btnH;

        // Create mode looks disabled until the gem check passes, and rename mode while canRename
        // is false; disabled prices are drawn in red, enabled ones in light grey.
        boolean disabled = mode == createMode ? !hasCooldownPassed() : !canRename;
        float redness = disabled ? 0.7f : 0.9f;
        float greenness = disabled ? 0f : 0.9f;
        float blueness = disabled ? 0f : 0.9f;

        int sprB, sprT;

        if (mode == createMode) {
            sprT = confirmButton.pressed || !hasCooldownPassed() ? 0 : 2;
            sprB = confirmButton.pressed || !hasCooldownPassed() ? 1 : 3;
        } else {
            sprT = confirmButton.pressed || !canRename ? 0 : 2;
            sprB = confirmButton.pressed || !canRename ? 1 : 3;
        }
        HudDraw.drawIconSprite(confirmButton.x, confirmButton.y, confirmButton.width, confirmButton.height, (byte) 3, sprT);
        HudDraw.drawIconSprite(confirmButton.x, confirmButton.y, confirmButton.width, confirmButton.height / 2f, (byte) 3, sprB);
        // Create mode always shows 10000, rename mode the stored changeCost.
        TextBounds costB = HudDraw.drawTextColored((float) width * 65 / 1000, confirmButton.x, confirmButton.y + confirmButton.height * 36 / 100, confirmButton.width, FormatUtil.formatLong(mode == createMode ? 10000 : changeCost), 1, redness, greenness, blueness);

        int catMapIconX = mode == createMode ? 256 : 0;
        int catMapIconY = mode == createMode ? 256 : 768;
        Texture t = mode == createMode ? s.assets.mainTexture :
                s.assets.uiTexture;
        // The icon is first drawn faded and shifted by a fortieth of the button height, then drawn
        // again at zero offset after the tint is restored. Its x moves left by half the price text
        // width.
        s.fadeToHalf();
        HudDraw.setUniformOffset(confirmButton.height / 40f);


        HudDraw.drawTexture(t, confirmButton.x + confirmButton.width * 32 / 100 - (int) (costB.width / 2f), confirmButton.y + confirmButton.height * 29 / 100, confirmButton.height * 44 / 100, confirmButton.height * 44 / 100, catMapIconX, catMapIconY, 256, 256);
        s.applyTint();


        // Draw the icon again with the offset reset.
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(t, confirmButton.x + confirmButton.width * 32 / 100 - (int) (costB.width / 2f), confirmButton.y + confirmButton.height * 29 / 100, confirmButton.height * 44 / 100, confirmButton.height * 44 / 100, catMapIconX, catMapIconY, 256, 256);
    }

    @Override
    public void onTouchDown(int ix, int iy) {
        super.onTouchDown(ix, iy);
        confirmButton.tryPress(ix, iy);
        // touchedOutside is cleared only for touches that arrive while editing.
        boolean wasEditing = editing;
        if (wasEditing) {
            touchedOutside = false;
        }
        // A tap between 20% and 90% of the width, and from one text size above to 1.25 text sizes
        // below inputY, starts editing only when not already editing. Any other touch, including a
        // second tap in the field, closes text input.
        boolean nowEditing =
                (ix >= x + width * 2 / 10 && ix <= x + width * 9 / 10) && (iy >= inputY - textSize && iy <= inputY + textSize * 5 / 4) && !wasEditing;
        if (nowEditing) {
            game.listener.setTextInput(true);
            editing = true;
            return;
        }
        // Otherwise the text input closes.
        game.listener.setTextInput(false);
        editing = false;
    }

    @Override
    public void onTouchUp(int ix, int iy) {
        super.onTouchUp(ix, iy);
        if (mode == createMode) {
            // This needs both a release on the button and the gem check; if either fails it
            // returns without the too-short popup.
            if (!confirmButton.tryRelease(ix, iy) || !hasCooldownPassed()) return;
            String name = nameInput.toString().trim();

            // The check reads TextCodec.encodedCount from the untrimmed input. Below 3, the code
            // falls through to showNameTooShort.
            TextCodec.encodeSpecialChars(nameInput.toString());

            if (TextCodec.encodedCount >= 3) {
                game.game.network.start2(name);
                // On success the panel closes after the creation request is started.
                deactivate();
                return;
            }
        } else {
            // Below 3 encoded characters this also falls through to showNameTooShort, while a rename
            // returns with the panel still open.
            if (!confirmButton.tryRelease(ix, iy) || !canRename) return;

            TextCodec.encodeSpecialChars(nameInput.toString());
            if (TextCodec.encodedCount >= 3) {
                String name = nameInput.toString().trim();

                // The popup receives the target team, which is null if startChangeName was given
                // null.
                game.game.hudSystem.popup.showChangeName(targetTeam, name);
                return;
            }
        }
        /*:TEAMS:*/
        game.game.hudSystem.popup.showNameTooShort();
    }

    public void appendChar(char c) {
        if (editing) {
            // Backspace removes the last character and does nothing on an empty name; newline ends
            // editing without confirming.
            if (c == '\b') {
                if (nameInput.length() > 0)
                    nameInput.delete(nameInput.length() - 1, (nameInput.length()));
                return;
            }
            if (c == '\n') {
                game.listener.setTextInput(false);
                editing = false;
                return;
            }
            if (c == 0) return;
            // Because textWidth comes from the last draw, the width limit applies to the text as
            // it was last rendered.
            if (nameInput.length() >= maxNameLength || textWidth >= maxTextWidth) return;
            String ch = "" + c;
            if (isAllowedChar(ch))
                nameInput.append(ch);
        }
    }

    public void startCreate(int max) {
        super.activate();
        setTitle(LanguageManager.translate("createTeam"));
        mode = createMode;
        maxNameLength = max;
        // Editing starts right away, so typing works without tapping the field first.
        game.listener.setTextInput(editing = true);
        nameInput = new StringBuilder("");
    }

    public void startChangeName(PlayerCard team, long cost, boolean allowed) {
        super.activate();
        setTitle(LanguageManager.translate("changeName"));
        mode = changeMode;
        // Renames allow 20 characters whatever the caller passes; creation takes its limit from
        // the max argument.
        maxNameLength = 20;
        changeCost = cost;
        canRename = allowed;
        targetTeam = team;
        game.listener.setTextInput(editing = true);
        // The input is prefilled with the team's current label, or left empty when no team is
        // given.
        nameInput = targetTeam == null ? new StringBuilder() : new StringBuilder(team.getLabel());
    }
}
