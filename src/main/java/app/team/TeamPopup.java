/*
 * A single modal popup serves many dialogs. Each show method activates it, sets a title and picks
 * a mode number plus a confirmStyle: 0 for one OK button, 1 for a No/Yes pair. draw works out the
 * button rectangles from the widget's current x, y, width and height on every frame, switches on
 * mode to render the body, then labels the buttons. onTouchDown arms any area under the finger,
 * and onTouchUp releases them and runs the action for the current mode through the game's HUD
 * panels or network before closing. Fields such as text, subText, team and teamInfo keep their
 * last values until a show method that sets them overwrites them.
 */
package app.team;

import app.game2.GameScreen;
import app.game.ColorTable;
import app.game.InfoPrompt;
import app.game.PlayerCard;
import app.game.TextCodec;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;

public class TeamPopup extends GameWidget {

    /**
     * Used only in onTouchUp to reach the HUD panels and network; draw works from the screen
     * passed in instead.
     */
    private final GameScreen game;

    /**
     * noBox and yesBox are laid out and drawn only when confirmStyle is 1, okBox only when it is
     * 0; hit tests use whatever geometry the last drawn frame left in them.
     */
    private final PressableArea noBox;
    private final PressableArea okBox;
    private final PressableArea yesBox;

    /**
     * Meaning depends on mode: modes 10 and 13 never draw text but send it to the server as an
     * identifier, and mode 12 sets it without reading it.
     */
    private String text;
    private String subText;

    /**
     * Selects both the body drawn in draw and the action taken on release; each show method writes
     * one fixed value from 0 to 17.
     */
    private int mode;
    /**
     * 0 gives a centred OK button, and any other value gives the No/Yes pair; every show method
     * sets 0 or 1.
     */
    private int confirmStyle;

    /**
     * Cycles 0, 1, 2 in mode 5 and is passed to sendAction; values outside that range draw as the
     * 7-day ban.
     */
    private int banOption;

    /**
     * Positioned only by the mode 5 branch of draw, so before the first mode 5 frame it keeps its
     * default geometry.
     */
    private final PressableArea optionsBox;

    /**
     * barrelXp and barrelLevel feed only the mode 12 body; teamInfo is used only by the mode 14
     * Yes action.
     */
    private long barrelXp;
    private int barrelLevel;
    private PlayerCard teamInfo;

    /**
     * Read in mode 16: its name and id fill the message, and its id and key go into the delete
     * request.
     */
    private ColorTable team;

    private String newName;

    /**
     * Despite the parameter name progress, it is drawn as a "+N" reward in mode 11.
     */
    private int challengeReward;

    /**
     * The widget starts in mode 0 with a single OK button; text and subText stay null until a show
     * method sets them, and modes 0 to 2 never read them.
     */
    public TeamPopup(final GameScreen game) {
        super("", 52, 44, false);
        this.banOption = 0;
        this.mode = 0;
        this.confirmStyle = 0;
        this.game = game;
        this.okBox = new PressableArea();
        this.noBox = new PressableArea();
        this.yesBox = new PressableArea();
        this.optionsBox = new PressableArea();
    }

    /**
     * Mode 0 takes both body lines from translation keys in draw, so no text is stored here.
     */
    public void showKicked() {
        super.activate();
        this.setTitle(LanguageManager.translate("kicked") + "!");
        this.mode = 0;
        this.confirmStyle = 0;
    }

    public void showLeaveTeam() {
        super.activate();
        this.setTitle(LanguageManager.translate("leaveTeam") + "?");
        this.mode = 2;
        this.confirmStyle = 1;
    }

