/*
 * Implements a modal HUD panel whose size and opacity follow a progress counter, which
 * advanceProgress moves toward maxProgress while active and back to zero after deactivate. In each
 * frame drawPanel must run before drawButtons. drawPanel saves the canvas render state and its
 * alpha, lays out the centred panel from the current progress, and draws the backdrop, body,
 * header and close button. drawButtons then draws the close mark and the title and restores the
 * saved alpha, while subclasses supply draw. Touch handlers close the panel on a press and release
 * on the close button, or on a tap that starts and ends outside the panel.
 */
package app.hud;

import d1.b_2;
import fontrender.Canvas;
import fontrender.e_2;
import app.game2.GameScreen;
import app.core.g_2;

public abstract class GameWidget
{
    private boolean active;
    public boolean enabled;
    protected boolean buttonPressed;
    protected boolean touchedOutside;
    protected float progress;
    /**
     * Fixed at 200; progress stays between 0 and this value, and the fill ratio, the wave and the
     * backdrop fade all divide by it.
     */
    protected final float maxProgress;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /**
     * Side of the square close button and height of the header strip, one eighth of the panel
     * width, recomputed in drawPanel each frame.
     */
    protected int buttonSize;
    /**
     * Render state taken from the canvas in drawPanel; drawButtons writes the saved alpha back
     * into it and re-applies it.
     */
    private b_2 renderState;
    /**
     * Alpha the render state had before drawPanel overwrote it for the backdrop and panel fades.
     */
    private float alpha;
    protected float scaleRatio;
    protected boolean visible;
    protected boolean compact;
    protected boolean narrow;
    protected String title;
    protected int sizePercent;
    protected int heightPercent;
    private final boolean localized;
    
    public GameWidget(final String title, final int sizePercent, final int heightPercent, final boolean localized) {
        this.active = false;
        this.enabled = true;
        this.buttonPressed = false;
        this.touchedOutside = false;
        this.progress = 0.0f;
        this.maxProgress = 200.0f;
        this.visible = true;
        this.compact = false;
        this.narrow = false;
        this.title = title;
        this.sizePercent = sizePercent;
        this.heightPercent = heightPercent;
        this.localized = localized;
    }
    
    public void deactivate() {
        this.active = false;
    }
    
    /**
     * Reaches 1 at half of maxProgress and stays there: progress 50 gives 50*2/200 = 0.5, and 100
     * or more gives 1.
     */
    public float getFillRatio() {
        return Math.min(this.progress * 1.0f * 2.0f / this.maxProgress, 1.0f);
    }
    
    /**
     * The sine argument runs from 0 to 0.715*PI as progress goes from 0 to 200, so the wave passes
     * its peak of 1.27 near progress 140 and ends near 0.99; drawPanel turns it into a scale of
     * 0.75 + wave/4, which overshoots to about 1.07 and settles near 1.
     */
    public double getWave() {
        final double progress = this.progress;
        return Math.sin(progress * Math.PI * 0.7149999737739563 / this.maxProgress) * 1.2699999809265137;
    }
    
    public float getNormalizedProgress() {
        return this.progress / this.maxProgress;
    }
    
    protected float getAspectScale() {
        // screens with an aspect ratio between 1.87 and 1.95 get slightly smaller widgets
        final float screenAspectRatio = g_2.b.getHeight() / (float)g_2.b.getWidth();
        if (screenAspectRatio > 1.87 && screenAspectRatio < 1.95f) {
            return 0.95f;
        }
        return 1.0f;
    }
    
