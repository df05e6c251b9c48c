/*
 * Popup shown when a season ends. showSeasonEnd sets the title, stores a portrait index and a
 * value, fixes the height and activates the widget. draw renders three text lines, the chosen
 * portrait cell with a shadow, the value followed by a coin icon, and an OK button, all scaled
 * from the width. A release inside the button closes the popup, and deactivate clears its pressed
 * state.
 */
package app.team;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.numeric.BigNumber;
import fontrender.Canvas;
import fontrender.TextBounds;

public class SeasonEndedScreen extends GameWidget
{
  private int spriteIndex;
  /**
   * draw reads this without a null check, so showSeasonEnd must run before the screen is drawn.
   */
  private BigNumber season;
  private final PressableArea okButton = new PressableArea();

  public SeasonEndedScreen()
  {
    super("", 52, 67, false);
  }

  @Override
  public void deactivate()
  {
    super.deactivate();

    // Clearing the flag here keeps the button from being drawn as pressed the next time it opens.
    okButton.pressed = false;
  }

  @Override
  public void draw(GameScreen context, Canvas canvas)
  {
    String msg = LanguageManager.translate("seasonEnded");
    float py = y + width * 0.200f;
    HudDraw.drawTextColored(width * 5 / 100f, x, py, width, msg, 1, 0.1f, 0.1f, 0.1f);
    msg = LanguageManager.translate("teamReached");
    py = y + width * 0.33f;
    HudDraw.drawTextColored(width * 4 / 100f, x, py, width, msg, 1, 0.1f, 0.1f, 0.1f);
    msg = LanguageManager.translate("youGot") + ":";
    py = y + width * 0.73f;
    HudDraw.drawTextColored(width * 4 / 100f, x, py, width, msg, 1, 0.1f, 0.1f, 0.1f);

    // sprite sheet is laid out in rows of three 128px cells
    int sx = spriteIndex % 3;
    // For example, spriteIndex 4 gives sx = 1 and sy = 1, so the region starts at (128, 128).
    int sy = spriteIndex / 3;

    int s = width * 20 / 100;
    int left = x + width / 2 - s / 2;
    int top = y + width * 40 / 100;

    context.fadeToHalf();
    // The shadow offset scales with the portrait: width 500 gives s = 100 and an offset of 100 /
    // 27 = 3.
    HudDraw.setOffsetFromInt(s / 27);
    HudDraw.drawTextureRegion(context.assets.portraitTexture, left, top, s, s, sx * 128, sy * 128, 128, 128, 0, 1f);
    context.applyTint();
    HudDraw.setOffsetFromInt(0);
    HudDraw.drawTextureRegion(context.assets.portraitTexture, left, top, s, s, sx * 128, sy * 128, 128, 128, 0, 1f);

    int baseHeight = width;

    // The trailing space widens the measured text, leaving a gap before the coin placed from
    // b.width.
    TextBounds b = HudDraw.drawTextColored((0.07f * baseHeight), x, y + baseHeight * 0.840f, width, season.toDisplayText() + " ", 1, 0.1f, 0.1f, 0.1f);

    float iconSize = baseHeight * 0.075f;
    float iconLeft = x + baseHeight * 0.497f + b.width / 2;
    float iconTop = y + baseHeight * 0.827f;
    // The coin is drawn once, without the shadow pass used for the portrait.
    HudDraw.drawTexture(context.assets.coinTexture, iconLeft, iconTop, iconSize, iconSize, 384, 256, 128, 128);

    okButton.width = baseHeight * 0.37f;
    okButton.height = baseHeight * 0.15f;
    okButton.y = y + baseHeight * 1.05f;
    // Float arithmetic centres the button without the rounding of the integer layouts.
    okButton.x = x + (baseHeight - okButton.width) / 2f;

    int lowerSprite = okButton.pressed ? 0 : 2;
    HudDraw.drawIconSprite(okButton.x, okButton.y, okButton.width, okButton.height * 3 / 4, (byte) 3, okButton.pressed ? 1 : 3);
    HudDraw.drawIconSprite(okButton.x, okButton.y + okButton.height / 2, okButton.width, okButton.height / 2, (byte) 3, lowerSprite);

    HudDraw.drawTextColored(baseHeight * 60 / 1000f, okButton.x, okButton.y + okButton.height * 36 / 100f, okButton.width, LanguageManager.translate("ok"), 1, 1f, 1f, 1f);
  }

  @Override
  public void onTouchDown(int screenX, int screenY)
  {
    super.onTouchDown(screenX, screenY);

    // Reset after the base handler, so a tap outside this popup's bounds is not kept as such.
    touchedOutside = false;

    okButton.tryPress(screenX, screenY);
  }

  @Override
  public void onTouchUp(int screenX, int screenY)
  {
    super.onTouchUp(screenX, screenY);

    if (okButton.tryRelease(screenX, screenY))
    {
      deactivate();
    }
  }

  public void showSeasonEnd(int spriteIndex, BigNumber season)
  {
    this.title = LanguageManager.translate("season");

    this.spriteIndex = spriteIndex;
    this.season = season;

    // The height is reset on each show to the same 67 that the constructor passes.
    heightPercent = 67;

    super.activate();
  }
}