    /**
     * Builds the whole message once here, so later changes to the team object do not show until
     * the dialog is reopened.
     */
    public void showDeleteTeam(final ColorTable team) {
        super.activate();
        this.team = team;
        this.setTitle(LanguageManager.translate("delete"));
        this.mode = 16;
        this.confirmStyle = 1;
        // Each "<n>" marker becomes a real newline so drawWrapped starts a new line there.
        this.text = LanguageManager.translate("deleteMessageText").replace("<n>", "\n");
        this.text = this.text.replace("<name>", team.getName());
        // Pads to at least eight characters, upper-cases, then keeps the first eight: id "ab12"
        // becomes "ab1200000000", then "AB1200000000", then "AB120000". Longer ids are cut to
        // eight.
        final String id = (team.getId() + "00000000").toUpperCase().substring(0, 8);
        this.text = this.text.replace("<id>", id);
    }

    /**
     * Only stores the card and the new name; nothing changes on the card or goes out until Yes is
     * released in mode 14.
     */
    public void showChangeName(final PlayerCard card, final String newName) {
        super.activate();
        this.teamInfo = card;
        this.newName = newName;
        this.setTitle(LanguageManager.translate("changeName"));
        this.text = LanguageManager.translate("changeTeamNameConfirmText1");
        this.subText = LanguageManager.translate("changeTeamNameConfirmText2");
        this.mode = 14;
        this.confirmStyle = 1;
    }

    /**
     * subText is cleared because modes 3, 4, 7, 14 and 17 share a two-line layout that would
     * otherwise draw a leftover second line.
     */
    public void showSellBuilding() {
        super.activate();
        this.setTitle(LanguageManager.translate("sellBuilding"));
        this.mode = 17;
        this.confirmStyle = 1;
        this.text = LanguageManager.translate("sellBuilding") + "?";
        this.subText = "";
    }

    /**
     * The value is shown as "+N" beside an icon whose x shifts once it reaches 100.
     */
    public void showTeamChallenge(final int progress) {
        super.activate();
        this.setTitle(LanguageManager.translate("teamChallenge"));
        this.mode = 11;
        this.confirmStyle = 0;
        this.text = LanguageManager.translate("taskFinished") + "!";
        this.challengeReward = progress;
    }

    /**
     * Level and xp are stored for the mode 12 body, which draws the barrel sprite at barrelLevel +
     * 1.
     */
    public void showBarrelMastery(final long barrelXp, final int barrelLevel) {
        super.activate();
        this.barrelXp = barrelXp;
        this.barrelLevel = barrelLevel;
        this.setTitle(LanguageManager.translate("barrelMastery"));
        this.text = "Test";
        this.mode = 12;
        this.confirmStyle = 0;
    }

    /**
     * text must be the backup identifier; it is sent with report "13" and passed to requestDelete,
     * while the body shows a fixed translated warning.
     */
    public void showDeleteConfirm(final String text) {
        super.activate();
        this.setTitle(LanguageManager.translate("delete"));
        this.mode = 13;
        this.confirmStyle = 1;
        this.text = text;
    }

    /**
     * As with delete, text is the backup identifier sent with report "07"; the body shows the
     * translated load question.
     */
    public void showBackup(final String text) {
        super.activate();
        this.setTitle(LanguageManager.translate("backup"));
        this.mode = 10;
        this.confirmStyle = 1;
        this.text = text;
    }

    /**
     * showActionA, showActionB and showActionC differ only in mode (6, 8, 9), which picks the font
     * scale, top offset and wrap argument in draw.
     */
    public void showActionA(final String title, final String text) {
        super.activate();
        this.setTitle(title);
        this.mode = 6;
        this.confirmStyle = 0;
        this.text = text;
    }

    public void showActionB(final String title, final String text) {
        super.activate();
        this.setTitle(title);
        this.mode = 8;
        this.confirmStyle = 0;
        this.text = text;
    }

    public void showActionC(final String title, final String text) {
        super.activate();
        this.setTitle(title);
        this.mode = 9;
        this.confirmStyle = 0;
        this.text = text;
    }