    /**
     * Predicts the panel width at full progress, since the constant equals 0.715*PI, the angle
     * getWave reaches at maxProgress. With a view height of 1000 and sizePercent 60, 600*0.99/4 +
     * 450 gives about 598, then 95 percent of that on screens in the narrow aspect band.
     */
    public int computeSize(final GameScreen gameScreen) {
        final double sin = Math.sin(2.246238664925156);
        final double waveFactor = 1.2699999809265137 * sin;
        final double scaledSize = gameScreen.getViewHeight() * this.sizePercent / 100;
        final double threeQuarterSize = gameScreen.getViewHeight() * this.sizePercent / 100 * 3 / 4;
        int size = (int)(scaledSize * waveFactor / 4.0 + threeQuarterSize);
        final float aspect = g_2.b.getHeight() / (float)g_2.b.getWidth();
        if (aspect > 1.87 && aspect < 1.95f) {
            size = size * 95 / 100;
        }
        return size;
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    public boolean isVisible() {
        // Stays true after deactivate until advanceProgress has faded progress back to 0, so the
        // panel keeps drawing while it closes.
        return this.active || this.progress > 0.0f;
    }
    
    public void activate() {
        this.active = true;
    }
    
    public abstract void draw(final GameScreen gameScreen, final Canvas canvas);
    
    /**
     * Reads renderState, so drawPanel must have run earlier in the same frame.
     */
    public final void drawButtons(final e_2 canvas) {
        if (this.enabled) {
            // The close mark sits in the rightmost 12 percent of the width, matching the square
            // button drawn in drawPanel.
            HudDraw.drawText(this.buttonSize * 61 / 100.0f, this.x + this.width * 88 / 100.0f, this.y + this.buttonSize * 30 / 100.0f, this.width * 12 / 100.0f, "X");
        }
        if (this.visible) {
            // The language branches differ only in text size and baseline as fractions of
            // buttonSize; with buttonSize 80, Russian uses 36 px text at y+26.4 and the default
            // uses 48.8 px at y+24.
            if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)) {
                final float textSize = this.buttonSize * 45 / 100.0f;
                final float left = this.x;
                final float textY = this.y + this.buttonSize * 33 / 100.0f;
                final int boxWidth = this.width;
                String label;
                // When localized, the title is treated as a key and passed through translate;
                // otherwise it is drawn as is.
                if (!this.localized) {
                    label = this.title;
                }
                else {
                    label = LanguageManager.translate(this.title);
                }
                HudDraw.drawText(textSize, left, textY, boxWidth, label);
            }
            else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) || LanguageManager.currentLanguage.equals(LanguageManager.italianCode) || LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
                final float textSize = this.buttonSize * 55 / 100.0f;
                final float left = this.x;
                final float textY = this.y + this.buttonSize * 315 / 1000.0f;
                final int boxWidth = this.width;
                String label;
                if (this.localized) {
                    label = LanguageManager.translate(this.title);
                }
                else {
                    label = this.title;
                }
                HudDraw.drawText(textSize, left, textY, boxWidth, label);
            }
            else if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
                final float textSize = this.buttonSize * 56 / 100.0f;
                final float left = this.x;
                final float textY = this.y + this.buttonSize * 31 / 100.0f;
                final int boxWidth = this.width;
                String label;
                if (!this.localized) {
                    label = this.title;
                }
                else {
                    label = LanguageManager.translate(this.title);
                }
                HudDraw.drawText(textSize, left, textY, boxWidth, label);
            }
            else if (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode) || LanguageManager.currentLanguage.equals(LanguageManager.spanishCode) || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)) {
                final float textSize = this.buttonSize * 57 / 100.0f;
                final float left = this.x;
                final float textY = this.y + this.buttonSize * 31 / 100.0f;
                final int boxWidth = this.width;
                String label;
                if (!this.localized) {
                    label = this.title;
                }
                else {
                    label = LanguageManager.translate(this.title);
                }
                HudDraw.drawText(textSize, left, textY, boxWidth, label);
            }
            else {
                final float textSize = this.buttonSize * 61 / 100.0f;
                final float left = this.x;
                final float textY = this.y + this.buttonSize * 30 / 100.0f;
                final int boxWidth = this.width;
                String label;
                if (!this.localized) {
                    label = this.title;
                }
                else {
                    label = LanguageManager.translate(this.title);
                }
                HudDraw.drawText(textSize, left, textY, boxWidth, label);
            }
        }
        // restore the alpha saved in drawPanel
        this.renderState.d = this.alpha;
        canvas.A(this.renderState);
    }
    
    public final void drawPanel(final GameScreen gameScreen, final e_2 canvas) {
        // Saved here so drawButtons can restore the alpha at the end of the frame.
        this.renderState = canvas.w();
        this.alpha = this.renderState.d;
        final float baseWidth = gameScreen.getViewHeight() * this.sizePercent / 100.0f;
        // Width and height scale by 0.75 + wave/4, so the panel grows from three quarters of its
        // base size while opening.
        this.width = (int)(baseWidth * (0.75 + this.getWave() / 4.0));
        final float baseHeight = gameScreen.getViewHeight() * this.heightPercent / 100.0f;
        this.height = (int)(baseHeight * (0.75 + this.getWave() / 4.0));
        final float aspect = g_2.b.getHeight() / (float)g_2.b.getWidth();
        // Same aspect band as getAspectScale; here both dimensions shrink to 95 percent.
        this.narrow = (aspect > 1.87 && aspect < 1.95f);
        if (this.narrow) {
            this.width = this.width * 95 / 100;
            this.height = this.height * 95 / 100;
        }
        // Current width over the unscaled base, about 0.75 at the start of opening and about 1.0
        // when fully open, and lower on narrow screens.
        this.scaleRatio = this.width / baseWidth;
        this.x = (gameScreen.getScreenWidth() - this.width) / 2;
        this.y = (gameScreen.getViewHeight() - this.height) / 2;
        // Compact panels are centred at 45 percent of the view height instead of 50.
        if (this.compact) {
            this.y = gameScreen.getViewHeight() * 45 / 100 - this.height / 2;
        }
        this.buttonSize = this.width / 8;
        // Backdrop opacity tracks progress linearly up to 0.7 at maxProgress, while the panel
        // itself uses getFillRatio and is fully opaque from halfway.
        this.renderState.d = this.progress * 0.7f / this.maxProgress;
        canvas.A(this.renderState);
        // Full-screen dimming sprite, starting one HudDraw.viewHeight above the top edge.
        HudDraw.drawIconSprite(0.0f, -HudDraw.viewHeight, gameScreen.getScreenWidth(), g_2.b.getHeight(), (byte)0, 0);
        this.renderState.d = this.getFillRatio();
        canvas.A(this.renderState);
        HudDraw.drawIconSprite(this.x, this.y, this.width, this.height, (byte)0, 5);
        HudDraw.drawIconSprite(this.x, this.y, this.width, this.buttonSize, (byte)0, 3);
        HudDraw.drawIconSprite(this.x, this.y, this.width, this.buttonSize / 2.0f, (byte)0, 4);
        if (this.enabled) {
            // The pressed and released close-button sprites differ in their second index, and each
            // has a full-height and a half-height layer.
            if (this.buttonPressed) {
                HudDraw.drawIconSprite(this.x + this.width - this.buttonSize, this.y, this.buttonSize, this.buttonSize, (byte)1, 0);
                HudDraw.drawIconSprite(this.x + this.width - this.buttonSize, this.y, this.buttonSize, this.buttonSize / 2.0f, (byte)1, 1);
            }
            else {
                HudDraw.drawIconSprite(this.x + this.width - this.buttonSize, this.y, this.buttonSize, this.buttonSize, (byte)1, 2);
                HudDraw.drawIconSprite(this.x + this.width - this.buttonSize, this.y, this.buttonSize, this.buttonSize / 2.0f, (byte)1, 3);
            }
        }
    }
    
    protected void setTitle(final String title) {
        this.title = title;
    }
    
    public void onTouchDown(final int touchX, final int touchY) {
        // The close-button hit box includes both x ends and the top edge but excludes the bottom
        // edge.
        if (touchX >= this.x + this.width - this.buttonSize && touchX <= this.x + this.width && touchY >= this.y && touchY < this.y + this.buttonSize && this.enabled) {
            this.buttonPressed = true;
        }
        // A press outside the panel arms tap-outside closing, which onTouchUp checks.
        if ((touchX < this.x || touchX > this.x + this.width || touchY < this.y || touchY > this.y + this.height) && this.enabled) {
            this.touchedOutside = true;
        }
    }
    
    public void onTouchMove(final int touchX, final int touchY) {
    }
    
    public void onTouchUp(final int touchX, final int touchY) {
        // Closes only if the press also began on the button, so a release on the button after a
        // press elsewhere does nothing here.
        if (touchX >= this.x + this.width - this.buttonSize && touchX <= this.x + this.width && touchY >= this.y && touchY < this.y + this.buttonSize && this.buttonPressed && this.enabled) {
            this.deactivate();
        }
        // A release inside the panel cancels both armed gestures, so dragging from outside into
        // the panel does not close it.
        if (touchX >= this.x && touchX <= this.x + this.width && touchY >= this.y && touchY <= this.y + this.height) {
            this.buttonPressed = false;
            this.touchedOutside = false;
            return;
        }
        // Reached only when the release is outside the panel; a press inside followed by a release
        // outside does not close, because touchedOutside was never set.
        if (this.touchedOutside && this.enabled) {
            this.deactivate();
        }
        this.buttonPressed = false;
        this.touchedOutside = false;
    }
    
    public void advanceProgress(final long delta) {
        // Progress moves by delta and is clamped at both ends; deltas of 16 take 13 calls to open
        // fully from 0, and closing runs the same steps down to 0.
        if (this.active && this.progress < this.maxProgress) {
            if ((this.progress += delta) > this.maxProgress) {
                this.progress = this.maxProgress;
            }
        }
        else if (!this.active && this.progress > 0.0f && (this.progress -= delta) < 0.0f) {
            this.progress = 0.0f;
        }
    }
}
