/*
 * Popup for the end of a global challenge. setScore stores the amount and activates the widget.
 * draw scales every element from the widget width: a shadowed sprite, two text lines, the
 * formatted amount with a coin icon placed after it, and an OK button. The touch handlers share
 * the button's pressed flag with draw, and a release inside the button closes the popup.
 */
package app.team;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;
import fontrender.TextBounds;

public class GlobalChallengeScreen extends GameWidget
{
  /**
   * This is the only value shown here, and it is set by setScore before activation.
   */
  private long score;

  private final PressableArea okButton = new PressableArea();

  public GlobalChallengeScreen(GameScreen context)
  {
    super(LanguageManager.translate("globalChallenge"), 52, 55, false);
  }

  @Override
  public void deactivate()
  {
    super.deactivate();

    // Clearing the flag here keeps the button from being drawn as pressed when the popup next
    // opens.
    okButton.pressed = false;
  }

  @Override
  public void draw(GameScreen context, Canvas canvas)
  {
    // The sprite side is 30% of the width and centred. For example, width 500 gives s = 150 and
    // left = x + 250 - 75.
    int s = width * 30 / 100;
    int left = x + width / 2 - s / 2;
    int top = y + width * 10 / 100;

    // shadow pass first, then the tinted sprite on top
    context.fadeToHalf();
    // The integer division keeps the shadow offset small: s = 150 gives 150 / 55 = 2.
    HudDraw.setOffsetFromInt(s / 55);
    HudDraw.drawTextureRegion(context.assets.hudTexture, left, top, s, s, 768, 1024, 256, 256, 0, 1f);
    context.applyTint();
    HudDraw.setOffsetFromInt(0);
    HudDraw.drawTextureRegion(context.assets.hudTexture, left, top, s, s, 768, 1024, 256, 256, 0, 1f);

    int baseHeight = width;

    float textSize = baseHeight * 5 / 100f;
    HudDraw.drawTextColored(textSize, x, baseHeight * 40 / 100f + y, width, LanguageManager.translate("challengeEnded2"), 1, 0.1f, 0.1f, 0.1f);

    textSize = baseHeight * 45 / 1000f;
    HudDraw.drawTextColored(textSize, x, baseHeight * 50 / 100f + y, width, LanguageManager.translate("youGot") + ":", 1, 0.1f, 0.1f, 0.1f);

    textSize = baseHeight * 85 / 1000f;
    float decim = baseHeight * 632 / 1000f;
    // The two trailing spaces widen the measured bounds, which leaves a gap before the coin that
    // is placed from b.width.
    TextBounds b = HudDraw.drawTextColored(textSize, x, decim + y, width, FormatUtil.formatLong(score) + "  ", 1, 0.1f, 0.1f, 0.1f);

    context.fadeToHalf();
    float iconSize = width * 100 / 1000f;
    // The coin's left edge sits just right of the centred amount: roughly the middle (48.7% of
    // width) plus half the text width.
    left = x + width * 487 / 1000 + (int) (b.width / 2);
    float top1 = y + width * 610 / 1000f;
    HudDraw.setOffsetFromInt(width * 3 / 1000);
    HudDraw.drawTexture(context.assets.coinTexture, left, top1, iconSize, iconSize, 384, 384, 128, 128);
    context.applyTint();
    HudDraw.setOffset(0, 0);
    HudDraw.drawTexture(context.assets.coinTexture, left, top1, iconSize, iconSize, 384, 384, 128, 128);

    okButton.width = baseHeight * 37 / 100;
    okButton.height = baseHeight * 15 / 100;
    okButton.y = y + baseHeight * 83 / 100;
    // baseHeight equals width here, so this centres the button horizontally.
    okButton.x = x + baseHeight / 2 - okButton.width / 2;

    // The upper sprite covers 3/4 of the height and the lower one its bottom half, overlapping in
    // the middle. Pressing swaps both indices.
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

    // The popup closes only when the release completes a press that started inside the button.
    if (okButton.tryRelease(screenX, screenY))
    {
      deactivate();
    }
  }

  public void setScore(long score)
  {
    this.score = score;

    // Activation happens here, so the score must be passed through this method before the popup is
    // shown.
    super.activate();
  }

}