    /**
     * Mode 1 shows a fixed translated body and closes on OK.
     */
    public void showNameTooShort() {
        super.activate();
        this.setTitle(LanguageManager.translate("tooShort") + "!");
        this.mode = 1;
        this.confirmStyle = 0;
    }

    /**
     * banOption is reset even though mode 3 never reads it; Yes in mode 3 calls requestPromote.
     */
    public void showDetails(final String title, final String text, final String subText) {
        super.activate();
        this.banOption = 0;
        this.setTitle(title);
        this.mode = 3;
        this.confirmStyle = 1;
        this.text = text;
        this.subText = subText;
    }

    /**
     * Draws two lines like mode 3 but offers only OK, which just closes.
     */
    public void showChoice(final String title, final String text, final String subText) {
        super.activate();
        this.setTitle(title);
        this.text = text;
        this.subText = subText;
        this.mode = 7;
        this.confirmStyle = 0;
    }

    /**
     * Mode 15 is the only OK-only dialog whose OK also records something: it calls
     * InfoPrompt.markInfoSeen before closing.
     */
    public void showConfirm(final String title, final String text) {
        super.activate();
        this.setTitle(title);
        this.mode = 15;
        this.confirmStyle = 0;
        this.text = text;
    }

    /**
     * No selector is drawn in mode 4, so the reset here means Yes always sends banOption 0.
     */
    public void showKickOptions(final String title, final String text, final String subText) {
        super.activate();
        this.banOption = 0;
        this.setTitle(title);
        this.mode = 4;
        this.confirmStyle = 1;
        this.text = text;
        this.subText = subText;
    }

    /**
     * Mode 5 adds the tappable options box that cycles banOption before Yes sends it.
     */
    public void showBanOptions(final String title, final String text, final String subText) {
        super.activate();
        this.banOption = 0;
        this.setTitle(title);
        this.mode = 5;
        this.confirmStyle = 1;
        this.text = text;
        this.subText = subText;
    }

    @Override
    public void deactivate() {
        // Pressed flags are cleared so a press started before closing cannot fire a release on the
        // next dialog; optionsBox is not cleared here.
        super.deactivate();
        this.okBox.pressed = false;
        this.noBox.pressed = false;
        this.yesBox.pressed = false;
    }

