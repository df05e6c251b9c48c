/*
 * Draws an overlay whose opacity follows a slide position and a handle that sits that many pixels
 * left of the right screen edge, plus a small count badge when hit is set. The position value runs
 * from 0 to maxValue, which is 47% of the view height. Each render first steps value by a ninth of
 * that range toward open or closed unless the handle is held. onMove, applyOffset and onRelease
 * feed touch input in that order: onMove records the start, applyOffset drags while pressed, and
 * onRelease sets the state that forces the next steps fully open (1) or closed (2). isFull also
 * sets state 2 as a side effect.
 */
package app.net;

import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.PressableArea;
import fontrender.Canvas;
import render.Paint;

public class HealthBarRenderer {
    private final GameScreen player;
    private int prevValue;
    public PressableArea layout;
    private int maxValue = 100000;
    int value = 0;
    private boolean pendingHit;
    private int lastPosition;
    private int state = 0;

    public HealthBarRenderer(GameScreen gameScreen) {
        this.player = gameScreen;
        this.layout = new PressableArea();
    }

    private void updateValue() {
        // The range is recomputed every frame from the view height. For example, a height of 1000
        // gives a range of 470 and a step of 52, so a full open or close takes about nine frames.
        int number = (47 * this.player.getViewHeight()) / 100;
        this.maxValue = number;
        int step = number / 9;
        if (!this.layout.pressed && (this.value != 0 || this.value != number)) {
            // State 1 forces opening and state 2 forces closing. With state 0 a value at or above
            // 12% of the range keeps opening and anything lower falls back; with a range of 470
            // that threshold is 56.
            if (this.state == 1 || (this.state != 2 && this.value >= (number * 12) / 100)) {
                this.value += step;
            } else {
                this.value -= step;
            }
        }
        // Clamping at either end resets state to 0, so a forced open or close lasts only until it
        // reaches its end.
        if (this.value >= number) {
            this.value = number;
            this.state = 0;
        }
        if (this.value <= 0) {
            this.value = 0;
            this.state = 0;
        }
    }

    public void applyOffset(int number) {
        if (this.layout.pressed) {
            // Moving the finger left by d pixels raises value by d, because the handle sits value
            // pixels left of the right edge. onMove must run first so that lastPosition holds the
            // touch start.
            this.value -= number - this.lastPosition;
        }
        this.lastPosition = number;
    }

