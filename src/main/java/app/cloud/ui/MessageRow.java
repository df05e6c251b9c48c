/*
 * Parses one saved entry from a comma-separated record and draws it as a row with a pressable
 * icon. drawBackground stores the row's position and size, and drawIcon, drawDetails and both
 * touch handlers read those values, so it has to run before them. A press and release both inside
 * the row opens the backup popup. A release on the icon opens the delete confirmation for the
 * row's text.
 */
package app.cloud.ui;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.numeric.BigNumber;

public class MessageRow {
    private final String timing;
    private final String text;
    private final PressableArea bounds;
    private final long count;
    private final long countOffset;
    private final BigNumber duration;
    private float x;
    private float y;
    private float width;
    private float height;
    private boolean pressed;
    long timestamp;
    String
            message;


    /**
     * Throws NumberFormatException on non-numeric numbers, and ArrayIndexOutOfBoundsException when
     * there are fewer than four comma parts or fewer than three # parts.
     */
    public MessageRow(String input) {
        // Parse input string: "timestamp,message,timing,text"
        String[] parts = input.split(",");
        timestamp = Long.parseLong(parts[0]);
        message = parts[1];
        timing = parts[2];
        text = parts[3];

        bounds = new PressableArea();

        // Parse timing string: "count#countOffset#duration"
        String[] timingParts = timing.split("#");
        count = Long.parseLong(timingParts[0]);
        countOffset = Long.parseLong(timingParts[1]);

        long rawDuration = Long.parseLong(timingParts[2]);
        if (rawDuration >= 0) {
            duration = new BigNumber(rawDuration);
        } else {
            // A negative value packs mantissa and exponent together.
            rawDuration *= -1;
            duration = new BigNumber();
            // Example: -2000000005 flips to 2000000005, giving mantissa 2 from the digits above
            // the low nine, and exponent 5 from the low nine digits.
            duration.setMantissa(rawDuration / 1000000000L);
            duration.setExponent(rawDuration % 1000000000L);
        }
    }

    public void drawBackground(GameScreen screen, float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // A pressed row uses sprite variants 1 and 2, and an idle row uses 3 and 4, each filling
        // half the row height.
        if (pressed) {
            HudDraw.drawIconSprite(x, y + height / 2, width, height / 2, (byte) 0, 1);
            HudDraw.drawIconSprite(x, y, width, height / 2, (byte) 0, 2);
        } else {
            HudDraw.drawIconSprite(x, y + height / 2, width, height / 2, (byte) 0, 3);
            HudDraw.drawIconSprite(x, y, width, height / 2, (byte) 0, 4);
        }


        HudDraw.drawTexture(screen.assets.rowAtlas, x + height * 0.1f, y + height * .51f, height * 0.46f, height * 0.46f, 768, 0, 256, 256);

        HudDraw.drawTexture(screen.assets.rowAtlas, x + height * 0.8f, y + height * .55f, width * 0.1f, width * 0.1f, 512, 0, 256, 256);


        HudDraw.drawTexture(screen.assets.rowAtlas, x + height * 2.2f, y + height * .55f, width * 0.1f, width * 0.1f, 256, 256, 256, 256);


    }

    void drawIcon(GameScreen screen) {
        PressableArea pressableArea = bounds;
        // The cast truncates only width before the float multiply, so a width of 500.7 gives an
        // icon 40 wide and tall.
        pressableArea.width = (int) (width) * 0.08f;
        pressableArea.height = (int) (width) * 0.08f;
        pressableArea.x = (int) (x + height * 3.8f);
        // Centres the icon vertically, and refreshes its area so that tryPress and tryRelease test
        // where it was last drawn.
        pressableArea.y = (int) (y + (height - pressableArea.height) / 2);


        HudDraw.drawTextureRegion(screen.assets.buttonTexture, pressableArea.x, pressableArea.y, pressableArea.width, pressableArea.height,
                0, 0, 128, 128, 0, bounds.updateScale());

    }

    void drawDetails(GameScreen screen) {
        // Elapsed time is getPlayTime minus timestamp times 1000, so timestamp is held in units a
        // thousand times coarser than play time.
        HudDraw.drawTextAligned(height * 23 / 100, x + height * 10 / 100, y + height * 16 / 100, width, LanguageManager.translate("messageTimestamp").replace("<time>", FormatUtil.formatDurationDetailed(screen.game.network.getPlayTime() - timestamp * 1000L)), 8);


        // The message field is looked up as a device id to show that device's name.
        HudDraw.drawTextAligned(height * 23 / 100, x, y + height * 16 / 100, height * 365 / 100, screen.game.hudSystem.accountMenu.getDeviceNameById(message), 16);


        float countHeight = height * 460 / 1000;
        float countY = y + height * 51 / 100;
        float countX = x + height * 10 / 100;
        // Counts up to 10 are drawn as the bare number; larger counts get an x prefix and a
        // smaller font, so 12 shows as x12.
        if (count <= 10) {
            HudDraw.drawTextColored(countHeight * 33 / 100, countX, countY + countHeight * 425 / 1000, countHeight * 99 / 100, count + "", 1, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTextColored(countHeight * 24 / 100, countX, countY + countHeight * 44 / 100, countHeight, "x" + count, 1, 0.1f, 0.1f, 0.1f);
        }


        HudDraw.drawTextAligned(height * 0.224f, x + height * 1.24f, y + height * 0.67f, width, FormatUtil.formatWithBuffer(countOffset), 8);


        HudDraw.drawTextAligned(height * 0.224f, x + height * 2.64f, y + height * 0.67f, width, duration.toString(), 8);
    }

    public String getText() {
        return text;
    }

    public long getCount() {
        return count;
    }

    /**
     * A hit on the icon returns early, so the row is marked pressed only when the touch misses the
     * icon.
     */
    public void onTouchDown(int tx, int ty) {
        if (bounds.tryPress(tx, ty))
            return;


        if (tx >= x && tx <= x + width && ty >= y + 0 && ty <= y + 0 + height)
            pressed = true;

    }


    public void onTouchUp(GameScreen screen, int tx, int ty) {
        if (bounds.tryRelease(tx, ty)) {
            screen.game.hudSystem.popup.showDeleteConfirm(text);

        }
        if (tx >= x && tx <= x + width && ty >= y + 0 && ty <= y + 0 + height && pressed) {
            screen.game.hudSystem.popup.showBackup(text);

        }
        // Cleared on every release, so the backup popup needs a press and a release inside the row
        // within one touch.
        pressed = false;

    }
}