    @Override
    public void draw(final GameScreen screen, final Canvas canvas) {
        // Box height is taken from width so buttons keep their shape. For width 400 the OK box is
        // 148 by 60, placed at x + (400 - 148) / 2 = x + 126.
        if (this.confirmStyle == 0) {
            this.okBox.width = this.width * 0.37f;
            this.okBox.height = this.width * 0.15f;
            this.okBox.y = this.y + this.height * 0.7f;
            this.okBox.x = this.x + (this.width - this.okBox.width) / 2.0f;
            HudDraw.drawCard(this.okBox);
        }
        else {
            this.noBox.width = this.width * 0.37f;
            this.noBox.height = this.width * 0.15f;
            this.noBox.y = this.y + this.height * 0.7f;
            // The No box is centred on the left quarter and then pulled inward by a twelfth of its
            // width: for width 400 it sits at x + 100 - 74 + 12.33 = x + 38.33. Yes mirrors this
            // at x + 213.67, leaving a gap of about 27.
            this.noBox.x = this.x + this.width / 4.0f - this.noBox.width / 2.0f + this.noBox.width / 12.0f;
            HudDraw.drawFrame(this.noBox);
            this.yesBox.width = this.width * 0.37f;
            this.yesBox.height = this.width * 0.15f;
            this.yesBox.y = this.y + this.height * 0.7f;
            this.yesBox.x = this.x + this.width * 3 / 4.0f - this.yesBox.width / 2.0f - this.yesBox.width / 12.0f;
            HudDraw.drawBox(this.yesBox);
        }
        // Modes with no case here draw no body, only the title and buttons.
        switch (this.mode) {
            case 0: {
                HudDraw.drawTextColored(this.width * 0.05f, this.x, this.y + this.height * 0.33f, this.width, LanguageManager.translate("kickedText1"), 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(this.width * 0.05f, this.x, this.y + this.height * 0.44f, this.width, LanguageManager.translate("kickedText2"), 1, 0.1f, 0.1f, 0.1f);
                break;
            }
            case 1: {
                HudDraw.drawTextColored(this.width * 0.05f, this.x, this.y + this.height * 0.37f, this.width, LanguageManager.translate("nameTooShort"), 1, 0.1f, 0.1f, 0.1f);
                break;
            }
            case 2: {
                HudDraw.drawTextColored(this.width * 0.05f, this.x, this.y + this.height * 0.37f, this.width, LanguageManager.translate("leaveTeam") + "?", 1, 0.1f, 0.1f, 0.1f);
                break;
            }
            case 16: {
                // Scale grows with popup width, e.g. 400 gives 19.2. Alpha comes from the canvas
                // so the text fades along with the popup.
                HudDraw.setFontScale(this.width * 48 / 1000.0f);
                screen.assets.textRenderer.setColor(0.1f, 0.1f, 0.1f, canvas.getColor().alpha);
                screen.assets.textRenderer.drawWrapped(canvas, this.text, this.x + this.width * 0.05f, this.y + this.height * 0.21f, this.width * 0.9f, 1, true);
                break;
            }
            case 3:
            case 4:
            case 7:
            case 14:
            case 17: {
                // Only mode 3 in Ukrainian drops to a 0.045 scale; the other shared modes and
                // languages use 0.05.
                if (this.mode == 3 && LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
                    HudDraw.drawTextColored(this.width * 0.045f, this.x, this.y + this.height * 0.33f, this.width, this.text, 1, 0.1f, 0.1f, 0.1f);
                    HudDraw.drawTextColored(this.width * 0.045f, this.x, this.y + this.height * 0.44f, this.width, this.subText, 1, 0.1f, 0.1f, 0.1f);
                    break;
                }
                HudDraw.drawTextColored(this.width * 0.05f, this.x, this.y + this.height * 0.33f, this.width, this.text, 1, 0.1f, 0.1f, 0.1f);
                HudDraw.drawTextColored(this.width * 0.05f, this.x, this.y + this.height * 0.44f, this.width, this.subText, 1, 0.1f, 0.1f, 0.1f);
                break;
            }
            case 15: {
                // Russian uses 45/1000 instead of 48/1000 of the width.
                HudDraw.setFontScale((LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ? (this.width * 45) : (this.width * 48)) / 1000.0f);
                screen.assets.textRenderer.setColor(0.1f, 0.1f, 0.1f, canvas.getColor().alpha);
                screen.assets.textRenderer.drawWrapped(canvas, this.text, this.x + this.width * 0.05f, this.y + this.height * 0.21f, this.width * 0.9f, 1, true);
                break;
            }
            case 8: {
                HudDraw.setFontScale(this.width * 37 / 1000.0f);
                screen.assets.textRenderer.setColor(0.1f, 0.1f, 0.1f, canvas.getColor().alpha);
                // Mode 8 is the only wrapped mode passing 8 where the others pass 1. It is the
                // mode showActionB sets, and it also uses a smaller 37/1000 scale.
                screen.assets.textRenderer.drawWrapped(canvas, this.text, this.x + this.width * 0.05f, this.y + this.height * 0.21f, this.width * 0.9f, 8, true);
                break;
            }
            case 6: {
                HudDraw.setFontScale(this.width * 5 / 100.0f);
                screen.assets.textRenderer.setColor(0.1f, 0.1f, 0.1f, canvas.getColor().alpha);
                screen.assets.textRenderer.drawWrapped(canvas, this.text, this.x + this.width * 0.05f, this.y + this.height * 0.3f, this.width * 0.9f, 1, true);
                break;
            }
            case 9: {
                // Ukrainian uses 46/1000 of width, the rest 5/100 (50/1000), and the top is at
                // 0.22 rather than the 0.3 of modes 6 and 10.
                HudDraw.setFontScale(LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) ? (this.width * 46 / 1000.0f) : (this.width * 5 / 100.0f));
                screen.assets.textRenderer.setColor(0.1f, 0.1f, 0.1f, canvas.getColor().alpha);
                screen.assets.textRenderer.drawWrapped(canvas, this.text, this.x + this.width * 0.05f, this.y + this.height * 0.22f, this.width * 0.9f, 1, true);
                break;
            }
            case 10: {
                HudDraw.setFontScale(this.width * 5 / 100.0f);
                screen.assets.textRenderer.setColor(0.1f, 0.1f, 0.1f, canvas.getColor().alpha);
                // Draws a translated question, not this.text, which stays the identifier used on
                // Yes.
                screen.assets.textRenderer.drawWrapped(canvas, LanguageManager.translate("loadThisBackup").replace("<n>", "\n"), this.x + this.width * 0.05f, this.y + this.height * 0.3f, this.width * 0.9f, 1, true);
                break;
            }
            case 13: {
                HudDraw.setFontScale(this.width * 5 / 100.0f);
                // Same layout as mode 10, but the warning is drawn in red instead of near-black.
                screen.assets.textRenderer.setColor(0.75f, 0.25f, 0.25f, canvas.getColor().alpha);
                screen.assets.textRenderer.drawWrapped(canvas, LanguageManager.translate("deleteThisBackup").replace("<n>", "\n"), this.x + this.width * 0.05f, this.y + this.height * 0.3f, this.width * 0.9f, 1, true);
                break;
            }
            case 11: {
                // Mode 11 positions rows by width, not height, so vertical spacing follows the
                // popup's width.
                HudDraw.drawTextColored(this.width * 6 / 100.0f, this.x, this.y + this.width * 0.22f, this.width, this.text, 1, 0.1f, 0.1f, 0.1f);
                // The icon moves right by 1.5% of width once the reward reaches 100: at width 400
                // that is x + 210 instead of x + 204.
                HudDraw.drawTextureRegion(screen.assets.atlas, this.x + this.width * ((this.challengeReward < 100) ? 0.51f : 0.525f), this.y + this.width * 0.39f, this.width * 0.08f, this.width * 0.08f, 512, 896, 128, 128, 0.0f, 1.0f);
                // A reward of 42 is drawn as "+42" followed by five spaces.
                HudDraw.drawTextColored(this.width * 55 / 1000.0f, this.x, this.y + this.width * 0.41f, this.width, "+" + this.challengeReward + "     ", 1, 0.1f, 0.1f, 0.1f);
                break;
            }
            case 12: {
                // Polish and Portuguese get a smaller scale and a row 0.01 of width higher than
                // other languages.
                if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) {
                    HudDraw.drawTextColored(this.width * 0.045f, this.x, this.y + this.width * 0.17f, this.width, LanguageManager.translate("newMasteryLevelReached"), 1, 0.1f, 0.1f, 0.1f);
                }
                else {
                    HudDraw.drawTextColored(this.width * 0.05f, this.x, this.y + this.width * 0.18f, this.width, LanguageManager.translate("newMasteryLevelReached"), 1, 0.1f, 0.1f, 0.1f);
                }
                HudDraw.drawTextureRegion(screen.assets.atlas, this.x + this.width * 0.51f, this.y + this.width * 0.46f, this.width * 0.08f, this.width * 0.08f, 896, 896, 128, 128, 0.0f, 1.0f);
                // For width 400, s is 72, so the barrel is 72 square at x + 164 and y + 100.
                final float s = this.width * 0.18f;
                final float barrelX = this.x + (this.width - s) / 2.0f;
                final float barrelY = this.y + this.width * 0.25f;
                // offset shadow pass first, then the barrel itself
                screen.fadeToHalf();
                // The cast applies to s before the division, so s = 72 gives an offset of 72 / 30
                // = 2; any s below 30 gives 0 and no visible shadow.
                HudDraw.setOffsetFromInt((int)s / 30);
                HudDraw.drawSprite(barrelX, barrelY, s, s, 1.0f, this.barrelLevel + 1);
                screen.applyTint();
                // Offset goes back to 0 before the second draw, and stays there so later sprites
                // are not shifted.
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawSprite(barrelX, barrelY, s, s, 1.0f, this.barrelLevel + 1);
                HudDraw.drawTextColored(this.width * 0.06f, this.x, this.y + this.width * 0.48f, this.width, "+" + this.barrelXp + "     ", 1, 0.1f, 0.1f, 0.1f);
                break;
            }
            case 5: {
                HudDraw.drawTextColored(this.width * 5 / 100.0f, this.x, this.y + this.height * 0.25f, this.width, this.text, 1, 0.1f, 0.1f, 0.1f);
                // The label fills the left 45% of the width, and the options box starts at 48%, so
                // the two do not overlap.
                HudDraw.drawTextColored(this.width * 5 / 100.0f, this.x, this.y + this.height * 0.47f, this.width * 0.45f, LanguageManager.translate("options") + ":", 16, 0.1f, 0.1f, 0.1f);
                this.optionsBox.x = this.x + this.width * 0.48f;
                this.optionsBox.y = this.y + this.height * 0.438f;
                this.optionsBox.width = this.width * 0.35f;
                this.optionsBox.height = this.width * 0.1f;
                HudDraw.drawCard(this.optionsBox);
                // banOption 0 shows kick, 1 a 24-hour ban and any other value a 7-day ban. The
                // same number is passed to sendAction.
                HudDraw.drawText(this.width * 45 / 1000.0f, this.optionsBox.x, this.optionsBox.y + this.optionsBox.height * 36.0f / 100.0f, this.optionsBox.width, (this.banOption == 0) ? "Kick" : ((this.banOption == 1) ? ("Ban " + LanguageManager.translate("for") + " 24h") : ("Ban " + LanguageManager.translate("for") + " 7d")));
                break;
            }
        }
        // Labels are drawn after the body so they sit on top of the buttons drawn at the start of
        // the frame.
        if (this.confirmStyle == 0) {
            HudDraw.drawText(this.height * 0.07f, this.okBox.x, this.okBox.y + this.okBox.height * 0.36f, this.okBox.width, LanguageManager.translate("ok"));
        }
        else {
            HudDraw.drawText(this.height * 0.07f, this.noBox.x, this.noBox.y + this.noBox.height * 0.36f, this.noBox.width, LanguageManager.translate("no"));
            HudDraw.drawText(this.height * 0.07f, this.yesBox.x, this.yesBox.y + this.yesBox.height * 0.36f, this.yesBox.width, LanguageManager.translate("yes"));
        }
    }

    @Override
    public void onTouchDown(final int x, final int y) {
        // Every area under the touch is armed whatever the mode; only the release checks in
        // onTouchUp decide which one has an effect.
        super.onTouchDown(x, y);
        this.okBox.tryPress(x, y);
        this.noBox.tryPress(x, y);
        this.yesBox.tryPress(x, y);
        this.optionsBox.tryPress(x, y);
    }

    @Override
    public void onTouchUp(final int x, final int y) {
        super.onTouchUp(x, y);
        // cycles kick / ban 24h / ban 7d
        if (this.mode == 5 && this.optionsBox.tryRelease(x, y)) {
            this.banOption = (this.banOption + 1) % 3;
        }
        // These OK-only modes just close; the popup waits until the release lands on the armed OK
        // box.
        if (this.mode == 0 || this.mode == 1 || this.mode == 6 || this.mode == 9 || this.mode == 8 || this.mode == 7 || this.mode == 11 || this.mode == 12) {
            if (this.okBox.tryRelease(x, y)) {
                this.deactivate();
            }
        }
        else if (this.mode == 15) {
            if (this.okBox.tryRelease(x, y)) {
                InfoPrompt.markInfoSeen(this.game);
                this.deactivate();
            }
        }
        else if (this.mode == 2) {
            if (this.yesBox.tryRelease(x, y)) {
                // Yes in mode 2 starts loading on the team panel and closes the popup.
                this.game.game.hudSystem.teamPanel.startLoading();
                this.deactivate();
            }
        }
        else if (this.mode == 3) {
            if (this.yesBox.tryRelease(x, y)) {
                this.game.game.hudSystem.playerProfile.requestPromote();
                this.deactivate();
            }
        }
        else if (this.mode == 4) {
            if (this.yesBox.tryRelease(x, y)) {
                // sendAction gets the selected value: 0 kick, 1 ban for 24 hours, otherwise ban
                // for 7 days.
                this.game.game.hudSystem.playerProfile.sendAction(this.banOption);
                // banOption goes back to 0 (kick) after use. showDetails, showKickOptions and
                // showBanOptions also reset it.
                this.banOption = 0;
                this.deactivate();
            }
        }
        else if (this.mode == 5) {
            if (this.yesBox.tryRelease(x, y)) {
                this.game.game.hudSystem.playerProfile.sendAction(this.banOption);
                this.banOption = 0;
                this.deactivate();
            }
        }
        else if (this.mode == 10) {
            if (this.yesBox.tryRelease(x, y)) {
                // Payload is the encoded cloud user id, the device id and the backup identifier,
                // joined by colons.
                this.game.game.network.sendReport("07", TextCodec.encodeSpecialChars(this.game.game.network.getCloudUserId()) + ":" + this.game.game.network.getDeviceId() + ":" + this.text);
                this.deactivate();
            }
        }
        else if (this.mode == 13) {
            // While a delete is pending, Yes does nothing and the popup stays open; only No can
            // close it.
            if (this.yesBox.tryRelease(x, y) && !this.game.game.hudSystem.backupMenu.deletePending) {
                this.game.game.network.sendReport("13", TextCodec.encodeSpecialChars(this.game.game.network.getCloudUserId()) + ":" + this.game.game.network.getDeviceId() + ":" + this.text);
                // The row is marked for deletion; the list drops it when the server's "13" reply
                // arrives.
                this.game.game.hudSystem.backupMenu.requestDelete(this.text);
                this.deactivate();
            }
        }
        else if (this.mode == 14) {
            if (this.yesBox.tryRelease(x, y)) {
                // The label is set on the card before logRecordPrice so the updated card is what gets
                // sent. The profile and overview panels close as well as this popup.
                this.teamInfo.setLabel(this.newName);
                this.game.game.network.connection.packetLog.logRecordPrice(this.teamInfo);
                this.game.game.hudSystem.teamOptions.deactivate();
                this.game.game.hudSystem.teamNameEntry.deactivate();
                this.deactivate();
            }
        }
        else if (this.mode == 16) {
            if (this.yesBox.tryRelease(x, y)) {
                // The server request uses the team's id and key, not the padded id shown in the
                // message.
                this.game.game.network.connection.packetLog.deleteTeam(this.team.getId(), this.team.getKey());
                // The reply carries no log, so the entry also leaves the shown log here.
                if (this.game.game.network.team != null) this.game.game.network.team.logEntries.remove(this.team);
                this.deactivate();
            }
        }
        else if (this.mode == 17 && this.yesBox.tryRelease(x, y)) {
            // Yes in mode 17 hands off to the building panel's tile report.
            this.game.game.hudSystem.buildingPanel.sendTileReport();
            this.deactivate();
        }
        // Checked after every mode branch, so No closes any dialog without running its action.
        if (this.noBox.tryRelease(x, y)) {
            this.deactivate();
        }
    }
}
