/*
 * Shows a three-row merge-bank upgrade panel filled from replies passed to loadMergeData, and
 * sends an upgrade request when the button of an affordable row is released. Activating the panel
 * sends a "04" event through the connection's packet log and sets awaitingData. Until
 * loadMergeData parses the reply, draw shows only a loading line and touches arm no button. The
 * parsed counts, bonuses and threshold feed getUpgradeCost, isMaxed and canUpgrade. draw uses them
 * to flag buttons and colour costs, and onTouchUp uses them to decide whether to send a "05"
 * event. draw and loadMergeData are synchronized, so a frame cannot run while a reply is being
 * parsed.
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
import graphics.Paint;

public class MergeBankScreen extends GameWidget {

    private final GameScreen game;
    private final PressableArea button0;
    private final PressableArea button1;
    private final PressableArea button2;
    /**
     * True from a request in activate until loadMergeData runs; while set, draw shows only the
     * loading text and onTouchDown arms no button.
     */
    private boolean awaitingData;
    /**
     * Merge count per row, compared with unlockThreshold (row 2 with half of it) for the MAX state
     * and used to price the next upgrade.
     */
    private long bank0Merges;
    private long bank1Merges;
    private long bank2Merges;
    /**
     * Stays 0 until the first reply; loadMergeData uses the zero to restart the fade-in, and with
     * all counts also 0 every row reads as maxed.
     */
    private long unlockThreshold;
    /**
     * Per-row multipliers from the reply; draw multiplies them by the merge counts for the three
     * info lines.
     */
    private long bank0Bonus;
    private long bank1Bonus;
    private long bank2Bonus;
    /**
     * Time in milliseconds of the last "04" request; starting at 0 means the first activation
     * always sends one.
     */
    private long lastRequestTime;
    /**
     * Fade-in frame counter, clamped at 15 in draw, where the paint alpha is scaled by ticks/15.
     */
    private long animationTicks = 0L;

    public MergeBankScreen(GameScreen gameScreen) {
        super(LanguageManager.translate("bankOfMerges"), 52, 75, false);
        this.game = gameScreen;
        this.button0 = new PressableArea();
        this.button1 = new PressableArea();
        this.button2 = new PressableArea();
    }

    /**
     * Rows 0 and 1 cost count+1, so 4 merges cost 5; row 2 with 3 merges costs (3+1)*2 = 8; any
     * other index gets a fixed 1000000.
     */
    private long getUpgradeCost(int index) {
        if (index == 0) return bank0Merges + 1L;
        if (index == 1) return bank1Merges + 1L;
        if (index == 2) return (bank2Merges + 1L) * 2L;
        return 1000000L;
    }

    /**
     * A row is affordable only when it is not maxed and the MapSync.getCooldownA value is at least
     * its cost; with cost 5, a value of 5 passes and 4 fails.
     */
    private boolean canUpgrade(int index) {
        if (isMaxed(index)) return false;
        return MapSync.getCooldownA() >= getUpgradeCost(index);
    }

    /**
     * Row 2 uses integer division, so a threshold of 7 maxes it at 3 merges while rows 0 and 1
     * need 7; unknown indexes count as maxed, which also makes canUpgrade false for them.
     */
    private boolean isMaxed(int index) {
        if (index == 0) return bank0Merges >= unlockThreshold;
        if (index == 1) return bank1Merges >= unlockThreshold;
        if (index == 2) return bank2Merges >= (unlockThreshold / 2L);
        return true;
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    public void activate() {
        super.activate();
        long now = System.currentTimeMillis();
        // Re-request the bank state at most once every two seconds
        if (now - this.lastRequestTime > 2000L) {
            // Within the two-second window nothing is sent and awaitingData keeps its value, so
            // the panel shows the last loaded values at once.
            this.game.game.network.connection.packetLog.logEvent("04", "");
            this.lastRequestTime = System.currentTimeMillis();
            // The time is stored only after sending; awaitingData hides the content and blocks
            // presses until loadMergeData clears it.
            this.awaitingData = true;
        }
    }

    /**
     * All sizes are fractions of the widget width, so the panel scales with it; the button bounds
     * are recomputed on every frame and are what the touch handlers hit-test against.
     */
    @Override
    public synchronized void draw(GameScreen gameScreen, Canvas canvas) {
        float iconW;
        // While waiting, the early return skips the fade counter and the button layout, so the
        // bounds keep whatever an earlier frame set.
        if (this.awaitingData) {
            HudDraw.drawText(
                this.buttonSize * 40 / 100.0f,
                this.x,
                this.y + (this.width * 63 / 100.0f),
                this.width,
                LanguageManager.translate("loading")
            );
            return;
        }
        // Fade the panel in over the first 15 frames after the data arrives
        this.animationTicks++;
        if (this.animationTicks > 15L) this.animationTicks = 15L;
        Paint paint = canvas.getPaint();
        // On the 3rd frame after data arrives alpha is multiplied by 3/15 = 0.2; from frame 15 on
        // the factor stays 1.
        paint.alpha = (paint.alpha * this.animationTicks) / 15.0f;
        canvas.setPaint(paint);
        int iconX = this.width;
        // For width 500 this gives 500*40/100*24/100 = 48, with iconH 225 and topLeftIcon 67.2;
        // the sprite call takes iconH as its width and iconW as its height.
        iconW = (iconX * 40 / 100.0f * 24.0f) / 100.0f;
        float iconH = iconX * 0.45f;
        float topLeftIcon = (14.0f * iconW) / 10.0f;
        float iconPosX = this.x + (this.width / 2.0f) - (iconH / 2.0f);
        float iconPosY = this.y + (this.width * 70 / 100.0f);
        HudDraw.drawIconSprite(iconPosX, iconPosY, iconH, iconW, (byte) 0, 2);
        // Integer arithmetic truncates here: width 333 gives matrixW 233 and matrixH 139.
        int matrixW = (this.width * 70) / 100;
        int matrixH = (this.width * 42) / 100;
        int matrixPosX = this.x + (this.width / 2) - (matrixW / 2);
        int matrixPosY = this.y + this.buttonSize + (this.width * 8) / 100;
        float matrixPosXFloat = matrixPosX;
        float matrixPosYFloat = matrixPosY;
        HudDraw.drawIconSprite(matrixPosXFloat, matrixPosYFloat, matrixW, matrixH, (byte) 0, 2);
        float textSize = this.buttonSize * 0.35f;
        float textX = (this.width * 0.05f) + matrixPosXFloat;
        // Polish, Ukrainian and Portuguese get slightly smaller info text and a smaller left inset
        // than the default 0.35 of buttonSize and 5% of width.
        if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
            textSize = this.buttonSize * 0.34f;
            textX = (this.width * 0.035f) + matrixPosXFloat;
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) {
            textSize = this.buttonSize * 0.33f;
            textX = (this.width * 0.034f) + matrixPosXFloat;
        }

        HudDraw.drawTextColored(this.width * 0.065f, iconPosX, iconPosY + ((54.0f * iconH) / 1000.0f), (iconH * 90.0f) / 100.0f, MapSync.formatCooldownA(), 16, 1.0f, 1.0f, 1.0f);
        // The middle line uses bank1Merges + 1 while the other two use the plain count, so with 2
        // merges and bonus 10 row 1 shows 30 where rows 0 and 2 would show 20.
        HudDraw.drawTextAligned(textSize, textX, matrixPosYFloat + (this.width * 0.19f), this.width, LanguageManager.translate("mergeBankInfo1").replace("<n>", String.valueOf(this.bank0Merges * this.bank0Bonus)), 8);
        HudDraw.drawTextAligned(textSize, textX, matrixPosYFloat + (this.width * 0.26f), this.width, LanguageManager.translate("mergeBankInfo2").replace("<n>", String.valueOf((this.bank1Merges + 1L) * this.bank1Bonus)), 8);
        HudDraw.drawTextAligned(textSize, textX, matrixPosYFloat + (this.width * 0.33f), this.width, LanguageManager.translate("mergeBankInfo3").replace("<n>", String.valueOf(this.bank2Merges * this.bank2Bonus)), 8);
        float titleSize = this.buttonSize * 40 / 100.0f;
        // The measured width of the drawn title sizes the thin underline sprite, which is centred
        // by offsetting it by half the leftover width.
        int drawTextWidth = (int) HudDraw.drawText(titleSize, this.x, (this.width * 10 / 100.0f) + matrixPosYFloat, this.width, LanguageManager.translate("bankOfMerges")).width;
        HudDraw.drawIconSprite(this.x + ((this.width - drawTextWidth) * 0.5f), matrixPosYFloat + (this.width * 14 / 100.0f), drawTextWidth, this.width * 0.008f, (byte) 0, 9);
        int iguanaButtonW = (this.width * 90) / 100;
        int iguanaButtonH = (this.width * 16) / 100;
        int iguanaButtonX = this.x + (this.width / 2) - (iguanaButtonW / 2);
        int iguanaButtonY = this.y + this.buttonSize + (this.width * 75) / 100;
        // Each row starts 114% of the row height below the previous one, leaving a 14% gap; for
        // width 500 rows are 80 high and 91.2, truncated to 91, apart.
        int iguanaButtonY2 = iguanaButtonY + ((114 * iguanaButtonH) / 100);
        int iguanaButtonY3 = iguanaButtonY2 + ((114 * iguanaButtonH) / 100);
        HudDraw.drawIconSprite((float) iguanaButtonX, (float) iguanaButtonY, (float) iguanaButtonW, (float) iguanaButtonH, (byte) 0, 3);
        HudDraw.drawIconSprite((float) iguanaButtonX, (float) iguanaButtonY2, (float) iguanaButtonW, (float) iguanaButtonH, (byte) 0, 3);
        HudDraw.drawIconSprite((float) iguanaButtonX, (float) iguanaButtonY3, (float) iguanaButtonW, (float) iguanaButtonH, (byte) 0, 3);
        float buttonW = iguanaButtonH * 1.8f;
        float buttonH = iguanaButtonH * 0.8f;
        this.button0.width = buttonW;
        this.button0.height = buttonH;
        // Buttons are 1.8 row heights wide and 0.8 high, centred vertically in their row, with x
        // at the row's right edge minus 1.9 row heights, which leaves a 0.1 row-height margin.
        this.button0.y = (((float) iguanaButtonY) + (iguanaButtonH / 2.0f)) - (this.button0.height / 2.0f);
        this.button0.x = (iguanaButtonX + iguanaButtonW) - (iguanaButtonH * 1.9f);
        this.button1.width = buttonW;
        this.button1.height = buttonH;
        // Rows 1 and 2 centre with button0.height, which equals their own height because all three
        // get buttonH.
        this.button1.y = (((float) iguanaButtonY2) + (iguanaButtonH / 2.0f)) - (this.button0.height / 2.0f);
        this.button1.x = this.button0.x;
        this.button2.width = buttonW;
        this.button2.height = buttonH;
        this.button2.y = (((float) iguanaButtonY3) + (iguanaButtonH / 2.0f)) - (this.button0.height / 2.0f);
        this.button2.x = this.button0.x;
        // The flag is true whenever the row cannot be upgraded, whether maxed or unaffordable.
        HudDraw.drawCardFlagged(this.button0, !canUpgrade(0));
        HudDraw.drawCardFlagged(this.button1, !canUpgrade(1));
        HudDraw.drawCardFlagged(this.button2, !canUpgrade(2));
        Texture texture = gameScreen.assets.atlas;
        // This atlas region (0, 768, 256, 256) is the same one drawn on each non-maxed button
        // below.
        HudDraw.drawTexture(texture, iconPosX - ((32.0f * topLeftIcon) / 100.0f), iconPosY + ((48.0f * iconW) / 100.0f) - (topLeftIcon / 2.0f), topLeftIcon, topLeftIcon, 0, 768, 256, 256);
        int closeButtonW = this.width * 25 / 100;
        int closeButtonX = this.x + (this.width / 2) - (closeButtonW / 2);
        int closeButtonY = this.y + this.buttonSize - (this.width * 4 / 100);
        HudDraw.drawTextureRegion(texture, closeButtonX, closeButtonY, closeButtonW, closeButtonW, 384, 640, 128, 128, -2.0f, 1.0f);
        // The button icons are drawn twice: first after fadeToHalf with an offset of button height
        // / 50, then after applyTint with the offset reset to 0, so the second pass is drawn over
        // the first.
        gameScreen.fadeToHalf();
        float overlayDepth = this.button0.height / 50.0f;
        HudDraw.setUniformOffset(overlayDepth);
        if (!isMaxed(0)) HudDraw.drawTextureRegion(texture, this.button0.x + ((this.button0.width * 21.0f) / 100.0f), this.button0.y + ((this.button0.height * 28.0f) / 100.0f), (this.button0.height * 44.0f) / 100.0f, (this.button0.height * 44.0f) / 100.0f, 0, 768, 256, 256, 0.0f, 1.2f);
        if (!isMaxed(1)) HudDraw.drawTextureRegion(texture, this.button1.x + ((this.button1.width * 21.0f) / 100.0f), this.button1.y + ((this.button1.height * 28.0f) / 100.0f), (this.button1.height * 44.0f) / 100.0f, (this.button1.height * 44.0f) / 100.0f, 0, 768, 256, 256, 0.0f, 1.2f);
        if (!isMaxed(2)) HudDraw.drawTextureRegion(texture, this.button2.x + ((this.button2.width * 21.0f) / 100.0f), this.button2.y + ((this.button2.height * 28.0f) / 100.0f), (this.button2.height * 44.0f) / 100.0f, (this.button2.height * 44.0f) / 100.0f, 0, 768, 256, 256, 0.0f, 1.2f);
        gameScreen.applyTint();
        HudDraw.setOffsetFromInt(0);
        if (!isMaxed(0)) HudDraw.drawTextureRegion(texture, this.button0.x + ((this.button0.width * 21.0f) / 100.0f), this.button0.y + ((this.button0.height * 28.0f) / 100.0f), (this.button0.height * 44.0f) / 100.0f, (this.button0.height * 44.0f) / 100.0f, 0, 768, 256, 256, 0.0f, 1.2f);
        if (!isMaxed(1)) HudDraw.drawTextureRegion(texture, this.button1.x + ((this.button1.width * 21.0f) / 100.0f), this.button1.y + ((this.button1.height * 28.0f) / 100.0f), (this.button1.height * 44.0f) / 100.0f, (this.button1.height * 44.0f) / 100.0f, 0, 768, 256, 256, 0.0f, 1.2f);
        if (!isMaxed(2)) HudDraw.drawTextureRegion(texture, this.button2.x + ((this.button2.width * 21.0f) / 100.0f), this.button2.y + ((this.button2.height * 28.0f) / 100.0f), (this.button2.height * 44.0f) / 100.0f, (this.button2.height * 44.0f) / 100.0f, 0, 768, 256, 256, 0.0f, 1.2f);

        float upgradeTextSize3;
        float upgradeTextX;
        float upgradeTextY3;
        String upgradeText3;
        // Portuguese and Ukrainian use 4.5% and 4.6% of width with a 40% row offset, others 5%
        // with 38%; the third label is drawn after the branch with the values each branch chose.
        if (LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) {
            float upgradeTextSize = this.width * 45 / 1000.0f;
            upgradeTextX = (iguanaButtonW * 4 / 100.0f) + iguanaButtonX;
            float textYOffset = iguanaButtonH * 40 / 100.0f;
            HudDraw.drawTextAligned(upgradeTextSize, upgradeTextX, iguanaButtonY + textYOffset, iguanaButtonW, LanguageManager.translate("mergeBankUpgrade1"), 8);
            HudDraw.drawTextAligned(this.width * 45 / 1000.0f, upgradeTextX, iguanaButtonY2 + textYOffset, iguanaButtonW, LanguageManager.translate("mergeBankUpgrade2"), 8);
            upgradeTextSize3 = this.width * 45 / 1000.0f;
            upgradeTextY3 = iguanaButtonY3 + textYOffset;
            upgradeText3 = LanguageManager.translate("mergeBankUpgrade3");
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            float upgradeTextSize = this.width * 46 / 1000.0f;
            upgradeTextX = (iguanaButtonW * 4 / 100.0f) + iguanaButtonX;
            float textYOffset = iguanaButtonH * 40 / 100.0f;
            HudDraw.drawTextAligned(upgradeTextSize, upgradeTextX, iguanaButtonY + textYOffset, iguanaButtonW, LanguageManager.translate("mergeBankUpgrade1"), 8);
            HudDraw.drawTextAligned(this.width * 46 / 1000.0f, upgradeTextX, iguanaButtonY2 + textYOffset, iguanaButtonW, LanguageManager.translate("mergeBankUpgrade2"), 8);
            upgradeTextSize3 = this.width * 46 / 1000.0f;
            upgradeTextY3 = iguanaButtonY3 + textYOffset;
            upgradeText3 = LanguageManager.translate("mergeBankUpgrade3");
        } else {
            float upgradeTextSize = this.width * 50 / 1000.0f;
            upgradeTextX = (iguanaButtonW * 4 / 100.0f) + iguanaButtonX;
            float textYOffset = iguanaButtonH * 38 / 100.0f;
            HudDraw.drawTextAligned(upgradeTextSize, upgradeTextX, iguanaButtonY + textYOffset, iguanaButtonW, LanguageManager.translate("mergeBankUpgrade1"), 8);
            HudDraw.drawTextAligned(this.width * 50 / 1000.0f, upgradeTextX, iguanaButtonY2 + textYOffset, iguanaButtonW, LanguageManager.translate("mergeBankUpgrade2"), 8);
            upgradeTextSize3 = this.width * 50 / 1000.0f;
            upgradeTextY3 = iguanaButtonY3 + textYOffset;
            upgradeText3 = LanguageManager.translate("mergeBankUpgrade3");
        }
        HudDraw.drawTextAligned(upgradeTextSize3, upgradeTextX, upgradeTextY3, iguanaButtonW, upgradeText3, 8);

        // Unaffordable costs are drawn in dark red, affordable ones in white
        if (isMaxed(0)) {
            // A maxed row shows "MAX" at 5% of width and 35% down the button, slightly smaller and
            // lower than the cost text at 6.5% and 33%.
            HudDraw.drawTextColored(this.width * 50 / 1000.0f, this.button0.x, this.button0.y + ((this.button0.height * 35.0f) / 100.0f), this.button0.width, "MAX", 1, 1.0f, 1.0f, 1.0f);
        } else {
            float colorR;
            float colorG;
            float colorB;
            if (!canUpgrade(0)) {
                colorR = 0.7f;
                colorG = 0.0f;
                colorB = 0.0f;
            } else {
                colorR = 1.0f;
                colorG = 1.0f;
                colorB = 1.0f;
            }
            HudDraw.drawTextColored(this.width * 65 / 1000.0f, this.button0.x, this.button0.y + ((this.button0.height * 33.0f) / 100.0f), this.button0.width, "  " + getUpgradeCost(0), 1, colorR, colorG, colorB);
        }
        if (isMaxed(1)) {
            HudDraw.drawTextColored(this.width * 50 / 1000.0f, this.button1.x, this.button1.y + ((this.button1.height * 35.0f) / 100.0f), this.button1.width, "MAX", 1, 1.0f, 1.0f, 1.0f);
        } else {
            float colorR;
            float colorG;
            float colorB;
            if (!canUpgrade(1)) {
                colorR = 0.7f;
                colorG = 0.0f;
                colorB = 0.0f;
            } else {
                colorR = 1.0f;
                colorG = 1.0f;
                colorB = 1.0f;
            }
            HudDraw.drawTextColored(this.width * 65 / 1000.0f, this.button1.x, this.button1.y + ((this.button1.height * 33.0f) / 100.0f), this.button1.width, "  " + getUpgradeCost(1), 1, colorR, colorG, colorB);
        }
        if (isMaxed(2)) {
            HudDraw.drawTextColored(this.width * 50 / 1000.0f, this.button2.x, this.button2.y + ((this.button2.height * 35.0f) / 100.0f), this.button2.width, "MAX", 1, 1.0f, 1.0f, 1.0f);
        } else {
            float colorR;
            float colorG;
            float colorB;
            if (!canUpgrade(2)) {
                colorR = 0.7f;
                colorG = 0.0f;
                colorB = 0.0f;
            } else {
                colorR = 1.0f;
                colorG = 1.0f;
                colorB = 1.0f;
            }
            HudDraw.drawTextColored(this.width * 65 / 1000.0f, this.button2.x, this.button2.y + ((this.button2.height * 33.0f) / 100.0f), this.button2.width, "  " + getUpgradeCost(2), 1, colorR, colorG, colorB);
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);
        // Presses are armed only once data has loaded, so buttons laid out by an earlier draw
        // cannot be pressed while the loading text shows.
        if (!this.awaitingData) {
            this.button0.tryPress(x, y);
            this.button1.tryPress(x, y);
            this.button2.tryPress(x, y);
        }
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);
        // tryRelease runs first in each condition, so all three buttons are released on every
        // touch-up even after an earlier one fires; only then is affordability checked against the
        // current values.
        if (this.button0.tryRelease(x, y) && canUpgrade(0)) {
            this.game.game.network.connection.packetLog.logEvent("05", "0");
            // Each "05" event carries the row index and is followed by a "04" request;
            // awaitingData is not set, so the old values stay visible until loadMergeData runs.
            this.game.game.network.connection.packetLog.logEvent("04", "");
        }
        if (this.button1.tryRelease(x, y) && canUpgrade(1)) {
            this.game.game.network.connection.packetLog.logEvent("05", "1");
            this.game.game.network.connection.packetLog.logEvent("04", "");
        }
        if (this.button2.tryRelease(x, y) && canUpgrade(2)) {
            this.game.game.network.connection.packetLog.logEvent("05", "2");
            this.game.game.network.connection.packetLog.logEvent("04", "");
        }
    }

    @Override
    public void advanceProgress(long value) {
        super.advanceProgress(value);
    }

    /**
     * Reads a colon-separated reply with the threshold in field 0 and merge-count/bonus pairs for
     * rows 0, 1 and 2 in fields 4 to 9. Fewer than ten fields throws
     * ArrayIndexOutOfBoundsException and a non-numeric field throws NumberFormatException, and
     * because awaitingData is cleared first, a failing reply leaves the panel showing the fields
     * parsed so far.
     */
    public synchronized void loadMergeData(String str) {
        // The fade restarts only while no nonzero threshold has been loaded, so later replies keep
        // full opacity.
        if (this.unlockThreshold == 0L) this.animationTicks = 0L;
        this.awaitingData = false;
        String[] mergeData = str.split(":");
        this.unlockThreshold = Long.parseLong(mergeData[0]);
        this.bank0Merges = Long.parseLong(mergeData[4]);
        this.bank0Bonus = Long.parseLong(mergeData[5]);
        this.bank1Merges = Long.parseLong(mergeData[6]);
        this.bank1Bonus = Long.parseLong(mergeData[7]);
        this.bank2Merges = Long.parseLong(mergeData[8]);
        this.bank2Bonus = Long.parseLong(mergeData[9]);
    }

    public synchronized void showError(String str) {
        // Only the code "EE" produces a popup, with the higher-rank message; any other code is
        // ignored.
        if (str.equals("EE")) {
            this.game.game.hudSystem.popup.showActionA(LanguageManager.translate("info"), LanguageManager.translate("higherRankNeeded"));
        }
    }
}