    public int getValue() {
        return this.value;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public boolean isAlive() {
        return this.value > 0;
    }

    public boolean isFull() {
        int number = this.maxValue;
        // A zero range returns false rather than matching an empty value of 0.
        if (number == 0) {
            return false;
        }
        if (this.value == number) {
            // Side effect: a full bar is marked to close over the following render steps.
            this.state = 2;
            return true;
        }
        return false;
    }

    public void render(Canvas canvas, boolean hit, long strength) {
        updateValue();
        Paint paint = canvas.getPaint();
        float alpha = paint.alpha;
        // Opacity rises linearly to 0.7 at the full range; for example, value 235 of 470 draws at
        // 0.35. The previous alpha is restored afterwards so later draws keep their own opacity.
        paint.alpha = (this.value * 0.7f) / this.maxValue;
        canvas.setPaint(paint);
        if (this.value != 0) {
            if (this.player.isTallScreen()) {
                // On tall screens the sprite is stretched to 140% of the view height and shifted
                // up by 20%, which keeps it centred on the view.
                HudDraw.drawIconSprite(0.0f, -((this.player.getViewHeight() * 2) / 10), this.player.getScreenWidth(), (this.player.getViewHeight() * 14) / 10, (byte) 0, 0);
            } else {
                HudDraw.drawIconSprite(0.0f, 0.0f, this.player.getScreenWidth(), this.player.getViewHeight(), (byte) 0, 0);
            }
        }
        paint.alpha = alpha;
        canvas.setPaint(paint);
        // The handle is 14% of the view height tall and a quarter of that wide, centred
        // vertically. Its x follows value, so the press area moves with the slide.
        this.layout.height = this.player.getViewHeight() * 0.14f;
        this.layout.width = this.layout.height / 4.0f;
        this.layout.x = this.player.getScreenWidth() - this.layout.width;
        this.layout.x -= this.value;
        this.layout.y = (this.player.getViewHeight() - this.layout.height) / 2.0f;
        HudDraw.drawTextureRegion(this.player.assets.texture, this.layout.x + ((this.layout.height * 3.0f) / 100.0f), this.layout.y + ((this.layout.height * 5.0f) / 100.0f), this.layout.width, this.layout.height, 769, 256, 62, 256, 0.0f, this.layout.updateScale());
        // The second draw uses a texture region 64 pixels further along whenever value is under
        // 70% of the range.
        HudDraw.drawTextureRegion(this.player.assets.texture, this.layout.x, this.layout.y, this.layout.width, this.layout.height, 833 + (this.value < (this.maxValue * 7) / 10 ? 64 : 0), 256, 62, 256, 0.0f, this.layout.updateScale());
        if (hit) {
            HudDraw.drawTextureRegion(this.player.assets.texture, this.layout.x - (this.layout.width * 0.25f), this.layout.y - (this.layout.width / 3.0f), this.layout.width, this.layout.width, 512, 384, 128, 128, 0.0f, 1.0f);
            // Text size and offsets depend on digit count, and 100 or more is shown as "99+".
            if (strength == 1) {
                HudDraw.drawText((this.layout.width * 70.0f) / 100.0f, this.layout.x - (this.layout.width * 0.29f), this.layout.y - ((this.layout.width * 105.0f) / 1000.0f), this.layout.width, "" + strength);
                return;
            }
            if (strength >= 10) {
                if (strength >= 100) {
                    HudDraw.drawText((this.layout.width * 45.0f) / 100.0f, this.layout.x - (this.layout.width * 0.23f), this.layout.y - ((this.layout.width * 28.0f) / 1000.0f), this.layout.width, "99+");
                    return;
                }
                HudDraw.drawText((this.layout.width * 57.0f) / 100.0f, this.layout.x - (this.layout.width * 0.25f), this.layout.y - ((this.layout.width * 50.0f) / 1000.0f), this.layout.width, "" + strength);
                return;
            }
            HudDraw.drawText((this.layout.width * 70.0f) / 100.0f, this.layout.x - (this.layout.width * 0.25f), this.layout.y - ((this.layout.width * 105.0f) / 1000.0f), this.layout.width, "" + strength);
        }
    }

    public void onMove(int x, int y) {
        this.lastPosition = x;
        this.layout.tryPress(x, y);
        this.prevValue = this.value;
        // A press is forced only when the bar is fully open and the touch lands left of
        // screenWidth - value. pendingHit carries this to onRelease.
        if (x < this.player.getScreenWidth() - this.value && this.value == this.maxValue) {
            this.layout.pressed = true;
            this.pendingHit = true;
        }
    }

    public void onRelease(int x, int y) {
        this.lastPosition = x;
        if (this.layout.tryRelease(x, y)) {
            // If both the press start and the release are under 1/15 of the range, the bar opens
            // fully; if both are above 14/15, it closes. With a range of 450 the thresholds are 30
            // and 420. Anything in between leaves state alone, so the 12% rule decides.
            if (this.value < this.maxValue / 15 && this.prevValue < this.maxValue / 15) {
                this.state = 1;
            } else if (this.value > (this.maxValue * 14) / 15 && this.prevValue > (this.maxValue * 14) / 15) {
                this.state = 2;
            }
        }
        // A press forced by onMove ends in closing if the release is left of screenWidth - value
        // or the bar is still full.
        if ((x < this.player.getScreenWidth() - this.value || this.value == this.maxValue) && this.pendingHit) {
            this.state = 2;
        }
        this.pendingHit = false;
    }
}
