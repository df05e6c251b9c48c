/*
 * Draws one account row as a two-part sprite button with its label and, for any account other than
 * the one matching this device's id, a log-out prompt. render stores the row's bounds each frame,
 * and renderLabel and the mouse handlers use those stored bounds, so render must run first. A
 * press followed by a release inside the row logs that account out.
 */
package app.cloud.ui;

import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.HudDraw;
import fontrender.Canvas;

public class AccountEntry {
    private float posX;
    private float posY;
    private float width;
    private float height;
    private boolean pressed;
    private String accountName;
    private String label;

    public AccountEntry(String accountName2, String label2) {
        this.accountName = accountName2;
        this.label = label2;
    }

    private boolean isCurrentAccount(GameScreen p) {
        // An entry is the current account when its name equals the network device id; it gets its
        // own sprite set and can never be logged out here.
        return p.game.network.getDeviceId().equals(this.accountName);
    }

    public void render(Canvas c, GameScreen p, float xx, float yy, float w, float h) {
        this.posX = xx;
        this.posY = yy;
        this.width = w;
        this.height = h;
        // Sprite set stays 0 unless the row is the current account, which uses 9; in each branch
        // the upper half's frame is one more than the lower half's.
        byte b = 0;
        int frame;
        if (isCurrentAccount(p)) {
            HudDraw.drawIconSprite(xx, (h / 2.0f) + yy, w, h / 2.0f, (byte) 9, 0);
            b = 9;
            frame = 1;
        } else if (this.pressed) {
            HudDraw.drawIconSprite(xx, (h / 2.0f) + yy, w, h / 2.0f, b, 1);
            frame = 2;
        } else {
            HudDraw.drawIconSprite(xx, (h / 2.0f) + yy, w, h / 2.0f, b, 3);
            frame = 4;
        }
        HudDraw.drawIconSprite(xx, yy, w, h / 2.0f, b, frame);
    }

    public void renderLabel(Canvas c, GameScreen p) {
        HudDraw.drawTextAligned((this.height * 30.0f) / 100.0f, this.posX, this.posY + ((this.height * 18.0f) / 100.0f), this.width, this.label, 1);
        if (!isCurrentAccount(p)) {
            HudDraw.drawTextColored((this.height * 21.0f) / 100.0f, this.posX, this.posY + ((this.height * 67.0f) / 100.0f), (this.width * 95.0f) / 100.0f, "[Click to log out]", 16, 0.7f, 0.7f, 0.7f);
        }
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label2) {
        this.label = label2;
    }

    public void onMousePressed(int xx, int yy) {
        float f = xx;
        float f2 = this.posX;
        if (f >= f2 && f <= f2 + this.width) {
            float f3 = yy;
            float f4 = this.posY;
            if (f3 >= f4 && f3 <= f4 + this.height) {
                this.pressed = true;
            }
        }
    }

    /**
     * Returns true only when the release lands inside the row after an earlier press there and the
     * row is not the current account; pressed is cleared on every path.
     */
    public boolean onMouseReleased(GameScreen p, int xx, int yy) {
        float f = xx;
        float f2 = this.posX;
        if (f >= f2 && f <= f2 + this.width) {
            float f3 = yy;
            float f4 = this.posY;
            if (f3 >= f4 && f3 <= f4 + this.height && this.pressed && !isCurrentAccount(p)) {
                p.game.network.sendReport("05", TextCodec.encodeSpecialChars(p.game.network.getCloudUserId()) + ":" + p.game.network.getDeviceId() + ":" + this.accountName);
                p.game.hudSystem.accountMenu.removeDevice(this.accountName);
                this.pressed = false;
                return true;
            }
        }
        this.pressed = false;
        return false;
    }
}
